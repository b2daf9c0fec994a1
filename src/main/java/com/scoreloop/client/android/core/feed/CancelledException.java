package com.scoreloop.client.android.core.feed;

/**
 * This class models an exception occurred during loading of the RSS feed
 * canceled by the user.
 * 
 */
@SuppressWarnings("serial")
public final class CancelledException extends RuntimeException { }
