/*
 * Ends a controller's request on both outcomes. Failures are logged and passed to the stored
 * controller's error handler when one is set. Both paths then finish the stored controller rather
 * than the one passed in.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.util.ErrorLog;

final class RequestFinishListener
  implements RequestListener
{
  final BaseController request;

  RequestFinishListener(BaseController controller)
  {
    this.request = controller;
  }

  public final void onSuccess(BaseController controller)
  {
	  BaseController.finish(this.request);
  }

  public final void onFailure(BaseController controller, Exception exception)
  {
    ErrorLog.logRequestFailed();
    if (this.request.errorHandler != null)
      this.request.errorHandler.onError(exception);
    BaseController.finish(this.request);
  }
}
