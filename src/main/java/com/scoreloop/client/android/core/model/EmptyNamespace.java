/*
 * Formatter implementation whose describe always returns the empty string.
 */
package com.scoreloop.client.android.core.model;

final class EmptyNamespace implements Formatter
{
    @Override
    public final String describe()
    {
        return "";
    }
}
