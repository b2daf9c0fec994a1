/*
 * Contract for a cache that stores achievements, fetches lists per award, reports emptiness and
 * clears.
 */
package com.scoreloop.client.android.core.model;

import java.util.List;

public abstract interface CacheStore
{
    public abstract List fetch(Award award);

    public abstract boolean isEmpty();

    public abstract void store(Achievement achievement);

    public abstract void clear();
}
