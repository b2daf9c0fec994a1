/*
 * Holds a success or failure outcome and hands it to a listener when a message reaches this
 * handler, so the callback runs on the handler's thread rather than the caller's.
 */
package com.scoreloop.client.android.core.request;

import android.os.Handler;
import android.os.Message;

final class RequestCompletionHandler extends Handler
{
  private final Exception exception;
  private final boolean hasError;
  private final RequestListener listener;
  final BaseController request;

  public RequestCompletionHandler(BaseController controller, RequestListener listener, boolean hasError, Exception exception)
  {
    this.request = controller;
    this.exception = exception;
    this.hasError = hasError;
    this.listener = listener;
  }

  public final void handleMessage(Message message)
  {
    // With no listener the message is dropped, and the stored exception is passed on only when
    // hasError is set.
    if (this.listener != null)
    {
      if (this.hasError)
        this.listener.onFailure(this.request, this.exception);
      else
        this.listener.onSuccess(this.request);
    }
  }
}
