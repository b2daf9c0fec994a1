/*
 * Names the two supported digest algorithms and builds a fresh MessageDigest on demand, turning a
 * missing provider into an unchecked IllegalStateException.
 */
package com.scoreloop.client.android.core.request;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public enum DigestAlgorithm
{
  SHA1("SHA1"), MD5("MD5");

  private final String algorithmName;

  private DigestAlgorithm(String algorithmName) { this.algorithmName = algorithmName; } 
  final MessageDigest createDigest() {
    try {
      return MessageDigest.getInstance(this.algorithmName);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(
          "Failed to create a MessageDigest");
    }
  }
}
