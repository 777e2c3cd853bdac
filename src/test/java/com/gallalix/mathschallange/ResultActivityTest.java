/*
 * Opens ResultActivity directly with the "result" and "yoo" extras the quiz sends at its end. The
 * tests check the text it shows and its three ways out: the up arrow, play again and exit. The
 * exit path is followed into ExitActivity, which shows a thanks toast and finishes.
 */
package com.gallalix.mathschallange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /** Opens the result screen with the extras the quiz sends at its end. */
    private static ResultActivity result(int total, int score) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result", total).putExtra("yoo", score);
        // setup() runs the lifecycle up to resume, so the text is already filled in when shown
        // reads it.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static String shown(ResultActivity result) {
        return ((TextView) result.findViewById(R.id.resultText)).getText().toString();
    }

    @Test
    public void scoreWithVerdictOrPercentage() {
        // All right or none right gives a verdict line; any other score shows a percentage with
        // two decimals, for example 7 of 9 is 77.777… shown as 77.78.
        assertEquals("Score 3/3\n\nBrilliant! All answers are right.", shown(result(3, 3)));
        assertEquals("Score 0/3\n\nOops! No answer is right.", shown(result(3, 0)));
        assertEquals("Score 7/9\n\nRight answers: 77.78 %", shown(result(9, 7)));
        assertEquals("Result", result(9, 7).getSupportActionBar().getTitle());
    }

    @Test
    public void upArrowLeadsToStartScreen() {
        ResultActivity result = result(3, 1);
        // Handled through the manifest's parent, which the framework then navigates up to.
        assertTrue(shadowOf(result).clickMenuItem(android.R.id.home));
        // The parent intent must name MainActivity, which is where navigating up leads.
        assertEquals(MainActivity.class.getName(),
                result.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void playAgainOpensStartScreen() {
        ResultActivity result = result(3, 1);
        // playAgain and exit are called directly with a null view, so these tests need them not to
        // touch their View argument.
        result.playAgain(null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitThanksAndCloses() {
        ResultActivity result = result(3, 1);
        result.exit(null);
        Intent exit = shadowOf(result).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION;
        // Masking with the expected flags lets other flags be set as well; only these four must
        // all be present.
        assertEquals(flags, exit.getFlags() & flags);

        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        // Idling lets ExitActivity's posted work run, so its toast and finish have happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thanks for playing!", ShadowToast.getTextOfLatestToast());
        assertTrue(exitActivity.isFinishing());
    }
}
