/*
 * An empty interface with no members; ScoreloopManager keeps a field of this type.
 */
package com.scoreloop.client.android.core.model;

public interface Session2 {

}
