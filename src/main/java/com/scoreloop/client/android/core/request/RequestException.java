/*
 * Describes a failed server request with a message, an error code, a bit set of detail flags and
 * an optional info map. fromResponse returns null for status 200 or 201. For any other status it
 * builds an exception from the JSON error object. hasFlag and isDisconnected then test the flag
 * bits.
 */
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
   * Each provider flag is one bit of the details value, so several can be set at once; details 5,
   * for example, sets both 1 and 4.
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

  private RequestException(String message)
  {
    this();
    this.message = message;
  }

  public static RequestException fromResponse(Response response)
  {
    RequestException exception;
    int status = response.getStatusCode();
    if (!((status == 200) || (status == 201)))
    {
      exception = new RequestException("RequestError");
      JsonExtractor extractor = new JsonExtractor();
      try
      {
        // A missing or null error object throws JSONException, which the empty catch swallows, so
        // the exception is still returned with the generic message and error code 0.
        JSONObject error = extractor.getJsonObject((JSONObject)response.getContent(), "error", KeyPolicy.THROWS_WHEN_NO_KEY, ValuePolicy.REQUIRES_NON_NULL_VALUE);
        exception.message = extractor.getString(error, "message", KeyPolicy.USE_NULL_WHEN_NO_KEY, ValuePolicy.ALLOWS_NULL_VALUE);
        Integer code = extractor.getInteger(error, "code", KeyPolicy.USE_NULL_WHEN_NO_KEY, ValuePolicy.ALLOWS_NULL_VALUE);
        if (code != null)
          exception.errorCode = code;
        // If reading details fails, the message and code already read stay set.
        exception.flags = extractor.getInteger(error, "details", KeyPolicy.COERCE_NULL_WHEN_NO_KEY, ValuePolicy.ALLOWS_AND_COERCES_NULL_VALUE);
        if (code != null)
        {
          // Only code 110 fills userInfo, adding one identifier per set provider bit; details 3
          // yields the Facebook and Twitter identifiers under disconnectedProviderIdentifiers.
          switch (code)
          {
          default:
          	break;
          case 110:
          {
          	ArrayList providers = new ArrayList();
          	if (exception.hasFlag(FACEBOOK_FLAG))
          		providers.add("com.facebook.v1");
          	if (exception.hasFlag(TWITTER_FLAG))
                  providers.add("com.twitter.v1");
          	if (exception.hasFlag(MYSPACE_FLAG))
                  providers.add("com.myspace.v1");
          	HashMap info = new HashMap();
          	info.put("disconnectedProviderIdentifiers", providers);
          	exception.userInfo = info;
          	break;
          }}
        }
        
      }
      catch (JSONException e)
      {
      }
     
    }
    else
      exception = null;
   
    return exception;
  }

  public final int getErrorCode()
  {
    return this.errorCode;
  }

  /**
   * Bits are ORed in, so flags already set are kept.
   */
  public final void addFlags(int flags)
  {
    this.flags |= flags;
	}

  public final void setMessage(String message)
  {
    this.message = message;
  }

  public final void setUserInfo(Map userInfo)
  {
    this.userInfo = userInfo;
  }

  public final Map getUserInfo()
  {
    return this.userInfo;
  }

  public final boolean hasFlag(int mask)
  {
    // True when any bit of mask is set, so a multi-bit mask matches on partial overlap.
    return (mask & this.flags) != 0;
  }

  public final boolean isDisconnected()
  {
    // True when any of the three provider bits (1, 2 or 4) is set.
    return (hasFlag(1)) | (hasFlag(4)) | (hasFlag(2));
  }
}
