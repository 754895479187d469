/*
 * Checks Block's hit tests on a block spanning x from -1 to -0.5 and y from 0.5 to 1. contains
 * accepts points on every edge and rejects points 0.01 past any edge. inLine tests only the
 * vertical span, with both ends included.
 */
package com.game.piano.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlockTest {

    private final Block block = new Block(-1, 1, -0.5f, 0.5f, 0, Block.CLICKABLE_RIGHT);

    @Test
    public void containsTakesEveryEdgeAndNothingBeyond() {
        assertTrue(block.contains(-1, 1));
        assertTrue(block.contains(-0.5f, 0.5f));
        assertTrue(block.contains(-0.75f, 0.75f));
        assertFalse(block.contains(-1.01f, 0.75f));
        assertFalse(block.contains(-0.49f, 0.75f));
        assertFalse(block.contains(-0.75f, 1.01f));
        assertFalse(block.contains(-0.75f, 0.49f));
    }

    @Test
    public void inLineTakesTopAndBottomAndNothingBeyond() {
        assertTrue(block.inLine(1));
        assertTrue(block.inLine(0.5f));
        assertFalse(block.inLine(1.01f));
        assertFalse(block.inLine(0.49f));
    }
}
