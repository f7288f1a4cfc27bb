/*
 * Holds four lookup tables that turn a Response.Status value into a small case number, indexed by
 * the constant's ordinal. A static block fills them once, when the class is first initialized, so
 * readers only index the arrays. The first table numbers LOADING, EMPTY, SUCCESS and ERROR, and
 * the other three leave EMPTY out.
 */
package com.ralriro.hero.view.groups;

import com.ralriro.hero.model.Response;

// Case indices for several switches over Response.Status.
public final class GroupsAllStatusSwitchMap {
  /**
   * Sized to the enum's constant count, so any Response.Status ordinal is a valid index.
   */
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status = new int[Response.Status.values().length];
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status$;
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status$$;
  public static final int[] $SwitchMap$com$ralriro$hero$model$Response$Status$$$;

  static {
    Response.Status loading = Response.Status.LOADING;
    $SwitchMap$com$ralriro$hero$model$Response$Status[loading.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status[Response.Status.EMPTY.ordinal()] = 2;
    Response.Status success = Response.Status.SUCCESS;
    $SwitchMap$com$ralriro$hero$model$Response$Status[success.ordinal()] = 3;
    Response.Status error = Response.Status.ERROR;
    $SwitchMap$com$ralriro$hero$model$Response$Status[error.ordinal()] = 4;
    // EMPTY is not set in this table or in the two after it, so its slot keeps Java's default 0.
    // That matches none of the numbers 1 to 3 set here: for example, EMPTY reads 0 while ERROR
    // reads 3.
    $SwitchMap$com$ralriro$hero$model$Response$Status$ = new int[Response.Status.values().length];
    $SwitchMap$com$ralriro$hero$model$Response$Status$[loading.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status$[success.ordinal()] = 2;
    $SwitchMap$com$ralriro$hero$model$Response$Status$[error.ordinal()] = 3;
    $SwitchMap$com$ralriro$hero$model$Response$Status$$ = new int[Response.Status.values().length];
    $SwitchMap$com$ralriro$hero$model$Response$Status$$[loading.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status$$[success.ordinal()] = 2;
    $SwitchMap$com$ralriro$hero$model$Response$Status$$[error.ordinal()] = 3;
    $SwitchMap$com$ralriro$hero$model$Response$Status$$$ = new int[Response.Status.values().length];
    $SwitchMap$com$ralriro$hero$model$Response$Status$$$[loading.ordinal()] = 1;
    $SwitchMap$com$ralriro$hero$model$Response$Status$$$[success.ordinal()] = 2;
    $SwitchMap$com$ralriro$hero$model$Response$Status$$$[error.ordinal()] = 3;
  }
}
