package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.RequestCallback;
import com.scoreloop.client.android.core.server.Response;
import com.scoreloop.client.android.core.util.ErrorLog;

/**
 * Turns a finished server Request into success or failure on the owning controller.
 */
final class RequestCompletionCallback implements RequestCallback
{
  final BaseController request;

  RequestCompletionCallback(BaseController paramController)
  {
    this.request = paramController;
  }

  public final void onRequestCompleted(Request paramRequest)
  {
    // The current request is cleared first, so the controller is free again even if parsing
    // throws.
    this.request.clearCurrentRequest();
    switch(paramRequest.getState())
    {
    case COMPLETED:
      ErrorLog.logRequestCompleted();
      try
      {
        Response localResponse = paramRequest.getResponse();
        // Success is reported only when parseResponse returns true; a thrown exception is routed
        // to handleFailure.
        if (this.request.parseResponse(paramRequest, localResponse))
          BaseController.handleSuccess(this.request);
      }
      catch (Exception localException)
      {
        BaseController.handleFailure(this.request, localException);
      }
      break;
    case FAILED:
        ErrorLog.logRequestCompleted();
        BaseController.handleFailure(this.request, paramRequest.getException());
        break;
    case CANCELLED:
    	ErrorLog.logRequestCompleted();
    	// A cancelled request is reported as a failure carrying a new ServiceException.
    	BaseController.handleFailure(this.request, new ServiceException());
    	break;
    default:
        // Reaching here means the callback fired for a request still pending or running.
        throw new IllegalStateException("onRequestCompleted called for not completed request");
    }

    
  }
}
