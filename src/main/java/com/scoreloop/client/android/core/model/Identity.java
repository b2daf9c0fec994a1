/*
 * A minimal contract for anything that exposes a name string and an id string.
 */
package com.scoreloop.client.android.core.model;

public interface Identity {

  public String getName();

  public String getId();

}
