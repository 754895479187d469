/*
 * Tests the result screen from hand-built intents, without playing a round. show passes the
 * preference key as mode, the stored best as history, the round's score and a state, then runs the
 * activity through setup. Classic keys show the score as a time and arcade keys as a count. The
 * history line shows the new-score text when the round beats the best or no classic best is
 * stored, and the stored best otherwise.
 */
package com.game.piano.activity;

import static com.game.piano.activity.GameControllerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.blaze.piano2.R;
import com.game.piano.tool.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private static ResultActivity show(String mode, long history, long score, int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("mode", mode).putExtra("history", history).putExtra("score", score).putExtra("state", state);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /**
     * Read from resources, so the check holds in whatever language the strings use.
     */
    private static String newScore() {
        return RuntimeEnvironment.getApplication().getString(R.string.newscore);
    }

    @Test
    public void classicShowsTheTimeAndANewScoreOnlyWhenFasterOrFirst() {
        // 11000 against a 12000 best is faster: the score reads 11.000'' and the history shows the
        // new-score text.
        ResultActivity faster = show(Constants.BEST_CLASSIC_NORMAL_MUCH, 12000, 11000, 0);
        assertEquals("11.000''", text(faster, R.id.result_score));
        assertEquals(newScore(), text(faster, R.id.result_history));
        // An equal time is not a new score; the history keeps the old 12.000''.
        assertEquals("12.000''", text(show(Constants.BEST_CLASSIC_NORMAL_MUCH, 12000, 12000, 0), R.id.result_history));
        // A stored best of 0 counts as no record, so even a slow 13000 is new.
        assertEquals(newScore(), text(show(Constants.BEST_CLASSIC_NORMAL_MUCH, 0, 13000, 0), R.id.result_history));
        // In classic, state 1 marks a lost round: the score line shows the loss text and the
        // history shows the stored time, here 0 as 0.000''.
        ResultActivity lost = show(Constants.BEST_CLASSIC_NORMAL_MUCH, 0, 0, 1);
        assertEquals("败了!", text(lost, R.id.result_score));
        assertEquals("0.000''", text(lost, R.id.result_history));
    }

    @Test
    public void arcadeShowsTheCountAndANewScoreOnlyWhenHigher() {
        // In arcade a higher count wins, the reverse of classic: 51 beats 50.
        ResultActivity higher = show(Constants.BEST_ARCADE_HARD, 50, 51, 1);
        assertEquals("51", text(higher, R.id.result_score));
        assertEquals(newScore(), text(higher, R.id.result_history));
        assertEquals("50", text(show(Constants.BEST_ARCADE_HARD, 50, 50, 1), R.id.result_history));
        // Here the state only sets the score's colour: 0 draws it in white, 1 in another colour.
        ResultActivity normal = show(Constants.BEST_ARCADE_NORMAL, 50, 10, 0);
        assertEquals(Color.WHITE, ((TextView) normal.findViewById(R.id.result_score)).getCurrentTextColor());
        assertTrue(Color.WHITE != ((TextView) show(Constants.BEST_ARCADE_NORMAL, 50, 10, 1).findViewById(R.id.result_score)).getCurrentTextColor());
    }

    @Test
    public void backKeyLeadsToTheMainScreen() {
        // RESULT_MAIN is the code this back path hands back to the screen that started the result.
        ResultActivity result = show(Constants.BEST_ARCADE_EASY, 0, 3, 0);
        result.onBackPressed();
        assertTrue(result.isFinishing());
        assertEquals(ResultActivity.RESULT_MAIN, shadowOf(result).getResultCode());
    }
}
