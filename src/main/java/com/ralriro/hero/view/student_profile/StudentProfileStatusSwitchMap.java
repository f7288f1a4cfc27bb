/*
 * Fills a table indexed by Response.Status ordinal once, when the class is first loaded.
 */
package com.ralriro.hero.view.student_profile;

import com.ralriro.hero.model.Response;

public final class StudentProfileStatusSwitchMap {
  // Maps Response.Status ordinals to switch case labels.
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status =
      new int[Response.Status.values().length];

  static {
    // The array length comes from values().length, so every ordinal is in range. Any status other
    // than LOADING (1) and SUCCESS (2) keeps the default value 0.
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.SUCCESS.ordinal()] = 2;
  }
}
