/*
 * Holds a user's challenge record (won and lost counts plus a winning probability), which
 * readFromJson fills from a server JSON object.
 */
package com.scoreloop.client.android.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.util.JsonExtractor;
import com.scoreloop.client.android.core.util.ValuePolicy;

public final class ChallengeStats {
	
    private Integer challengesLost;
    private Integer challengesWon;
    private Double winningProbability;

    final User user;

	public ChallengeStats(User user) {
		this.user = user;
	}

    public final Integer getChallengesWon() {
        return this.challengesWon;
    }

    /**
     * One extractor is reused, and getValue returns the value from the most recent extract call,
     * so each read must come right after its own check. A field whose key is missing or null keeps
     * its previous value, which starts as null.
     */
    final void readFromJson(JSONObject jsonObject) throws JSONException {
        final JsonExtractor extractor = new JsonExtractor();

        if (extractor.extractDouble(jsonObject, "winning_probability", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
            this.winningProbability = (Double) extractor.getValue();
        }
        if (extractor.extractInteger(jsonObject, "challenges_lost", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
            this.challengesLost = (Integer) extractor.getValue();
        }
        if (extractor.extractInteger(jsonObject, "challenges_won", ValuePolicy.REQUIRES_NON_NULL_VALUE)){
            this.challengesWon = (Integer) extractor.getValue();
        }
    }
    
    public final Integer getChallengesLost() {
        return this.challengesLost;
    }
}
