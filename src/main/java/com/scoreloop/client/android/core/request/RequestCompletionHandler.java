package com.scoreloop.client.android.core.request;

import android.os.Handler;
import android.os.Message;

/**
 * Posts the final outcome to a listener; hasError picks onFailure or onSuccess, and a null
 * listener drops the result.
 */
final class RequestCompletionHandler extends Handler
{
  private final Exception exception;
  private final boolean hasError;
  private final RequestListener listener;
  final BaseController request;

  public RequestCompletionHandler(BaseController paramController, RequestListener paramListener, boolean paramBoolean, Exception paramException)
  {
    this.request = paramController;
    this.exception = paramException;
    this.hasError = paramBoolean;
    this.listener = paramListener;
  }

  public final void handleMessage(Message paramMessage)
  {
    if (this.listener != null)
    {
      if (this.hasError)
        this.listener.onFailure(this.request, this.exception);
      else
        this.listener.onSuccess(this.request);
    }
  }
}
