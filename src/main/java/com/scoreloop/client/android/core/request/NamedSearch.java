package com.scoreloop.client.android.core.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to manage a named search query definition. The definition is
 * optional.
 */
final class NamedSearch {
	private String name;
	private SearchQuery definition;

	/**
	 * The definition may be null; then only the name is sent.
	 */
	NamedSearch(String name, SearchQuery definition) {
		this.name = name;
		this.definition = definition;
	}

	final JSONObject toJson() {
		final JSONObject result = new JSONObject();
		try {
			result.put("name", this.name);
			if (this.definition != null) {
				result.put("definition", this.definition.toJson());
			}
			return result;
		} catch (JSONException e) {
			// The JSONException cause is not attached to this exception.
			throw new IllegalStateException("Invalid search spec data");
		}
	}

	/** Sets the reference id filter parameter. */
	final void setReferenceUserId(String referenceUserId) {
		// With no definition, the reference filter is dropped without any error.
		if (this.definition != null) {
			this.definition.addCondition(new SearchFilter("reference_user_id", FilterOperator.EXACT, referenceUserId));
		}
	}
}
