package com.google.firebase.o;

final class b implements com.google.firebase.components.h_2 {
  private static final b a = new b();

  private b() {}

  /**
   * Holds no state, so one shared instance serves every call.
   */
  public static com.google.firebase.components.h_2 a() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    return new c_2(container.d(f_2.class), d_2.b());
  }
}
