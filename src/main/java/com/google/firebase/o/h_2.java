package com.google.firebase.o;

import android.content.Context;

import com.google.firebase.components.q;

public class h_2 {

  public static com.google.firebase.components.d_2<?> a(String libraryName, String version) {
    return com.google.firebase.components.d_2.a(f_2.a(libraryName, version), f_2.class);
  }

  /**
   * Variant whose version is produced later from a Context by versionExtractor instead of being
   * passed in.
   */
  public static com.google.firebase.components.d_2<?> a(
      String libraryName, a<Context> versionExtractor) {
    com.google.firebase.components.d_2.b builder =
        com.google.firebase.components.d_2.b(f_2.class);
    builder.a(q.c(Context.class));
    builder.a(g_2.a(libraryName, versionExtractor));
    return builder.a();
  }

  /**
   * Maps the given value to a version string.
   */
  public interface a<T> {
    String a(T context);
  }
}
