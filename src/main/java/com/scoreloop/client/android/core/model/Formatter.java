/*
 * Declares describe() and exposes two shared instances, a default and an alternate.
 */
package com.scoreloop.client.android.core.model;

public interface Formatter {

  public static final Formatter DEFAULT   = new DefaultFormatter();

  public static final Formatter ALTERNATE = new AlternateFormatter();

  String describe();
  
}
