/*
 * Lists the three ways a search term can be matched.
 */
package com.scoreloop.client.android.core.request;

public enum SearchMode {
	
	EXACT_MATCH,
	
	LIKE,
	
	PREFIX;
}
