/*
 * Runs whole quizzes in AddActivity. Each one starts from the real start screen through
 * MainActivityTest.click, so its extras match what the app sends. Time moves only when a test
 * advances the main looper, usually one second at a time with nextSecond. With a per-question time
 * of "1", each call ends one question, marks the answer typed before it and shows the next.
 * shownAnswer works out the answer from the operands and operator on screen, so tests can answer
 * random questions. The tests cover the result intent, marking, the clock, operand ranges per
 * operation, exact division and that leaving early stops the quiz.
 */
package com.gallalix.mathschallange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /** Starts the quiz the way the start screen's button does. */
    private static ActivityController<AddActivity> startQuiz(int button, String time, String range, String count) {
        // A fresh start screen per quiz gives each quiz its own start intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<AddActivity> quiz = Robolectric.buildActivity(AddActivity.class,
                MainActivityTest.click(main, button, time, range, count)).setup();
        // Idling runs work posted during setup before the tests read the first question.
        shadowOf(Looper.getMainLooper()).idle();
        return quiz;
    }

    private static void nextSecond() {
        // Advances the looper's clock by one second and runs whatever falls due; with time "1"
        // that is one question's whole time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int operand(AddActivity quiz, int id) {
        // trim drops any spaces around the number before parsing.
        return Integer.parseInt(((TextView) quiz.findViewById(id)).getText().toString().trim());
    }

    private static String text(AddActivity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /** The answer to the question on screen, worked out from what it shows. */
    private static int shownAnswer(AddActivity quiz) {
        int a = operand(quiz, R.id.text21);
        int b = operand(quiz, R.id.text22);
        // Division is the default case, so any operator other than +, - and * is treated as "/".
        // The assertion makes an inexact quotient, such as 7 / 2, fail the test instead of being
        // truncated.
        switch (text(quiz, R.id.text23)) {
            case "+": return a + b;
            case "-": return a - b;
            case "*": return a * b;
            default:
                assertEquals("exact division", 0, a % b);
                return a / b;
        }
    }

    private static void answer(AddActivity quiz, String typed) {
        ((EditText) quiz.findViewById(R.id.editText21)).setText(typed);
        // The answer is typed first and a second then passes, so marking happens only once the
        // question's time is up.
        nextSecond();
    }

    /** Types the answer to the question on screen and expects the tick when its time is up. */
    private static void answerRightAndSeeTick(AddActivity quiz) {
        answer(quiz, Integer.toString(shownAnswer(quiz)));
        assertEquals("✔", text(quiz, R.id.imageView));
    }

    @Test
    public void wholeQuizFromStartScreenOpensResult() {
        AddActivity quiz = startQuiz(R.id.addButton, "1", "", "3").get();
        assertEquals("+", text(quiz, R.id.text23));
        assertEquals("Quiz", quiz.getSupportActionBar().getTitle());
        assertEquals(0xff0b348e, ((ColorDrawable) quiz.findViewById(R.id.toolbar).getBackground()).getColor());
        // Three one-second questions with the middle one left blank give "result" 3 and "yoo" 2.
        for (int i = 0; i < 3; i++) {
            answer(quiz, i == 1 ? "" : Integer.toString(shownAnswer(quiz)));
        }
        // Three seconds have passed but the result screen is not open yet; it opens only on the
        // next tick.
        assertNull(shadowOf(quiz).getNextStartedActivity());
        nextSecond();
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("result", 0));
        assertEquals(2, result.getIntExtra("yoo", -1));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void quizEndsAfterABriefLeaveAndWithOneQuestion() {
        ActivityController<AddActivity> controller = startQuiz(R.id.addButton, "1", "", "2");
        AddActivity quiz = controller.get();
        answer(quiz, Integer.toString(shownAnswer(quiz)));
        // A pause and resume mid-quiz must not lose progress: both answers still count, giving 2
        // of 2.
        controller.pause().resume();
        answer(quiz, Integer.toString(shownAnswer(quiz)));
        nextSecond();
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(2, result.getIntExtra("result", 0));
        assertEquals(2, result.getIntExtra("yoo", -1));

        // The typed count "01" makes a one-question quiz that ends with 1 of 1.
        AddActivity single = startQuiz(R.id.addButton, "1", "", "01").get();
        answer(single, Integer.toString(shownAnswer(single)));
        nextSecond();
        result = shadowOf(single).getNextStartedActivity();
        assertEquals(1, result.getIntExtra("result", 0));
        assertEquals(1, result.getIntExtra("yoo", -1));
    }

    @Test
    public void answerIsMarkedWhenItsTimeIsUp() {
        AddActivity quiz = startQuiz(R.id.subtractButton, "1", "10-20", "5").get();
        TextView mark = quiz.findViewById(R.id.imageView);

        answer(quiz, Integer.toString(shownAnswer(quiz)));
        assertEquals("✔", mark.getText().toString());
        assertEquals(Color.GREEN, mark.getCurrentTextColor());
        // The score text is matched exactly, spaces and arrow included, after one right answer out
        // of five.
        assertEquals("  Score →  1/5  ", text(quiz, R.id.text29));
        assertEquals("", text(quiz, R.id.text27));

        int right = shownAnswer(quiz);
        // One more than the right answer can never match, so the x shows, text27 reveals the right
        // answer and the score stays at 1/5.
        answer(quiz, Integer.toString(right + 1));
        assertEquals("x", mark.getText().toString());
        assertEquals(Color.RED, mark.getCurrentTextColor());
        assertEquals(Integer.toString(right), text(quiz, R.id.text27));
        assertEquals("  Score →  1/5  ", text(quiz, R.id.text29));

        right = shownAnswer(quiz);
        // A blank answer leaves the mark empty but still reveals the right answer in text27.
        answer(quiz, "");
        assertEquals("", mark.getText().toString());
        assertEquals(Integer.toString(right), text(quiz, R.id.text27));
    }

    @Test
    public void clockCountsDownEachQuestion() {
        AddActivity quiz = startQuiz(R.id.addButton, "3", "", "2").get();
        // The two operands are joined into one string so that any change of question is detected.
        String first = text(quiz, R.id.text21) + text(quiz, R.id.text22);
        // With time "3" the clock shows 3, 2 and 1 on the same question, then shows 3 again for
        // the next question after the third second.
        for (String shown : new String[] {"3", "2", "1"}) {
            assertEquals(shown, text(quiz, R.id.clock));
            assertEquals(first, text(quiz, R.id.text21) + text(quiz, R.id.text22));
            nextSecond();
        }
        assertEquals("3", text(quiz, R.id.clock));
    }

    private static void assertOperandsWithin(AddActivity quiz, int min, int max) {
        for (int id : new int[] {R.id.text21, R.id.text22}) {
            assertTrue(operand(quiz, id) >= min && operand(quiz, id) <= max);
        }
    }

    @Test
    public void operandsFollowEachOperationsRules() {
        // The operator expected for buttons[i] is the character at index i.
        String operators = "+-*";
        int[] buttons = {R.id.addButton, R.id.subtractButton, R.id.multiplyButton};
        for (int i = 0; i < buttons.length; i++) {
            AddActivity quiz = startQuiz(buttons[i], "1", "10-20", "20").get();
            for (int q = 0; q < 20; q++) {
                assertEquals(operators.substring(i, i + 1), text(quiz, R.id.text23));
                assertOperandsWithin(quiz, 10, 20);
                nextSecond();
            }
        }

        // The typed range 5-5000 still gives operands only between 10 and 1000, so a wide range is
        // not used as it stands.
        AddActivity big = startQuiz(R.id.addButton, "1", "5-5000", "20").get();
        for (int q = 0; q < 20; q++) {
            assertOperandsWithin(big, 10, 1000);
            nextSecond();
        }

        // Division is checked by answering: answerRightAndSeeTick fails unless each quotient is
        // exact and the quiz accepts it.
        AddActivity division = startQuiz(R.id.divideButton, "1", "10-100", "20").get();
        for (int q = 0; q < 20; q++) {
            assertEquals("/", text(division, R.id.text23));
            answerRightAndSeeTick(division);
        }
    }

    @Test
    public void narrowDivisionRangeWarnsOnceAndStillAsks() {
        ShadowToast.reset();
        // Range 10-15 allows few exact divisions. The changeRange toast appears only once, not per
        // question, and four questions are still asked and marked right.
        AddActivity quiz = startQuiz(R.id.divideButton, "1", "10-15", "5").get();
        for (int q = 0; q < 4; q++) {
            answerRightAndSeeTick(quiz);
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(quiz.getString(R.string.changeRange), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void divisionsFromARangeStartingAtZeroAreExact() {
        // Ranges starting at 0, including the single value 0-0, must still give exact divisions in
        // division and mixed mode. The a % b in shownAnswer would throw on a zero divisor, so
        // these runs also show that no divisor is 0.
        for (int button : new int[] {R.id.divideButton, R.id.challengeButton}) {
            for (String range : new String[] {"0-20", "0-0"}) {
                AddActivity quiz = startQuiz(button, "1", range, "20").get();
                for (int q = 0; q < 20; q++) {
                    answerRightAndSeeTick(quiz);
                }
            }
        }
    }

    @Test
    public void mixedModeAnswerMatchesWhatIsShown() {
        AddActivity quiz = startQuiz(R.id.challengeButton, "1", "", "30").get();
        for (int q = 0; q < 30; q++) {
            assertTrue("+-*/".contains(text(quiz, R.id.text23)));
            answerRightAndSeeTick(quiz);
        }
    }

    @Test
    public void leavingEarlyOpensNoResult() {
        ActivityController<AddActivity> controller = startQuiz(R.id.addButton, "3", "", "2");
        AddActivity quiz = controller.get();
        // The up arrow finishes the quiz. The lifecycle is then run through to destroy before the
        // clock is sampled.
        shadowOf(quiz).clickMenuItem(android.R.id.home);
        assertTrue(quiz.isFinishing());
        controller.pause().stop().destroy();
        String clock = text(quiz, R.id.clock);
        // Seven seconds is more than the two three-second questions together, so a timer still
        // running would change the clock or open the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("stopped", clock, text(quiz, R.id.clock));
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }
}
