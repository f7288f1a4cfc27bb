/*
 * Maps the ordinals of LOADING, SUCCESS, EMPTY and ERROR to case numbers 1 to 4, filled once in a
 * static initializer when the class is initialized.
 */
package com.ralriro.hero.view.groups;

import com.ralriro.hero.model.Response;

// Case indices used when switching over Response.Status, including EMPTY.
public final class GroupsEmptyStatusSwitchMap {
  /**
   * The length follows Response.Status.values(), so the slot for any status not set below stays 0.
   */
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status = new int[Response.Status.values().length];

  static {
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.EMPTY.ordinal()] = 3;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.ERROR.ordinal()] = 4;
  }
}
