/*
 * Sort orders whose string form is the keyword ASC or DESC, which SortSpec.getOrder returns.
 */
package com.scoreloop.client.android.core.request;

enum SortDirection {
	ASCENDING("ASC"), DESCENDING("DESC");

	private final String sqlKeyword;

	SortDirection(String sqlKeywd) {
		this.sqlKeyword = sqlKeywd;
	}

	@Override
	public final String toString() {
		return this.sqlKeyword;
	}
}
