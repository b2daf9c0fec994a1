package com.scoreloop.client.android.core.feed;

/**
 * The <code>Observer</code> interface must be implemented by an observer of
 * {@link FeedLoader} objects.
 * 
 */
public interface Observer { }
