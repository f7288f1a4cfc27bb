/*
 * Fills a lookup table, indexed by Response.Status ordinal, once when the class loads.
 */
package com.ralriro.hero.view.main;

import com.ralriro.hero.model.Response;

public final class ResponseStatusSwitchMap {
  // Maps Response.Status ordinals to switch case labels.
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status =
      new int[Response.Status.values().length];

  static {
    // The array is sized from values().length, so every ordinal is a valid index. Any status other
    // than LOADING (1) and SUCCESS (2) keeps the default 0.
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.SUCCESS.ordinal()] = 2;
  }
}
