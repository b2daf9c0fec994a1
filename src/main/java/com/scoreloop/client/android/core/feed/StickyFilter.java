/*
 * Keeps sticky items in their input order.
 */
package com.scoreloop.client.android.core.feed;

import java.util.List;

final class StickyFilter implements FeedFilter {

    StickyFilter() {}

    @Override
    public final void apply(FeedLoader loader, List items, List accumulator) {
        for (Object next : items) {
            FeedItem feedItem = (FeedItem) next;
            // Read and loaded state are ignored here.
            if (feedItem.isSticky()) {
                accumulator.add(feedItem);
            }
        }
    }
}
