package com.ralriro.hero;

/**
 * Application resource id constant.
 */
public final class AppIdConstants {
    /**
     * A compile-time constant, so javac copies it into callers. Changing it needs those callers
     * recompiled.
     */
    public static final int toolbarId = R.id.toolbar;
}
