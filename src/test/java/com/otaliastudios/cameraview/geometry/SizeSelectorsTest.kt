/*
 * Unit tests for AspectRatio and the SizeSelectors filters, run on one fixed list of five sizes.
 * Filters must keep input order. sequence feeds one selector's output into the next, and
 * firstNonEmpty uses the first selector whose result is not empty.
 */
package com.otaliastudios.cameraview.geometry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SizeSelectorsTest {

    /**
     * Two sizes are 16:9, two are 4:3 and one is square. The list is not sorted by area, so
     * order-keeping is visible.
     */
    private val sizes = listOf(Size(640, 480), Size(1920, 1080), Size(1280, 720), Size(800, 600), Size(720, 720))

    @Test
    fun aspectRatiosAreReducedSharedAndMatchedWithinTheTolerance() {
        val wide = AspectRatio.of(16, 9)
        assertSame(wide, AspectRatio.of(1920, 1080))
        assertEquals("4:3", AspectRatio.parse("800:600").toString())
        assertEquals("9:16", wide.inverse().toString())
        // 1366/768 is about 1.7786, within 0.01 of 16/9 (about 1.7778). 800/600 is about 1.333,
        // which is not.
        assertTrue(wide.matches(Size(1366, 768), 0.01f))
        assertFalse(wide.matches(Size(800, 600), 0.01f))
    }

    @Test
    fun filtersKeepTheMatchingSizesInOrderAndChainInSequence() {
        val wide = SizeSelectors.aspectRatio(AspectRatio.of(16, 9), 0.05f)
        assertEquals(listOf(Size(1920, 1080), Size(1280, 720)), wide.select(sizes))
        assertEquals(listOf(Size(1920, 1080)), SizeSelectors.sequence(wide, SizeSelectors.minWidth(1300)).select(sizes))
        // Areas of 307200 and 480000 pass, so the limit is inclusive. 720x720 has an area of
        // 518400 and fails, as do the larger sizes.
        assertEquals(listOf(Size(640, 480), Size(800, 600)), SizeSelectors.maxArea(480000).select(sizes))
        assertEquals(listOf(Size(720, 720)), SizeSelectors.sequence(SizeSelectors.minHeight(700), SizeSelectors.maxWidth(720)).select(sizes))
    }

    @Test
    fun firstNonEmptyFallsBackAndTheSortsOrderByArea() {
        // minHeight(2000) keeps nothing, so the second selector's result is used: widths up to
        // 1280, smallest area first.
        val pick = SizeSelectors.firstNonEmpty(SizeSelectors.minHeight(2000),
                SizeSelectors.sequence(SizeSelectors.maxWidth(1280), SizeSelectors.smallestFirst()))
        assertEquals(listOf(Size(640, 480), Size(800, 600), Size(720, 720), Size(1280, 720)), pick.select(sizes))
        assertEquals(listOf(Size(1920, 1080), Size(1280, 720), Size(720, 720), Size(800, 600), Size(640, 480)),
                SizeSelectors.largestFirst().select(sizes.toMutableList()))
    }
}
