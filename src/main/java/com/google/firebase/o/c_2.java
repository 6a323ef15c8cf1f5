package com.google.firebase.o;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i {

  private final d_2 b_3;
  private final String a;

  c_2(Set<f_2> set, d_2 controller) {
    // Joined once here, so later changes to the set are not reflected.
    this.a = a(set);
    this.b_3 = controller;
  }

  public static com.google.firebase.components.d_2<i> b() {
    com.google.firebase.components.d_2.b builder = com.google.firebase.components.d_2.a(i.class);
    builder.a(q.d(f_2.class));
    builder.a(b.a());
    return builder.a();
  }

  @Override
  public String a() {
    // The controller's entries are fetched on each call and appended after the fixed part.
    if (b_3.a().isEmpty()) {
      return a;
    } else {
      return this.a + ' ' + a(b_3.a());
    }
  }

  /**
   * Joins entries as a()/b() separated by single spaces with no trailing space, e.g. "x/1 y/2".
   */
  private static String a(Set<f_2> set) {
    StringBuilder b = new StringBuilder();
    Iterator<f_2> iterator = set.iterator();
    while (iterator.hasNext()) {
      f_2 next = iterator.next();
      b.append(next.a()).append('/').append(next.b());
      if (iterator.hasNext()) {
        b.append(' ');
      }
    }
    return b.toString();
  }
}
