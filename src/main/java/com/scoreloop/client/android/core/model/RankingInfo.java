/*
 * Holds a rank, the total it is ranked among and an optional score, all filled from a JSON object
 * by load. When a score is present it receives the same rank, so the two agree after loading.
 */
package com.scoreloop.client.android.core.model;

import com.scoreloop.client.android.core.utils.JsonExtractor;
import com.scoreloop.client.android.core.utils.KeyPolicy;
import com.scoreloop.client.android.core.utils.ValuePolicy;

import org.json.JSONException;
import org.json.JSONObject;

public final class RankingInfo {
	private Integer rank;
	private Score score;
	private Integer total;
	
	public final Integer getRank() {
		return rank;
	}

	/**
	 * Rank and total must both be present, so a failure happens before any score is read. The
	 * score field is never cleared, so a reload without a score keeps the earlier one.
	 */
	public final void load(JSONObject jsonRankingInfo) throws JSONException {
		JsonExtractor extractor = new JsonExtractor();
		
		this.rank = extractor.getInteger(jsonRankingInfo, "rank", KeyPolicy.THROWS_WHEN_NO_KEY,
				ValuePolicy.REQUIRES_NON_NULL_VALUE);
		this.total = extractor.getInteger(jsonRankingInfo, "total", KeyPolicy.THROWS_WHEN_NO_KEY,
				ValuePolicy.REQUIRES_NON_NULL_VALUE);
		
		// cure "rank" zero value from server
		if (this.rank.intValue() == 0) {
			this.rank = null;
		}
		
		// set the rank in the score even if the rank is null
		if (extractor.hasValue(jsonRankingInfo, "score", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
			this.score = new Score((JSONObject)extractor.getValue());
			score.setRank(this.rank);
		}
	}
	
	public final Score getScore() {
		return score;
	}
	public final Integer getTotal() {
		return total;
	}
}
