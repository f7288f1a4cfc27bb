/*
 * Builds composable selectors that turn a list of candidate sizes into a narrowed or reordered
 * list. The width, height, area and aspect-ratio filters each wrap a predicate in a selector that
 * copies matching sizes into a new list. The two ordering selectors sort the list they are given.
 * sequence pipes one selector's output into the next, and firstNonEmpty tries alternatives until
 * one yields something.
 */
package com.otaliastudios.cameraview.geometry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utilities to create various {@link SizeSelector}s.
 */
@SuppressWarnings("unused")
public class SizeSelectors {

    private static class FirstNonEmptySelector implements SizeSelector {

        private SizeSelector[] selectors;

        private FirstNonEmptySelector(SizeSelector... selectors) {
            this.selectors = selectors;
        }

        @NonNull
        @Override
        public List<Size> select(@NonNull List<Size> source) {
            // Each selector sees the original source, not the previous result. If every selector
            // returns an empty list, the last empty result is returned, and with no selectors a
            // new empty list is created.
            List<Size> out = null;
            for (SizeSelector selector : selectors) {
                out = selector.select(source);
                if (!out.isEmpty()) return out;
            }
            if (out == null) out = new ArrayList<>();
            return out;
        }
    }

    private static class SequenceSelector implements SizeSelector {

        private SizeSelector[] selectors;

        private SequenceSelector(SizeSelector... selectors) {
            this.selectors = selectors;
        }

        @NonNull
        @Override
        public List<Size> select(@NonNull List<Size> source) {
            // With no selectors the source list itself is returned unchanged.
            List<Size> out = source;
            for (SizeSelector selector : selectors) {
                out = selector.select(out);
            }
            return out;
        }
    }

    private static class FilteringSelector implements SizeSelector {

        private SizeFilter filter;

        private FilteringSelector(SizeFilter filter) {
            this.filter = filter;
        }
        
        @NonNull
        @Override
        public List<Size> select(@NonNull List<Size> source) {
            // Builds a fresh list in source order, so the input is not modified here.
            List<Size> out = new ArrayList<>();
            for (Size size : source) {
                if (filter.accept(size)) out.add(size);
            }
            return out;
        }
    }

    public interface SizeFilter {
        boolean accept(@NonNull Size size);
    }

    public static SizeSelector sequence(final SizeSelector... sizeSelectors) {
        return new SequenceSelector(sizeSelectors);
    }

    public static SizeSelector firstNonEmpty(final SizeSelector... sizeSelectors) {
        return new FirstNonEmptySelector(sizeSelectors);
    }

    public static SizeSelector filter(final SizeFilter filter) {
        return new FilteringSelector(filter);
    }

    public static SizeSelector aspectRatio(final AspectRatio ratio, final float delta) {
        // The bounds are computed once, when the selector is built. For 4:3 with a delta of 0.05,
        // sizes whose quotient lies between about 1.283 and 1.383 pass.
        final float targetRatio = ratio.getValue();
        final float targetDelta = delta;
        final float targetRatioMin = targetRatio - targetDelta;
        final float targetRatioMax = targetRatio + targetDelta;
        return filter(new SizeFilter() {
            @Override
            public boolean accept(@NonNull Size size) {
                // Reducing first does not change the quotient: 640x480 gives 4:3, about 1.333.
                float ratio = AspectRatio.of(size.getWidth(), size.getHeight()).getValue();
                return ratio >= targetRatioMin && ratio <= targetRatioMax;
            }
        });
    }

    public static SizeSelector minWidth(final int minWidth) {
        return filter(new SizeFilter() {
            @Override
            public boolean accept(@NonNull Size size) {
                return size.getWidth() >= minWidth;
            }
        });
    }

    public static SizeSelector maxWidth(final int maxWidth) {
        return filter(new SizeFilter() {
            @Override
            public boolean accept(@NonNull Size size) {
                return size.getWidth() <= maxWidth;
            }
        });
    }

    public static SizeSelector minHeight(final int minHeight) {
        return filter(new SizeFilter() {
            @Override
            public boolean accept(@NonNull Size size) {
                return size.getHeight() >= minHeight;
            }
        });
    }

    public static SizeSelector maxHeight(final int maxHeight) {
        return filter(new SizeFilter() {
            @Override
            public boolean accept(@NonNull Size size) {
                return size.getHeight() <= maxHeight;
            }
        });
    }

    public static SizeSelector minArea(final int minArea) {
        return filter(new SizeFilter() {
            @Override
            public boolean accept(@NonNull Size size) {
                // Area is width times height in int arithmetic and is compared inclusively against
                // the bound.
                return size.getHeight() * size.getWidth() >= minArea;
            }
        });
    }

    public static SizeSelector maxArea(final int maxArea) {
        return filter(new SizeFilter() {
            @Override
            public boolean accept(@NonNull Size size) {
                return size.getHeight() * size.getWidth() <= maxArea;
            }
        });
    }

    public static SizeSelector largestFirst() {
        return new SizeSelector() {
            @NonNull
            @Override
            public List<Size> select(@NonNull List<Size> source) {
                // Sorts the given list in place by area through Size.compareTo and returns that
                // same list, so the caller's list is reordered. Reversing after the ascending sort
                // puts the largest area first.
                Collections.sort(source);
                Collections.reverse(source);
                return source;
            }
        };
    }

    public static SizeSelector smallestFirst() {
        return new SizeSelector() {
            @NonNull
            @Override
            public List<Size> select(@NonNull List<Size> source) {
                // Also sorts in place. Sizes with equal area keep their relative order because
                // Collections.sort is stable.
                Collections.sort(source);
                return source;
            }
        };
    }
}
