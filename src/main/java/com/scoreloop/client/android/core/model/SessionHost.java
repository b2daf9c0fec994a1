package com.scoreloop.client.android.core.model;

/**
 * Represents an abstract container that hosts a session object.
 * 
 */
public interface SessionHost {
}
