/*
 * Drives the start screen under Robolectric. Each test gets a fresh MainActivity, fills the three
 * EditTexts through click and presses one of the five operation buttons. It then reads the Intent
 * the shadow recorded, since no real launch happens. The tests pin the defaults sent when fields
 * are blank, the toasts for a bad range or question count, the share chooser from the menu and the
 * exit confirmation on back. QuizTest reuses click, so its quizzes start with exactly the extras
 * this screen produces.
 */
package com.gallalix.mathschallange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The order is relied on: button i must send add = i + 1, and the expected ranges and labels
     * are matched by the same index.
     */
    private static final int[] BUTTONS = {R.id.addButton, R.id.subtractButton, R.id.multiplyButton,
            R.id.divideButton, R.id.challengeButton};
    private MainActivity main;

    @Before
    public void startScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the three fields and clicks one of the start screen's buttons; gives what it started. */
    static Intent click(MainActivity main, int button, String time, String range, String count) {
        ((EditText) main.findViewById(R.id.editText13)).setText(time);
        ((EditText) main.findViewById(R.id.editText11)).setText(range);
        ((EditText) main.findViewById(R.id.editText12)).setText(count);
        // The click is performed after all three fields are set, so the button reads the values
        // typed above.
        main.findViewById(button).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // what this click started, or null if it started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startScreenShowsTitleHintsButtonsAndNoAd() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Maths Quiz", toolbar.getTitle());
        assertEquals(0xff323eb1, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals("Seconds per question (default 5)", ((EditText) main.findViewById(R.id.editText13)).getHint());
        assertEquals("Range, like 10-50", ((EditText) main.findViewById(R.id.editText11)).getHint());
        assertEquals("Number of questions (default 10)", ((EditText) main.findViewById(R.id.editText12)).getHint());
        String[] words = {"Addition", "Subtraction", "Multiplication", "Division", "Mixed challenge"};
        for (int i = 0; i < BUTTONS.length; i++) {
            assertEquals(words[i], ((Button) main.findViewById(BUTTONS[i])).getText());
        }
        // The banner is inflated from the layout as an AdView, and merely opening the screen
        // starts no activity.
        assertTrue(main.findViewById(R.id.interstitialAds) instanceof AdView);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachButtonStartsItsQuizWithDefaultsOrTypedValues() {
        // These are the ranges sent when the range field is empty, by button index: addition
        // 10-50, subtraction 10-80, multiplication 5-20, division 10-100 and mixed 10-50.
        String[] ranges = {"10-50", "10-80", "5-20", "10-100", "10-50"};
        for (int i = 0; i < BUTTONS.length; i++) {
            Intent intent = click(main, BUTTONS[i], "", "", "");
            assertEquals(AddActivity.class.getName(), intent.getComponent().getClassName());
            // Every button opens AddActivity; only the int extra "add", from 1 to 5, tells the
            // operations apart.
            assertEquals(i + 1, intent.getIntExtra("add", 0));
            // Blank fields fall back to "5" for time and "10" for query, both sent as strings.
            assertEquals("5", intent.getStringExtra("time"));
            assertEquals("10", intent.getStringExtra("query"));
            assertEquals(ranges[i], intent.getStringExtra("yoo"));

            // Typed values are passed through unchanged, here "3", "20-40" and "7".
            intent = click(main, BUTTONS[i], "3", "20-40", "7");
            assertEquals("3", intent.getStringExtra("time"));
            assertEquals("7", intent.getStringExtra("query"));
            assertEquals("20-40", intent.getStringExtra("yoo"));
        }
    }

    @Test
    public void badRangeShowsItsToastAndStartsNothing() {
        for (int button : BUTTONS) {
            // A reversed range such as 50-10 gets the firstNumber toast. The non-numeric "abc" and
            // the incomplete "12-" both get enterRange.
            assertNull(click(main, button, "", "50-10", ""));
            assertEquals(main.getString(R.string.firstNumber), ShadowToast.getTextOfLatestToast());
            assertNull(click(main, button, "", "abc", ""));
            assertEquals(main.getString(R.string.enterRange), ShadowToast.getTextOfLatestToast());
            // The reset stops the "12-" check from passing on the toast left over from "abc",
            // since both expect the same text.
            ShadowToast.reset();
            assertNull(click(main, button, "", "12-", ""));
            assertEquals(main.getString(R.string.enterRange), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void oneQuestionShowsToastAndUsesTen() {
        for (int button : BUTTONS) {
            ShadowToast.reset();
            // A count of 1 still starts the quiz: the enterNumber toast shows, and query is
            // replaced by "10".
            Intent intent = click(main, button, "", "", "1");
            assertEquals(main.getString(R.string.enterNumber), ShadowToast.getTextOfLatestToast());
            assertEquals("10", intent.getStringExtra("query"));
        }
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The share item starts a chooser that wraps an ACTION_SEND intent whose plain-text body
        // links to the app's store page under its package name.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.gallalix.mathschallange",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksFirstAndOnlyYesLeaves() {
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit the app?", shadowOf(dialog).getMessage());
        // The negative button only dismisses the dialog. Idling runs the posted click handling
        // before isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Only the positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
