/*
 * Maps Response.Status ordinals to case numbers 1 to 3 for LOADING, SUCCESS and ERROR, filled once
 * in a static initializer.
 */
package com.ralriro.hero.view.groups;

import com.ralriro.hero.model.Response;

// Case indices used when switching over Response.Status.
public final class GroupsErrorStatusSwitchMap {
  /**
   * EMPTY is never set, so its slot keeps the default 0.
   */
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status = new int[Response.Status.values().length];

  static {
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.ERROR.ordinal()] = 3;
  }
}
