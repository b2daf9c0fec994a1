// Stand-in for the ad library's banner sizes: only the size the app asks for.
package com.google.ads;

public final class g {

  /** The standard banner, 320 x 50 dp. */
  public static final g b = new g(320, 50);

  /** Width and height in dp. */
  final int width;
  final int height;

  private g(final int width, final int height) {
    this.width = width;
    this.height = height;
  }
}
