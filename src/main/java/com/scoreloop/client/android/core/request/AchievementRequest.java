/*
 * Submits one achievement for the current user and game, then merges the server's reply back into
 * that same achievement object. setAchievement must be called with a non-null value before submit.
 * submit builds the request with the shared completion callback, then prepares and sends it.
 * parseResponse runs when the request completes and updates the stored achievement in place.
 */
package com.scoreloop.client.android.core.request;

import org.json.JSONObject;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Response;

public final class AchievementRequest extends BaseController {
    private Achievement achievement = null;

    public AchievementRequest(RequestListener requestListener) {
        super(null, requestListener);
    }

    public final void submit() {
        if (this.achievement == null)
            throw new IllegalStateException("you have to set an achievement first");

        AchievementSubmitRequest request = new AchievementSubmitRequest(getRequestCallback(), getCurrentUser(), getGame(), this.achievement);
        prepareRequest();
        sendRequest(request);
    }

    public final void setAchievement (Achievement achi)
    {
        if(achi == null)
            throw new IllegalArgumentException("achievement must not be null");
        achievement = achi;

    }
    @Override
    final boolean parseResponse(Request aRequest, Response aResponse)
        throws Exception{
        int statusCode = aResponse.getStatusCode();
        if(statusCode == 200 || statusCode == 201) {
            JSONObject jsonObject = aResponse.getJsonObject().getJSONObject(Achievement.ACHIEVEMENT);
            // The reply becomes a temporary Achievement keyed by the existing award identifier,
            // and its data is copied into the held instance, so callers keep the same reference.
            Achievement updatedAchievement = new Achievement(achievement.getAward().getIdentifier(), jsonObject);
            achievement.updateFrom(updatedAchievement, true);
        }
        else
            throw new Exception("invalid status code" + statusCode);
        return true;
    }

}
