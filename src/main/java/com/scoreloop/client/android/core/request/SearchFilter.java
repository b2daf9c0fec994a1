/*
 * Holds one search condition as a name, an operator and either a string or a JSON array built from
 * a collection.
 */
package com.scoreloop.client.android.core.request;

import java.util.Collection;

import org.json.JSONArray;

final class SearchFilter {
	private final String name;
	private final FilterOperator operator;
	private final Object value;

	public SearchFilter(String name, FilterOperator operator, String value) {
		this.name = name;
		this.operator = operator;
		this.value = value;
	}

	public SearchFilter(String name, FilterOperator operator, Collection list) {
		this.name = name;
		this.operator = operator;
		this.value = new JSONArray(list);
	}

	public final String getQualifiedName() {
		final String suffix = this.operator.getSuffix();
		// A null suffix leaves the name bare; otherwise they join with an underscore, so name and
		// suffix x give name_x.
		return (suffix == null) ? this.name : String.format("%s_%s", this.name, suffix);
	}

	public final Object getValue() {
		return this.value;
	}
}
