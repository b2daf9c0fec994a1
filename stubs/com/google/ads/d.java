// Stand-in for the ad library's ad request: it only keeps its keywords.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public final class d {

  private final Set<String> keywords = new HashSet<String>();

  /** Adds keywords to the request. */
  public d a(final Set<String> words) {
    keywords.addAll(words);
    return this;
  }
}
