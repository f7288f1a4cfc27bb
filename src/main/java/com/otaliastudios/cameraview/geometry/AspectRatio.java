/*
 * Represents a width-to-height ratio reduced to lowest terms, and hands out one shared instance
 * per reduced pair through a static cache keyed by its "x:y" text. Every instance is created in
 * of(), which the Size-based and string-based factories both call, so 4:3 and 8:6 come back as the
 * same object. Equality, hashing and ordering all use the float quotient x / y, not the two
 * integers.
 */
package com.otaliastudios.cameraview.geometry;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Immutable value object class representing an aspect ratio.
 */
public class AspectRatio implements Comparable<AspectRatio> {

    /**
     * Maps the reduced "x:y" text to its instance. An entry is added on first request and is never
     * removed.
     */
    static final HashMap<String, AspectRatio> cache = new HashMap<>(16);

    /**
     * Euclid's algorithm: for 8 and 6 it steps (8,6) to (6,2) to (2,0) and returns 2. With both
     * arguments zero it returns 0.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int temp = b;
            b = a % b;
            a = temp;
        }
        return a;
    }

    public static AspectRatio of(int x, int y) {
        int g = gcd(x, y);
        // The divisor is zero only when both inputs are zero, and the pair is then kept as given.
        x = g > 0 ? x / g : x;
        y = g > 0 ? y / g : y;

        String key = x + ":" + y;

        AspectRatio cached = cache.get(key);
        if (cached == null) {
            cached = new AspectRatio(x, y);
            cache.put(key, cached);
        }
        return cached;
    }

    public static AspectRatio of(@NonNull Size size) {
        return of(size.getWidth(), size.getHeight());
    }

    /**
     * Expects exactly one colon, so "16:9" yields 16:9 while "16" or "1:2:3" throws. Parts that
     * are not numbers throw NumberFormatException from Integer.parseInt.
     */
    public static AspectRatio parse(@NonNull String s) {
        String[] parts = s.split(":");
        if (parts.length != 2) {
            throw new NumberFormatException("Illegal AspectRatio string. Must be x:y");
        }
        return of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }



    private final int x;
    private final int y;


    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public float getValue() {
        return (float) x / (float) y;
    }

    public AspectRatio inverse() {
        return AspectRatio.of(y, x);
    }

    /**
     * Compares quotients, not integer pairs: a 1920x1080 size reduces to 16:9, about 1.778, and
     * matches 16:9 with any tolerance of zero or more.
     */
    public boolean matches(@NonNull Size size, float tolerance) {
        float value = getValue();
        AspectRatio other = AspectRatio.of(size);
        float otherValue = other.getValue();
        return Math.abs(value - otherValue) <= tolerance;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (obj instanceof AspectRatio) {
            AspectRatio other = (AspectRatio) obj;
            return this.getValue() == other.getValue();
        }
        return false;
    }

    /**
     * Built from the same float that equals compares, so ratios that are equal always hash
     * equally.
     */
    @Override
    public int hashCode() {
        return Float.floatToIntBits(getValue());
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public int compareTo(@NonNull AspectRatio another) {
        return Float.compare(getValue(), another.getValue());
    }
}
