/*
 * Models the running device as an object sent to the server under the type name "device". It
 * carries a uuid and a verification state that starts as UNKNOWN, and its JSON form adds system
 * details read from the platform.
 */
package com.scoreloop.client.android.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Device extends BaseModel {

  /**
   * This field is public and not final, so it can be reassigned, and getName returns whatever it
   * currently holds.
   */
  public static String TYPE = "device";
  
  /* Unique device identifier */
  private String   uuid;
  /* The current status of the verification */
  private VerificationState state = VerificationState.UNKNOWN;
  
  public static String getModel() {
    return android.os.Build.MODEL;
  }
  
  @Override
  public final String getName() {
    return TYPE;
  }
  
  public final void setState(final VerificationState state) {
    this.state = state;
  }
  
  public final void setUuid(final String uuid) {
    this.uuid = uuid;
  }
  
  @Override
  public final void readJson(final JSONObject _jsonObject) throws JSONException {
    super.readJson(_jsonObject);
  }
  
  @Override
  public final void setId(final String id) {
    // Writes the inherited identifier field directly.
    this.identifier = id;
  }
  
  public final String getUuid() {
    return uuid;
  }
  
  @Override
  public final JSONObject toJson() throws JSONException {
    final JSONObject object = super.toJson();
    
    object.put("uuid",  uuid);
    // In org.json, putting null removes the key instead of storing a null, so the JSON carries no
    // name entry.
    object.put("name",  null);
    object.put("system_name", "Android");
    // The system version and model are read from the platform on each call, not stored.
    object.put("system_version",  android.os.Build.VERSION.RELEASE);
    object.put("model", Device.getModel());
    
    return object;
  }
  
}
