/*
 * Robolectric tests of the menu screen: starting from the launcher, the tagged menu buttons and
 * the exit dialog on back. launch builds the activity through setup. menuButtons walks the decor
 * view tree for buttons that carry a tag. choose clicks the button whose tag matches and returns
 * the intent it started; the game-screen tests reuse it to start rounds as a player would. A tag
 * holds four space-separated numbers, which arrive as the mode, difficulty, count and musicsayisi
 * extras.
 */
package com.game.piano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blaze.piano2.R;
import com.game.piano.view.CustomDialog;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolves the package's launcher intent, so the activity starts the way the home screen
     * starts it; setup runs create, start and resume.
     */
    static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.blaze.piano2");
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static List<Button> menuButtons(MainActivity activity) {
        List<Button> buttons = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), buttons);
        return buttons;
    }

    /** Clicks the menu button with the given tag and answers the intent that it started. */
    static Intent choose(String tag) {
        // A fresh activity per call, so each chosen game starts from an untouched menu.
        MainActivity activity = launch().get();
        // The tag must match exactly, fourth value included; a tag that matches no button leaves
        // nothing clicked.
        for (Button button : menuButtons(activity))
            if (button.getTag().equals(tag))
                button.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first walk over the view tree; only buttons with a non-null tag are collected.
     */
    private static void collect(View view, List<Button> buttons) {
        if (view instanceof Button && view.getTag() != null)
            buttons.add((Button) view);
        // Checked separately from the Button test, so the children of every ViewGroup are
        // searched.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), buttons);
    }

    /** Job 1: the launcher starts the app and the menu shows every game kind and the banner. */
    @Test
    public void launcherShowsOneButtonPerGameKindAndTheBanner() {
        MainActivity activity = launch().get();
        List<String> tags = new ArrayList<>();
        for (Button button : menuButtons(activity)) {
            tags.add((String) button.getTag());
            // Prints each label and tag to the test output, to help read a failed count.
            System.out.println("menu button: " + button.getText() + " [" + button.getTag() + "]");
            assertFalse(button.getText().toString().isEmpty());
        }
        // Nine kinds: mode 0 with difficulties 0 to 2 and counts 25 or 50, and mode 1 with
        // difficulties 0 to 2 and count -1.
        assertEquals(9, tags.size());
        for (String kind : new String[]{"0 0 25", "0 0 50", "0 1 25", "0 1 50", "0 2 25", "0 2 50", "1 0 -1", "1 1 -1", "1 2 -1"}) {
            // Matching on the kind plus a trailing space pins the first three values and leaves
            // the fourth free, so "0 0 25" does not match "0 0 250".
            assertTrue(kind, tags.stream().anyMatch(tag -> tag.startsWith(kind + " ")));
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    /** Job 2: a menu button starts the game screen with the four values of its tag. */
    @Test
    public void menuButtonStartsTheGameWithItsTag() {
        Intent intent = choose("0 1 50 4");
        assertEquals(GameControllerActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 defaults make a missing extra fail the test instead of passing as 0.
        assertEquals(0, intent.getIntExtra("mode", -1));
        assertEquals(1, intent.getIntExtra("difficulty", -1));
        assertEquals(50, intent.getIntExtra("count", -1));
        assertEquals(4, intent.getIntExtra("musicsayisi", -1));
    }

    /** Job 3: back opens the exit dialog; "no" stays, "yes" leaves. */
    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = launch().get();
        activity.onBackPressed();
        // The cast checks that back opened the app's own dialog class, not a platform dialog.
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.exitmsg), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The negative button closes the dialog and leaves the menu open.
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press opens a new dialog, so the positive path is checked separately from
        // the negative one.
        activity.onBackPressed();
        dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.yes), ((Button) dialog.findViewById(R.id.dialog_positive)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
