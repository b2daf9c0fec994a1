/*
 * Holds one activity entry read from a JSON object and can write part of it back. The constructor
 * runs readJson, which lets BaseModel take the id first and then fills the message, time-ago text,
 * update date, target type, user id and game id. toJson and the toString field list carry only the
 * id, message, date and target type.
 */
package com.scoreloop.client.android.core.model;

import java.util.Date;

import com.scoreloop.client.android.core.util.DateFormats;
import com.scoreloop.client.android.core.util.JsonExtractor;
import com.scoreloop.client.android.core.util.KeyPolicy;
import com.scoreloop.client.android.core.util.ValuePolicy;

import org.json.JSONException;
import org.json.JSONObject;

public final class Activity extends BaseModel
{
    /**
     * getName returns this shared static value, and it is not final, so assigning it changes the
     * name reported by every instance.
     */
    public static String kind = "activity";

    private Date updatedAt;
    private String message;
    private String targetType;
    private String gameId;
    private String userId;
    private String timeAgo;
    private final Session session = null;
    
    public Activity(JSONObject data) throws JSONException
    {
        readJson(data);
    }

    @Override
    public final String getName()
    {
    	return kind;
    }

    @Override
    protected final void appendFields(Object obj)
    {
        super.appendFields(obj);
        addField(obj, "date", updatedAt);
        addField(obj, "message", message);
        addField(obj, "type", targetType);
    }

    @Override
    public final void readJson(JSONObject data) throws JSONException 
    {
        super.readJson(data);
       
        JsonExtractor extractor = new JsonExtractor();

        // Each required field is assigned only when its read reports success, so otherwise it
        // keeps its earlier value (null on a new object). Each getValue call comes right after its
        // own read, before the next read.
        if (extractor.readString(data, "message", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
            message = (String) extractor.getValue();
        }

        if (extractor.readString(data, "time_ago", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
            timeAgo = (String) extractor.getValue();
        }

        if (extractor.readDate(data, "updated_at", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
            updatedAt = (Date) extractor.getValue();
        }

        // Unlike the fields around it, targetType is assigned on every readJson call, whatever
        // getString returns.
        targetType = extractor.getString(data, "target_type", KeyPolicy.USE_NULL_WHEN_NO_KEY,
                ValuePolicy.ALLOWS_NULL_VALUE);

        if (extractor.readString(data, "user_id", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
            userId = (String) extractor.getValue();
        }

        if (extractor.readString(data, "game_id", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
            gameId = (String) extractor.getValue();
        }
    }

    @Override
    public final JSONObject toJson() throws JSONException
    {
        JSONObject jsonObject = super.toJson();
        // With org.json, putting a null value removes the key, so a null message or target type is
        // left out rather than written as null.
        jsonObject.put("message", message);
        jsonObject.put("updated_at", DateFormats.DATE_FORMAT.format(updatedAt));
        jsonObject.put("target_type", targetType);

        return jsonObject;
    }
}
