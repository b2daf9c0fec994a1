// Stand-in for the ad library's banner sizes: only the size the app asks for.
package com.google.ads;

public final class g {

  /** The standard banner. */
  public static final g b = new g();

  private g() {
  }
}
