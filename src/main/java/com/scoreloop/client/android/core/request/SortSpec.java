/*
 * Pairs a field name with a sort direction; getOrder yields the direction's keyword, such as ASC.
 */
package com.scoreloop.client.android.core.request;

final class SortSpec {
	private final String field;
	private final SortDirection order;

	public SortSpec(String field, SortDirection order) {
		this.field = field;
		this.order = order;
	}

	public final String getField() {
		return this.field;
	}

	public final String getOrder() {
		return this.order.toString();
	}
}
