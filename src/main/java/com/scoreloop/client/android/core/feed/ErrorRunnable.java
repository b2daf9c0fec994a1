/*
 * Delivers a failed fetch to the listener on the loader's handler thread, reporting a
 * CancelledException instead of the original error if the loader was cancelled meanwhile.
 */
package com.scoreloop.client.android.core.feed;

final class ErrorRunnable implements Runnable {
    final FetchRunnable fetch;
    final Exception     exception;

    ErrorRunnable(FetchRunnable fetch, Exception exception) {
        this.fetch = fetch;
        this.exception = exception;
    }

    @Override
    public final void run() {
        Exception error = exception;
        // The cancelled flag is read under the loader's monitor, the same lock FetchRunnable and
        // ResultRunnable use around it.
        synchronized (fetch.loader) {
            if (fetch.loader.cancelled) {
                error = new CancelledException();
            }
        }
        fetch.listener.onResult(null, error);
    }
}
