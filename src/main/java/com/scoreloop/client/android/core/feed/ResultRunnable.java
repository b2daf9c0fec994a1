/*
 * Runs on the loader's handler thread after a successful fetch.
 */
package com.scoreloop.client.android.core.feed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ResultRunnable implements Runnable {
    final FeedLoader   loader;
    final List         items;
    final FeedListener listener;

    ResultRunnable(FeedLoader loader, List items, FeedListener listener) {
        this.loader = loader;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Exception exception;
        // The fetched list becomes the loader's cache, so later load calls skip the network.
        loader.items = items;
        // Read items are collected before the shared preferences are cleared. Re-marking them
        // afterwards leaves stored read flags only for items that are still in the feed.
        Set hashSet = new HashSet();
        for (FeedItem item : (List<FeedItem>) items) {
            if (item.isRead()) {
                hashSet.add(item);
            }
        }
        // Clears every stored flag and each item's cached read value, so markRead below writes
        // again.
        FeedItem.resetReadStates(loader.session.getContext(), items);
        Iterator iterator = hashSet.iterator();
        while (iterator.hasNext()) {
            ((FeedItem) iterator.next()).markRead();
        }
        synchronized (loader) {
            // The list is cached even when the load was cancelled, but the listener then gets a
            // CancelledException instead.
            if (loader.cancelled) {
                exception = new CancelledException();
            } else {
                exception = null;
            }
        }
        if (exception != null) {
            listener.onResult(null, exception);
        } else {
            listener.onResult(items, null);
        }
    }
}
