/*
 * Routes a finished server request back to the controller that sent it, turning the request's end
 * state into exactly one success or failure call.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.RequestCallback;
import com.scoreloop.client.android.core.server.Response;
import com.scoreloop.client.android.core.util.ErrorLog;

final class RequestCompletionCallback implements RequestCallback
{
  final BaseController request;

  RequestCompletionCallback(BaseController controller)
  {
    this.request = controller;
  }

  public final void onRequestCompleted(Request completedRequest)
  {
    // The controller's current request is cleared before any parsing or listener call happens.
    this.request.clearCurrentRequest();
    switch(completedRequest.getState())
    {
    case COMPLETED:
      ErrorLog.logRequestCompleted();
      try
      {
        Response response = completedRequest.getResponse();
        // Success is signalled only when parseResponse returns true, and any exception it throws,
        // such as one for a bad status code, becomes a failure instead.
        if (this.request.parseResponse(completedRequest, response))
          BaseController.handleSuccess(this.request);
      }
      catch (Exception e)
      {
        BaseController.handleFailure(this.request, e);
      }
      break;
    case FAILED:
        ErrorLog.logRequestCompleted();
        BaseController.handleFailure(this.request, completedRequest.getException());
        break;
    case CANCELLED:
    	ErrorLog.logRequestCompleted();
    	// A cancelled request carries no exception of its own, so a new ServiceException is passed
    	// as the cause.
    	BaseController.handleFailure(this.request, new ServiceException());
    	break;
    default:
        // Any other state means this callback was reached before the request had finished.
        throw new IllegalStateException("onRequestCompleted called for not completed request");
    }

    
  }
}
