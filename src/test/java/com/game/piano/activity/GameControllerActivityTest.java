package com.game.piano.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blaze.piano2.R;
import com.game.piano.bean.Block;
import com.game.piano.tool.Constants;
import com.game.piano.tool.MyNumber;
import com.game.piano.tool.MyString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameControllerActivityTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Constants keeps one preferences file for the whole test run: no record at the start.
        for (String key : new String[]{Constants.BEST_CLASSIC_EASY_FEW, Constants.BEST_ARCADE_EASY})
            Constants.put(key, 0);
    }

    /** Starts the game from the menu button with the given tag, as the player does. */
    public static GameControllerActivity startGame(String tag) {
        return Robolectric.buildActivity(GameControllerActivity.class, MainActivityTest.choose(tag)).setup().get();
    }

    static void frame(GameControllerActivity game) {
        game.execute("GameBoardRender", null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    static void tap(GameControllerActivity game, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        game.glSurfaceView.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(getMainLooper()).idle();
    }

    public static void tap(GameControllerActivity game, Block block) {
        tap(game, ((block.left + block.right) / 2 + 1) / 2 * game.glSurfaceView.getWidth(),
                (1 - (block.top + block.bottom) / 2) / 2 * game.glSurfaceView.getHeight());
    }

    public static Block tile(Block[] row, int color) {
        for (Block block : row)
            if (block.color == color)
                return block;
        return null;
    }

    /** Taps the current row's black tile, then scrolls the board until it settles or the game is over. */
    static void playRow(GameControllerActivity game) {
        tap(game, tile(game.blockArray[game.currentRow], Constants.BLOCK_BLACK));
        while (game.moveDistance > 0 && !game.isGameOver)
            frame(game);
    }

    /** Plays a classic round to its end. */
    static void winClassicRound(GameControllerActivity game) {
        while (!game.isGameOver)
            playRow(game);
    }

    static Dialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String time(long millis) {
        return MyString.timeFormatToString(MyNumber.millisToFormat(millis));
    }

    /** Result screen buttons react on release. */
    static void release(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Job 4: a classic round played to its count stores the better time and shows the result. */
    @Test
    public void classicRoundWonStoresTheBetterTimeAndShowsIt() throws InterruptedException {
        Constants.put(Constants.BEST_CLASSIC_EASY_FEW, 999999);
        GameControllerActivity game = startGame("0 0 25 1");
        assertEquals("0.000''", text(game, R.id.game_controller_text));
        int startRow = game.currentRow;
        Block start = tile(game.blockArray[startRow], Constants.BLOCK_BLACK);
        tap(game, start);
        assertTrue(game.isGameBegin);
        assertTrue(game.mp.isPlaying());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.game_controller_start).getVisibility());
        assertEquals(Constants.BLOCK_GRAY, start.color);
        Thread.sleep(20);
        for (int i = 0; i < 10; i++)
            frame(game);
        assertEquals(startRow - 1, game.currentRow);
        assertFalse("0.000''".equals(text(game, R.id.game_controller_text)));

        // A tap half a row above the slot, where the next row's black tile stands in the same
        // column, counts once and leaves the next row tappable.
        Block black = tile(game.blockArray[game.currentRow], Constants.BLOCK_BLACK);
        int column = java.util.Arrays.asList(game.blockArray[game.currentRow]).indexOf(black);
        Block[] next = game.blockArray[game.currentRow - 1];
        tile(next, Constants.BLOCK_BLACK).color = Constants.BLOCK_WHITE;
        next[column].color = Constants.BLOCK_BLACK;
        int height = game.glSurfaceView.getHeight();
        tap(game, (black.left + black.right + 2) / 4 * game.glSurfaceView.getWidth(), (1 - black.top) / 2 * height - height / 16f);
        assertEquals(2, game.tapCount);
        assertEquals(0, next[column].state);
        while (game.moveDistance > 0)
            frame(game);

        winClassicRound(game);
        assertEquals(25, game.tapCount);
        long best = Constants.getLong(Constants.BEST_CLASSIC_EASY_FEW, 0);
        assertTrue(best > 0 && best < 999999);
        ShadowActivity.IntentForResult result = shadowOf(game).getNextStartedActivityForResult();
        ResultActivity resultActivity = Robolectric.buildActivity(ResultActivity.class, result.intent).setup().get();
        assertEquals(time(best), text(resultActivity, R.id.result_score));
        assertEquals(game.getString(R.string.newscore), text(resultActivity, R.id.result_history));
    }

    /** Job 5: a wrong tap blinks the tile red and the dialog leads to the loss; a tap off the band does nothing. */
    @Test
    public void classicWrongTapShowsTheBestAndTheLoss() throws InterruptedException {
        Constants.put(Constants.BEST_CLASSIC_EASY_FEW, 12345);
        GameControllerActivity game = startGame("0 0 25 1");
        playRow(game);
        tap(game, 5, 5);
        assertFalse(game.isGameOver);
        assertEquals(1, game.tapCount);

        Block white = tile(game.blockArray[game.currentRow], Constants.BLOCK_WHITE);
        tap(game, white);
        assertTrue(game.isGameOver);
        assertEquals(Constants.BLOCK_RED, white.color);
        Dialog dialog = awaitDialog();
        // One wrong tap ends the round once: one dialog.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(game.getString(R.string.highscore) + "12.345''", text(dialog, R.id.dialog_message));
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals("败了!", text(result, R.id.result_score));
        assertEquals("12.345''", text(result, R.id.result_history));
        assertEquals(12345, Constants.getLong(Constants.BEST_CLASSIC_EASY_FEW, 0));

        // Cancelling the dialog of the next round opens the result too.
        shadowOf(game).receiveResult(intent, ResultActivity.RESULT_RESTART, null);
        playRow(game);
        tap(game, tile(game.blockArray[game.currentRow], Constants.BLOCK_WHITE));
        ShadowDialog.reset();
        awaitDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(ResultActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The tappable tile in the lower half of the screen, where a player taps it, or null. */
    static Block tappable(GameControllerActivity game) {
        for (Block[] row : game.blockArray)
            for (Block block : row)
                if (block.state == Block.CLICKABLE_RIGHT && block.top + block.bottom < 0 && block.top + block.bottom > -2)
                    return block;
        return null;
    }

    /** Job 6: arcade counts each black tap, speeds up at 20, and a missed tile ends it; a lower count keeps the best. */
    @Test
    public void arcadeCountsTapsSpeedsUpAndEndsOnAMissedTile() throws InterruptedException {
        GameControllerActivity game = startGame("1 0 -1 2");
        assertEquals("0", text(game, R.id.game_controller_text));
        tap(game, tile(game.blockArray[game.currentRow], Constants.BLOCK_BLACK));
        float top = game.blockArray[0][0].top;
        frame(game);
        assertEquals(top - 0.025f, game.blockArray[0][0].top, 1e-5);
        for (int i = 0; i < 1000 && game.tapCount < 20; i++) {
            assertEquals(0.025f, game.speed, 1e-6);
            frame(game);
            Block black = tappable(game);
            if (black != null)
                tap(game, black);
        }
        assertFalse(game.isGameOver);
        assertEquals("20", text(game, R.id.game_controller_text));
        assertEquals(0.026f, game.speed, 1e-6);

        while (!game.isGameOver)
            frame(game);
        Block missed = game.lastBlock;
        assertTrue(missed.top <= -1);
        Dialog dialog = awaitDialog();
        assertTrue(missed.top > -1);
        assertEquals(Constants.BLOCK_BLACK, missed.color);
        assertEquals("20", text(dialog, R.id.dialog_title));
        assertEquals(game.getString(R.string.newscore), text(dialog, R.id.dialog_message));
        assertEquals(20, Constants.getLong(Constants.BEST_ARCADE_EASY, 0));
        dialog.findViewById(R.id.dialog_positive).performClick();
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals("20", text(result, R.id.result_score));
        assertEquals(game.getString(R.string.newscore), text(result, R.id.result_history));

        // Round two ends on a white tap after one tile.
        shadowOf(game).receiveResult(intent, ResultActivity.RESULT_RESTART, null);
        assertEquals("0", text(game, R.id.game_controller_text));
        tap(game, tile(game.blockArray[game.currentRow], Constants.BLOCK_BLACK));
        ShadowDialog.reset();
        tap(game, tile(game.blockArray[game.currentRow], Constants.BLOCK_WHITE));
        assertTrue(game.isGameOver);
        dialog = awaitDialog();
        assertEquals("1", text(dialog, R.id.dialog_title));
        assertEquals(game.getString(R.string.highscore) + " 20", text(dialog, R.id.dialog_message));
        assertEquals(20, Constants.getLong(Constants.BEST_ARCADE_EASY, 0));
    }

    /** Job 7: "again" starts a new round on the game screen, "back" closes it; a slower round keeps the best. */
    @Test
    public void resultAgainStartsANewRoundAndBackClosesTheGame() throws InterruptedException {
        GameControllerActivity game = startGame("0 0 25 1");
        winClassicRound(game);
        long best = Constants.getLong(Constants.BEST_CLASSIC_EASY_FEW, 0);
        assertTrue(best > 0);
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        release(result.resetButton);
        assertTrue(result.isFinishing());
        shadowOf(game).receiveResult(intent, shadowOf(result).getResultCode(), null);
        assertEquals(0, game.tapCount);
        assertEquals("0.000''", text(game, R.id.game_controller_text));
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_controller_start).getVisibility());

        // A round slower than the best, on the wall clock that the game times with.
        tap(game, tile(game.blockArray[game.currentRow], Constants.BLOCK_BLACK));
        Thread.sleep(best + 100);
        winClassicRound(game);
        assertEquals(best, Constants.getLong(Constants.BEST_CLASSIC_EASY_FEW, 0));
        result = Robolectric.buildActivity(ResultActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(time(best), text(result, R.id.result_history));
        release(result.backButton);
        assertTrue(result.isFinishing());
        shadowOf(game).receiveResult(intent, shadowOf(result).getResultCode(), null);
        assertTrue(game.isFinishing());
    }

    /** Job 8: back leaves the game and stops the music, also after a won round; not during the game-over animation. */
    @Test
    public void backLeavesTheGameButNotDuringTheGameOverAnimation() throws InterruptedException {
        GameControllerActivity game = startGame("0 0 25 1");
        winClassicRound(game);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, ResultActivity.RESULT_RESTART, null);
        tap(game, tile(game.blockArray[game.currentRow], Constants.BLOCK_BLACK));
        assertTrue(game.mp.isPlaying());
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertFalse(game.mp.isPlaying());

        game = startGame("0 0 25 1");
        playRow(game);
        tap(game, tile(game.blockArray[game.currentRow], Constants.BLOCK_WHITE));
        game.onBackPressed();
        assertFalse(game.isFinishing());
        assertNotNull(awaitDialog());
    }

    /** A classic tap counts on the current row's black tile anywhere in the band, on another tile only in its slot. */
    @Test
    public void getColumnIndexTakesTheBlackTileInTheBandAndOtherTilesInTheSlot() {
        GameControllerActivity game = startGame("0 0 25 1");
        int height = game.glSurfaceView.getHeight();
        float column = game.glSurfaceView.getWidth() / 4f;
        int black = java.util.Arrays.asList(game.blockArray[game.currentRow]).indexOf(tile(game.blockArray[game.currentRow], Constants.BLOCK_BLACK));
        int white = (black + 1) % 4;
        // Five rows: the slot is 1/2 to 3/4 of the height, the band 3/8 to 7/8.
        assertEquals(black, game.getColumnIndex((black + 0.5f) * column, height * 0.4f));
        assertEquals(black, game.getColumnIndex((black + 0.5f) * column, height * 0.85f));
        assertEquals(-1, game.getColumnIndex((white + 0.5f) * column, height * 0.4f));
        assertEquals(white, game.getColumnIndex((white + 0.5f) * column, height * 0.6f));
        assertEquals(-1, game.getColumnIndex((black + 0.5f) * column, height * 0.3f));
        assertEquals(-1, game.getColumnIndex((black + 0.5f) * column, height * 0.9f));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
