package com.scoreloop.client.android.core.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Used to formulate server queries in a java friendly way.<br>
 * Can consist of search conditions and an order specification.
 * </p>
 */
public final class SearchQuery {
	/**
	 * Keeps conditions in insertion order; a repeated qualified name overwrites the earlier value
	 * in toJson.
	 */
	private final List conditions = new ArrayList();
	private final SortSpec orderBy;

	/**
	 * Constructs an empty SearchQuery, without any order specification.
	 */
	public SearchQuery() {
		this(null);
	}

	/**
	 * Constructs an empty SearchQuery, with the given order specification.
	 * 
	 */
	public SearchQuery(SortSpec orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Gets a json representation of this SearchQuery
	 * 
	 * @throws JSONException
	 */
	public final JSONObject toJson() throws JSONException {
		// Builds {"search": {order_by, order_as, conditions}}; parts left unset are omitted.
		JSONObject qJson = new JSONObject();

		if (this.orderBy != null) {
			qJson.put("order_by", this.orderBy.getField());
			qJson.put("order_as", this.orderBy.getOrder());
		}
		// "conditions" is written only when at least one was added, so an empty query gives
		// {"search": {}}.
		if ((this.conditions != null) && (this.conditions.size() > 0)) {
			JSONObject cJson = new JSONObject();
			for (Iterator itCond = this.conditions.iterator(); itCond.hasNext();) {
				SearchFilter cond = (SearchFilter) itCond.next();
				cJson.put(cond.getQualifiedName(), cond.getValue());
			}
			qJson.put("conditions", cJson);
		}
		JSONObject temp = new JSONObject();
		temp.put("search", qJson);
		return temp;
	}

	/**
	 * Adds a search condition to this query.
	 * 
	 * @param searchCondition
	 *            The search condition to add.
	 */
	public final void addCondition(SearchFilter searchCondition) {
		this.conditions.add(searchCondition);
	}
}
