package com.scoreloop.client.android.core.feed;

import java.util.List;

/**
 * The <code>FeedFilter</code> provides access to filters on the RSS feed.
 * 
 */
public interface FeedFilter {

    /**
     * Applies this filter to the specified items with respect to the
     * specified <code>FeedLoader</code> instance.
     * 
     * @param loader
     *            the feed loader to apply this filter on.
     * @param items
     *            the {@link List} of items to be filtered.
     * @param accumulator
     *            the list receiving the items that pass this filter.
     */
    void apply(FeedLoader loader, List items, List accumulator);
}
