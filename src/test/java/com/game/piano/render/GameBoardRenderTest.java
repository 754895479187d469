/*
 * Drives the game screen's renderer by hand. It reads the renderer from the activity's private
 * render field by reflection, calls its surface callbacks directly and checks that a drawn frame
 * moves the shared block array only after the game has begun. A second test reads a shader asset
 * through FileTool.
 */
package com.game.piano.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.piano.activity.GameControllerActivity;
import com.game.piano.activity.GameControllerActivityTest;
import com.game.piano.bean.Block;
import com.game.piano.tool.Constants;
import com.game.piano.tool.FileTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GameBoardRenderTest {

    /** Job 9: the game screen's renderer draws its board each frame and moves the game through the callback. */
    @Test
    public void eachFrameDrawsTheBoardAndMovesTheGame() throws Exception {
        // Every data source gets a 600000 ms track with no preparation delay, so the game's media
        // player can play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        GameControllerActivity game = GameControllerActivityTest.startGame("0 0 25 1");
        // render is private, so it is read by reflection.
        Field field = GameControllerActivity.class.getDeclaredField("render");
        field.setAccessible(true);
        GameBoardRender render = (GameBoardRender) field.get(game);
        // The same array, not a copy: blocks the activity taps are the ones the renderer moves.
        assertSame(game.blockArray, render.blockArray);
        // GL arguments are null because the renderer is called directly; the size comes from the
        // game's view.
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, game.glSurfaceView.getWidth(), game.glSurfaceView.getHeight());

        Block block = game.blockArray[0][0];
        float top = block.top;
        render.onDrawFrame(null);
        // Before the starting tap, a frame leaves the board where it is.
        assertEquals(top, block.top, 0);
        GameControllerActivityTest.tap(game, GameControllerActivityTest.tile(game.blockArray[game.currentRow], Constants.BLOCK_BLACK));
        render.onDrawFrame(null);
        // After the tap, one frame lowers each block's top by speed.
        assertEquals(top - game.speed, block.top, 1e-6);
    }

    /** Every line of an asset ends in a newline; a missing asset reads as null. */
    @Test
    public void fileToolReadsAssetLinesAndAnswersNullForAMissingOne() {
        // The text read back ends every line in a newline, the last line included.
        String shader = FileTool.getStringFromAssets("FragmentShader.glsl");
        assertTrue(shader.startsWith("precision mediump float;\n"));
        assertTrue(shader.endsWith("}\n"));
        // A missing asset gives null, not an exception.
        assertNull(FileTool.getStringFromAssets("missing.glsl"));
    }
}
