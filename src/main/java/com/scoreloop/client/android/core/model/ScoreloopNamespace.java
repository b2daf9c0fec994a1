/*
 * Formatter implementation whose describe always returns one fixed lowercase name.
 */
package com.scoreloop.client.android.core.model;

final class ScoreloopNamespace implements Formatter
{
    @Override
    public final String describe()
    {
        return "scoreloop";
    }
}
