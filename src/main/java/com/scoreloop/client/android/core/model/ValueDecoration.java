/*
 * Immutable holder for a decoration string and two integers, threshold and value, all read once
 * from a JSON object in the constructor. Each key is read with policies that allow a missing key
 * or a null value instead of requiring both.
 */
package com.scoreloop.client.android.core.model;

import com.scoreloop.client.android.core.util.JsonExtractor;
import com.scoreloop.client.android.core.util.KeyPolicy;
import com.scoreloop.client.android.core.util.ValuePolicy;

import org.json.JSONException;
import org.json.JSONObject;

final class ValueDecoration
{
  private final String  decoration;
  private final int     threshold;
  private final int     value;

  public ValueDecoration(JSONObject data) throws JSONException {
    JsonExtractor extractor = new JsonExtractor();

    this.decoration = extractor.getString(data, "decoration", KeyPolicy.USE_NULL_WHEN_NO_KEY,
        ValuePolicy.ALLOWS_NULL_VALUE);
    this.threshold = extractor.getInt(data, "threshold", KeyPolicy.USE_NULL_WHEN_NO_KEY,
        ValuePolicy.ALLOWS_NULL_VALUE);
    this.value = extractor.getInt(data, "value", KeyPolicy.USE_NULL_WHEN_NO_KEY,
        ValuePolicy.ALLOWS_NULL_VALUE);
  }
}
