/*
 * Tracks where a paged list stands: the requested range, the page size, the trimmed items of the
 * last result and whether earlier or later pages exist. setRangeOffset must run before any
 * range-based getter or applyResult, which otherwise throw IllegalStateException; reset returns to
 * the initial no-range state.
 */
package com.scoreloop.client.android.core.request;

import java.util.Collections;
import java.util.List;

import com.scoreloop.client.android.core.model.Range;

final class PagingState {
	// Initialize to true;
	// assume more pages are available until we find out otherwise.
	private boolean moreAvailable = true;
	private boolean previousAvailable = false;

	private Range range = null;
	private List items = Collections.emptyList();

	private int pageSize = 25;

	private void requireRange() {
		if (!hasRange()) {
			throw new IllegalStateException("_lastRequestedRange must not be null");
		}
	}

	public final void setPageSize(int value) {
		if (value <= 0 || value > 100) {
			throw new IllegalArgumentException("invalid range length: must be within [1..100]");
		}
		this.pageSize = value;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final boolean hasMore() {
		return moreAvailable;
	}

	public final boolean hasPrevious() {
		return previousAvailable;
	}

	public final boolean hasRange() {
		return range != null;
	}

	public final void setRangeOffset(int location) {
		// Takes the page size at this moment, so a later setPageSize does not resize a range
		// already set.
		this.range = new Range(location, this.pageSize);
	}

	public final void reset() {
		this.moreAvailable = true;
		this.previousAvailable = false;
		this.range = null;
		this.items = Collections.emptyList();
	}

	public final int getRangeStart() {
		requireRange();
		return this.range.getLocation();
	}

	public final int getRangeEnd() {
		requireRange();
		return this.range.getLength() + 1;
	}

	public final void setRangeLength(int length) {
		requireRange();
		this.range.setLength(length);
	}

	public final int getPreviousOffset() {
		requireRange();
		// Clamped at zero: offset 10 with page size 25 gives 0, offset 60 gives 35.
		return Math.max(0, this.range.getLocation() - this.pageSize);
	}

	public final void applyResult(List result) {
		requireRange();
		this.previousAvailable = this.range.getLocation() > 0;
		// A result longer than the range length means more pages exist; with length 25, 26 items
		// set this true and the 26th item is removed below.
		this.moreAvailable = result.size() > this.range.getLength();

		// Trim the result if it has extra items.
		while (result.size() > this.range.getLength()) {
			result.remove(result.size() - 1);
		}

		// The passed list itself is trimmed in place and then wrapped, so it must be mutable.
		this.items = Collections.unmodifiableList(result);
	}

	public final List getItems() {
		return this.items;
	}

	public final int getItemsEnd() {
		requireRange();
		return this.range.getLocation() + this.items.size();
	}
}
