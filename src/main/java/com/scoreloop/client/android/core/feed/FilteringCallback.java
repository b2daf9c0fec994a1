/*
 * Listener wrapper that load installs around the caller's listener.
 */
package com.scoreloop.client.android.core.feed;

import java.util.ArrayList;
import java.util.List;

final class FilteringCallback implements FeedListener {
    final FeedLoader   loader;
    final FeedFilter   filter;
    final boolean      markLoaded;
    final FeedListener listener;

    FilteringCallback(FeedLoader loader, FeedListener listener) {
        this.loader = loader;
        this.filter = null;
        this.markLoaded = false;
        this.listener = listener;
    }

    @Override
    public final void onResult(List items, Exception error) {
        List result = items;
        if (filter != null) {
            result = new ArrayList();
            filter.apply(loader, items, result);
        }
        if (markLoaded) {
            for (Object item : result) {
                FeedItem feedItem = (FeedItem) item;
                if (feedItem != null) {
                    loader.loaded.add(feedItem);
                    feedItem.markRead();
                }
            }
        }
        // The state goes back to IDLE before the wrapped listener runs, so that listener can call
        // load again from inside its own callback.
        loader.state = LoadState.IDLE;
        listener.onResult(result, error);
    }
}
