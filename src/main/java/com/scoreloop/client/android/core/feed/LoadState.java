/*
 * Tracks whether a load is running.
 */
package com.scoreloop.client.android.core.feed;

/**
 * @exclude
 */
public enum LoadState {
    /**
     * load starts work only in IDLE.
     */
    IDLE, PENDING;
}
