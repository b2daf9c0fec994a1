/*
 * A callback contract that receives one untyped result object through onResult.
 */
package com.scoreloop.client.android.core.model;

public interface Listener {
  
  public abstract void onResult(Object resource);

}
