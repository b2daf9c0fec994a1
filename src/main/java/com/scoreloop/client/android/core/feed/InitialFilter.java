/*
 * Selects the items to show on first view, in three passes that fix their order.
 */
package com.scoreloop.client.android.core.feed;

import java.util.List;

final class InitialFilter implements FeedFilter {

    InitialFilter() {}

    @Override
    public final void apply(FeedLoader loader, List items, List accumulator) {
        for (Object next : items) {
            FeedItem feedItem = (FeedItem) next;
            // The first pass takes sticky items this loader has not yet loaded, whatever their
            // read state.
            if (feedItem.isSticky() && !loader.isLoaded(feedItem)) {
                accumulator.add(feedItem);
            }
        }
        for (Object next : items) {
            FeedItem feedItem2 = (FeedItem) next;
            // The second pass takes non-sticky items that are neither loaded nor marked read.
            if (!feedItem2.isSticky() && loader.isUnread(feedItem2)) {
                accumulator.add(feedItem2);
            }
        }
        // The loader's current item, if set, is appended last.
        final FeedItem currentItem = loader.getCurrentItem();
        if (currentItem != null) {
            accumulator.add(currentItem);
        }
    }
}
