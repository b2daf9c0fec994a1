/*
 * Keeps unread items in their input order.
 */
package com.scoreloop.client.android.core.feed;

import java.util.List;

final class UnreadFilter implements FeedFilter {

    UnreadFilter() {}

    @Override
    public final void apply(FeedLoader loader, List items, List accumulator) {
        for (Object next : items) {
            FeedItem feedItem = (FeedItem) next;
            // An item counts as unread if this loader has not loaded it and it is not marked read
            // in the preferences.
            if (loader.isUnread(feedItem)) {
                accumulator.add(feedItem);
            }
        }
    }
}
