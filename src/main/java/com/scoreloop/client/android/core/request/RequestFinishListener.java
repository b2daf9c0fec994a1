package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.util.ErrorLog;

/**
 * Both outcomes end with finish; on failure the error handler, if set, sees the exception first.
 */
final class RequestFinishListener
  implements RequestListener
{
  final BaseController request;

  RequestFinishListener(BaseController paramController)
  {
    this.request = paramController;
  }

  public final void onSuccess(BaseController paramRequest)
  {
	  BaseController.finish(this.request);
  }

  public final void onFailure(BaseController paramRequest, Exception paramException)
  {
    ErrorLog.logRequestFailed();
    if (this.request.errorHandler != null)
      this.request.errorHandler.onError(paramException);
    BaseController.finish(this.request);
  }
}
