/*
 * AsyncTask that stores its Achievement in that achievement's own cacheStore off the calling
 * thread, ignoring parameters and returning null.
 */
package com.scoreloop.client.android.core.model;

import android.os.AsyncTask;

final class BackgroundTask extends AsyncTask
{
    final Achievement owner;

    BackgroundTask(Achievement achievement)
    {
        this.owner = achievement;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        this.owner.cacheStore.store(this.owner);
        return null;
    }
}
