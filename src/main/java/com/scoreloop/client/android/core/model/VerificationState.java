/*
 * Each verification state carries a fixed integer code, and UNKNOWN, with code 0, is the default
 * Device state.
 */
package com.scoreloop.client.android.core.model;

public enum VerificationState {

  CREATED(201),
  
  FREED(1),
  
  /** unknown/initial state */
  UNKNOWN(0),
  
  VERIFIED(200);
  
  /** numeric status code */
  private final int code;
  
  private VerificationState(final int code) {
    this.code = code;
  }
  
}
