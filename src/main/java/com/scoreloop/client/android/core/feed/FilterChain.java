package com.scoreloop.client.android.core.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>FilterChain</code> class chains different {@link FeedFilter}
 * objects to apply a filter on a {@link FeedLoader}.
 * 
 */
public final class FilterChain implements FeedFilter {

    FeedFilter[] filters;


    /**
     * Constructor.
     * 
     * @param feedFilters
     *            chain of {@code FeedFilter} objects to be applied.
     */
    public FilterChain(FeedFilter... feedFilters) {
        this.filters = feedFilters;
    }

    /**
     * Passes the specified items through each filter of this chain in turn
     * and adds the remaining items to the accumulator.
     */
    @Override
    public final void apply(FeedLoader loader, List items, List accumulator) {
        // Copying the input leaves the caller's list untouched.
        List filtered = new ArrayList(items);
        List result = new ArrayList();
        // Each filter sees only the previous filter's output. With no filters, the accumulator
        // gains nothing, not the input.
        for (int i = 0; i < this.filters.length; i++) {
            result.clear();
            this.filters[i].apply(loader, filtered, result);
            filtered.clear();
            filtered.addAll(result);
        }
        accumulator.addAll(result);
    }
}
