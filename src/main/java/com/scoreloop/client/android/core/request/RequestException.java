package com.scoreloop.client.android.core.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.server.Response;
import com.scoreloop.client.android.core.util.JsonExtractor;
import com.scoreloop.client.android.core.util.KeyPolicy;
import com.scoreloop.client.android.core.util.ValuePolicy;

public final class RequestException extends Exception
{
  /**
   * Bit values tested against the "details" field of a server error; see hasFlag.
   */
  private static final Integer MYSPACE_FLAG = Integer.valueOf(4);
 

  private static final Integer FACEBOOK_FLAG = Integer.valueOf(1);

  private static final Integer TWITTER_FLAG = Integer.valueOf(2);
  private int errorCode;
  private int flags = 0;
  private String message;
  private Map userInfo;

  public RequestException()
  {
    super("Request failed");
  }

  private RequestException(String paramString)
  {
    this();
    this.message = paramString;
  }

  /**
   * Returns null for status 200 or 201; any other status yields an exception, with only the fields
   * read before a JSONException kept.
   */
  public static RequestException fromResponse(Response paramResponse)
  {
    RequestException localDefectiveResponseException;
    int i = paramResponse.getStatusCode();
    if (!((i == 200) || (i == 201)))
    {
      localDefectiveResponseException = new RequestException("RequestError");
      JsonExtractor localJsonExtractor = new JsonExtractor();
      try
      {
        // A missing or null "error" object throws JSONException, leaving message "RequestError"
        // and errorCode 0.
        JSONObject localJSONObject = localJsonExtractor.getJsonObject((JSONObject)paramResponse.getContent(), "error", KeyPolicy.THROWS_WHEN_NO_KEY, ValuePolicy.REQUIRES_NON_NULL_VALUE);
        localDefectiveResponseException.message = localJsonExtractor.getString(localJSONObject, "message", KeyPolicy.USE_NULL_WHEN_NO_KEY, ValuePolicy.ALLOWS_NULL_VALUE);
        Integer code = localJsonExtractor.getInteger(localJSONObject, "code", KeyPolicy.USE_NULL_WHEN_NO_KEY, ValuePolicy.ALLOWS_NULL_VALUE);
        if (code != null)
          localDefectiveResponseException.errorCode = code;
        // A missing or null "details" value is coerced rather than thrown, so flags stays usable.
        localDefectiveResponseException.flags = localJsonExtractor.getInteger(localJSONObject, "details", KeyPolicy.COERCE_NULL_WHEN_NO_KEY, ValuePolicy.ALLOWS_AND_COERCES_NULL_VALUE);
        if (code != null)
        {
          switch (code)
          {
          default:
          	break;
          // Code 110 lists the provider ids whose flags are set; for example details 5 gives
          // facebook and myspace.
          case 110:
          {
          	ArrayList localArrayList = new ArrayList();
          	if (localDefectiveResponseException.hasFlag(FACEBOOK_FLAG))
          		localArrayList.add("com.facebook.v1");
          	if (localDefectiveResponseException.hasFlag(TWITTER_FLAG))
                  localArrayList.add("com.twitter.v1");
          	if (localDefectiveResponseException.hasFlag(MYSPACE_FLAG))
                  localArrayList.add("com.myspace.v1");
          	HashMap localHashMap = new HashMap();
          	localHashMap.put("disconnectedProviderIdentifiers", localArrayList);
          	localDefectiveResponseException.userInfo = localHashMap;
          	break;
          }}
        }
        
      }
      catch (JSONException localJSONException)
      {
      }
     
    }
    else
      localDefectiveResponseException = null;
   
    return localDefectiveResponseException;
  }

  public final int getErrorCode()
  {
    return this.errorCode;
  }

  public final void addFlags(int paramInt)
  {
    // Flags accumulate by OR; bits already set are never cleared here.
    this.flags |= paramInt;
	}

  public final void setMessage(String paramString)
  {
    this.message = paramString;
  }

  public final void setUserInfo(Map paramMap)
  {
    this.userInfo = paramMap;
  }

  public final Map getUserInfo()
  {
    return this.userInfo;
  }

  public final boolean hasFlag(int paramInt)
  {
    // True when any bit of paramInt is set, so a multi-bit mask matches on partial overlap.
    return (paramInt & this.flags) != 0;
  }

  public final boolean isDisconnected()
  {
    // True when any of the bits 1, 2 or 4 is set.
    return (hasFlag(1)) | (hasFlag(4)) | (hasFlag(2));
  }
}
