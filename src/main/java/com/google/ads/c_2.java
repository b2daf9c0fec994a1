/*
 * Declares a contract of four parameterless void methods, a through d, for implementers to supply.
 */
package com.google.ads;

public interface c_2 {
  void a();

  void b();

  void c();

  void d();
}
