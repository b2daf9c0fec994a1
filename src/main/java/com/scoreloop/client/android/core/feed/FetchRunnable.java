/*
 * Runs on the loader's single-thread executor and performs the HTTP GET for the feed, then hands
 * the parsed item list or any exception back to the loader's handler. ResponseParser turns the
 * response body into FeedItem objects, ResultRunnable delivers success and ErrorRunnable delivers
 * failure. The request is created under the loader's monitor, so the cancelled check and the
 * assignment of loader.request happen together.
 */
package com.scoreloop.client.android.core.feed;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class FetchRunnable implements Runnable {
    final FeedLoader   loader;
    final FeedListener listener;

    FetchRunnable(FeedLoader loader, FeedListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            HttpClient defaultHttpClient = new DefaultHttpClient();
            synchronized (loader) {
                if (loader.cancelled) {
                    // Thrown inside the try, so a cancellation also reaches the listener through
                    // ErrorRunnable.
                    throw new CancelledException();
                }
                loader.request = new HttpGet(loader.getFeedUrl());
            }
            loader.request.setHeader("Accept", "application/rss+xml");
            // The response handler's result is the parsed list, or null when the response has no
            // entity.
            loader.handler.post(new ResultRunnable(loader, (List) defaultHttpClient.execute(loader.request, new ResponseParser(this)), listener));
        } catch (Exception e) {
            loader.handler.post(new ErrorRunnable(this, e));
        }
    }
}
