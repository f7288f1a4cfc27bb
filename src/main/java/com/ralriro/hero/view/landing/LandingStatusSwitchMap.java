/*
 * Maps only the LOADING and SUCCESS ordinals, to case numbers 1 and 2, set once at class
 * initialization.
 */
package com.ralriro.hero.view.landing;

import com.ralriro.hero.model.Response;

// Case indices used when switching over Response.Status.
public final class LandingStatusSwitchMap {
  /**
   * Other statuses, such as ERROR or EMPTY, read as 0.
   */
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status = new int[Response.Status.values().length];

  static {
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.SUCCESS.ordinal()] = 2;
  }
}
