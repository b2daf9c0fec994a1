package com.scoreloop.client.android.core.feed;

import java.util.List;

/**
 * The <code>FeedListener</code> interface must be implemented to receive the result of a
 * call to the {@link FeedLoader#load} method of a {@link FeedLoader}.
 * 
 */
public interface FeedListener {

    /**
     * Called when a {@link FeedLoader#load} is finished.
     * 
     * @param feedItems
     *            list of loaded items - <code>null</code> if an error occurred.
     * @param error
     *            exception that occurred - <code>null</code> if no error occurred.
     */
    void onResult(List feedItems, Exception error);
}
