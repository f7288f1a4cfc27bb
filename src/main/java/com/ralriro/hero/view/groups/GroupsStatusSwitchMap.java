/*
 * Maps Response.Status ordinals to case numbers, LOADING 1, SUCCESS 2 and ERROR 3, set once when
 * the class is initialized.
 */
package com.ralriro.hero.view.groups;

import com.ralriro.hero.model.Response;

// Case indices used when switching over Response.Status.
public final class GroupsStatusSwitchMap {
  /**
   * Any status not set below, such as EMPTY, reads as 0 from this array.
   */
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status = new int[Response.Status.values().length];

  static {
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.SUCCESS.ordinal()] = 2;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.ERROR.ordinal()] = 3;
  }
}
