/*
 * Runs a timed arithmetic quiz driven by intent extras: an operation mode (1 "+", 2 "-", 3 "*", 4
 * "/", 5 mixed), a "min-max" operand range, seconds per question and a question count. onCreate
 * starts three looping runnables on one Handler: a one-second countdown display, an end check and
 * a question generator that fires every delayMillis. Each generated question schedules checkAnswer
 * after the same delay, so an answer is marked just before the next question replaces
 * expectedAnswer. The loops share state through fields such as questionIndex, score and
 * secondsLeft. After the last question the score is handed to ResultActivity.
 */
package com.gallalix.mathschallange;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Random;

public class AddActivity extends AppCompatActivity {

    /**
     * Count of correct answers, shown as score/questionCount and passed to ResultActivity.
     */
    int score;
    /**
     * Mode copied from the "add" extra; set to 0 when finishing so no end-check branch matches.
     */
    int operation;
    /**
     * Incremented on each generator tick; values 1 to questionCount produce questions, and
     * questionCount + 1 ends the quiz.
     */
    int questionIndex;
    int questionCount;
    /**
     * Stays 0 until the first question is generated, then becomes 1; it selects how the countdown
     * is reset.
     */
    int launchCount;
    /**
     * Counts ticks where the range was too narrow for division; the toast appears only while it is
     * still 0.
     */
    int rangeWarnings;
    int delayMillis;
    /**
     * Polling interval of the end check in milliseconds, raised once the quiz ends.
     */
    long resultCheckDelay = 1000;
    int operandA;
    int operandB;
    /**
     * Answer to the current question, compared as text in checkAnswer.
     */
    int expectedAnswer;
    String answer;
    int rangeMin;
    int rangeMax;
    Random random = new Random();
    int timeSeconds;
    /**
     * Seconds shown by the clock runnable, decremented once per second and reset by the generator.
     */
    int secondsLeft = 5;
    Handler handlerClock = new Handler();


    /**
     * Parses and clamps the range, picks operands, fills the question views, stores expectedAnswer
     * and posts checkAnswer after delayMillis. Division and mixed mode use a divisible pair. It
     * runs once per question from the generator loop and rereads the extras each time.
     */
    private void generateQuestion(){
        TextView number1TextView = findViewById(R.id.text21);
        TextView number2TextView = findViewById(R.id.text22);
        TextView operatorTextView = findViewById(R.id.text23);
        TextView dashTextView = findViewById(R.id.text24);
        // Gives 1 to 4. It is used only in mixed mode (mode 5) to pick +, -, * or /.
        int operatorIndex = random.nextInt(4) + 1;
        int mode = (int)getIntent().getExtras().get("add");
        String rangeText = (String) getIntent().getExtras().get("yoo");
        // The range "2-20" splits into 2 and 20; a value without '-' makes separated[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] separated = rangeText.split("-");
        rangeMin = Integer.parseInt(separated[0]);
        rangeMax = Integer.parseInt(separated[1]);
        // For modes 1 to 3 this amounts to: any bound above 999 resets the range to 10-1000, e.g.
        // "5-2000" becomes 10-1000.
        if ( mode == 1 && (rangeMin > 999 || rangeMax > 999 )
                && ((rangeMin)*(rangeMax) > 10000 || rangeMin > 999 || rangeMax > 999 )){
            rangeMin = 10;
            rangeMax = 1000;
        }
        if ( mode == 2 && (rangeMin > 999 || rangeMax > 999 )
                && ((rangeMin)*(rangeMax) > 10000 || rangeMin > 999 || rangeMax > 999 )){
            rangeMin = 10;
            rangeMax = 1000;
        }
        if ( mode == 3 && (rangeMin > 999 || rangeMax > 999 )
                && ((rangeMin)*(rangeMax) > 10000 || rangeMin > 999 || rangeMax > 999 )){
            rangeMin = 10;
            rangeMax = 1000;
        }
        // Division also needs the product of the bounds above 10000, so "5-2000" (product 10000)
        // is kept while "6-2000" (12000) becomes 10-1000.
        if ( mode == 4 && (rangeMin > 999 || rangeMax > 999 )
                && (rangeMin)*(rangeMax) > 10000){
            rangeMin = 10;
            rangeMax = 1000;
        }
        // Mixed mode resets on any bound above 999.
        if ( mode == 5 && (rangeMin > 999 || rangeMax > 999 )){
            rangeMin = 10;
            rangeMax = 1000;
        }
        // A divisor can't be 0, so division and mixed ranges start at 1 ("0-0" becomes "1-1").
        if ((mode == 4 || mode == 5) && rangeMin == 0) {
            rangeMin = 1;
            rangeMax = Math.max(rangeMax, 1);
        }

        // Uniform over rangeMin..rangeMax inclusive, e.g. 2-20 gives 19 possible values; modes 4
        // and 5 replace these below.
        operandA = random.nextInt(1 + rangeMax - rangeMin) + rangeMin;
        operandB = random.nextInt(1 + rangeMax - rangeMin) + rangeMin;
        if (mode == 4) { // Division only
            // A value of 0 or 1 means rangeMax < 2*rangeMin, so no divisor pair fits the range.
            // For example, 10-15 gives 1.
            int ratio = rangeMax/rangeMin;
            if (ratio == 0 || ratio == 1) {
                if (rangeWarnings == 0) {
                    Toast.makeText(this, getString(R.string.changeRange), Toast.LENGTH_SHORT).show();
                }
                rangeWarnings++;
                // The fallback ignores the range: a divisor of 10 to 109 and a dividend 2 to 9
                // times it, so the quotient is exact.
                operandB = random.nextInt(100) + 10;
                operandA = (random.nextInt(8) + 2) * operandB;
            } else if(operandA > 10 && operandA < 30){
                operandB = random.nextInt(25) + 10;
                operandA = (random.nextInt(7) + 2) * operandB;
            } else {
                // The divisor lies in rangeMin..rangeMax/2, which is non-empty because the ratio
                // is at least 2, and the dividend is a multiple of it no larger than rangeMax.
                // Example 2-20: divisor 4, rangeMax/4 = 5, dividend one of 4, 8, 12, 16, 20.
                operandB = random.nextInt(rangeMax/2 - rangeMin + 1) + rangeMin;
                operandA = (random.nextInt(rangeMax/operandB) + 1) * operandB;
            }
        }
        // The operator shown is fixed here, but the operands are then redrawn as a divisible pair
        // for every operator, and the second switch below recomputes expectedAnswer from them.
        if (mode == 5){
            switch (operatorIndex) {
                case 1:
                    operatorTextView.setText("+");
                    expectedAnswer = operandA + operandB;
                    break;
                case 2:
                    operatorTextView.setText("-");
                    expectedAnswer = operandA - operandB;
                    break;
                case 3:
                    operatorTextView.setText("*");
                    expectedAnswer = operandA * operandB;
                    break;
                case 4:
                    operatorTextView.setText("/");
                    expectedAnswer = operandA / operandB;
                    break;
            }
            int ratio = rangeMax/rangeMin;
            if (ratio == 0 || ratio == 1) {
                if (rangeWarnings == 0) {
                    Toast.makeText(this, getString(R.string.changeRange), Toast.LENGTH_SHORT).show();
                }
                rangeWarnings++;
                operandB = random.nextInt(100) + 10;
                operandA = (random.nextInt(8) + 2) * operandB;
            } else if(operandA > 10 && operandA < 30){
                operandB = random.nextInt(25) + 10;
                operandA = (random.nextInt(7) + 2) * operandB;
            } else {
                operandB = random.nextInt(rangeMax/2 - rangeMin + 1) + rangeMin;
                operandA = (random.nextInt(rangeMax/operandB) + 1) * operandB;
            }
        }

        number1TextView.setText(Integer.toString(operandA));
        number2TextView.setText(Integer.toString(operandB));
        // Operands below 10 are padded with two leading spaces in their view.
        if (operandA < 10) {
            number1TextView.setText("  " + Integer.toString(operandA));
        }
        if (operandB < 10) {
            number2TextView.setText("  " + Integer.toString(operandB));
        }
        dashTextView.setText("_________");
        if (mode == 1) {
            operatorTextView.setText("+");
            expectedAnswer = operandA + operandB;
        }
        if (mode == 2) {
            operatorTextView.setText("-");
            // Subtraction can give a negative answer, e.g. 3 - 8 = -5, which must be typed with
            // its sign.
            expectedAnswer = operandA - operandB;
        }
        if (mode == 3) {
            operatorTextView.setText("*");
            expectedAnswer = operandA * operandB;
        }
        if (mode == 4) {
            operatorTextView.setText("/");
            expectedAnswer = operandA / operandB;
        }
        if (mode == 5){
            switch (operatorIndex) {
                case 1:
                    operatorTextView.setText("+");
                    expectedAnswer = operandA + operandB;
                    break;
                case 2:
                    operatorTextView.setText("-");
                    expectedAnswer = operandA - operandB;
                    break;
                case 3:
                    operatorTextView.setText("*");
                    expectedAnswer = operandA * operandB;
                    break;
                case 4:
                    operatorTextView.setText("/");
                    expectedAnswer = operandA / operandB;
                    break;
            }
        }
        // This is posted before the generator loop re-posts itself with the same delay, so on the
        // main looper the check runs just ahead of the next question.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                checkAnswer();
            }
        }, delayMillis);

    }



    /**
     * Compares the typed text with expectedAnswer as a string, so for 7 the entries "07", "+7" or
     * " 7" count as wrong. A correct answer shows a green tick and updates the score line, e.g.
     * "3/10". A wrong one shows a red x, an empty one clears the mark, and both show the right
     * answer in text27. The input is cleared in every case.
     */
    private void checkAnswer() {
        final TextView resultTextView = findViewById(R.id.text27);
        EditText answerEditText = findViewById(R.id.editText21);
        answer = answerEditText.getText().toString();
        if (answer.equals(Integer.toString(expectedAnswer))) {
            TextView markTextView = findViewById(R.id.imageView);
            if (markTextView != null) {
                markTextView.setTextColor(Color.GREEN);
            }
            markTextView.setText("✔");
            score++;
            TextView scoreTextView = findViewById(R.id.text29);
            scoreTextView.setBackgroundColor(Color.WHITE);
            scoreTextView.setText( "  " + getString(R.string.scoreArrow) + "  " + Integer.toString(score) + "/" + questionCount + "  ");
            resultTextView.setText("");
            answerEditText.setText("");

        }
        else {
            answerEditText.setText("");
            if (answer.equals("")) {
                TextView markTextView = findViewById(R.id.imageView);
                if (markTextView != null) {
                    markTextView.setText("");
                }
            } else {
                TextView markTextView = findViewById(R.id.imageView);
                if (markTextView != null) {
                    markTextView.setTextColor(Color.RED);
                }
                markTextView.setText("x");
            }
            resultTextView.setText(Integer.toString(expectedAnswer));
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //ApplyLang
        SharedPreferences prefs = getSharedPreferences("lang_file", MODE_PRIVATE);
        String savedLang = prefs.getString("lang_key", "en");
        Locale locale = new Locale(savedLang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0B348E")));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_add));
        }


        // Both extras are Strings. A non-numeric value throws NumberFormatException.
        timeSeconds = Integer.parseInt((String)getIntent().getExtras().get("time"));
        // Seconds to milliseconds, e.g. 5 gives 5000; this one delay paces both the generator and
        // each answer check.
        delayMillis = timeSeconds*1000;
        secondsLeft = timeSeconds;
        questionCount = Integer.parseInt((String)getIntent().getExtras().get("query"));

        // Countdown: shows secondsLeft and decrements it each second, showing a blank once it
        // reaches 0. It is posted first, so its first tick shows timeSeconds before any question
        // exists.
        handlerClock.post(new Runnable() {
            @Override
            public void run() {
                TextView tv = findViewById(R.id.clock);
                if (secondsLeft > 0) {
                    tv.setText(Integer.toString(secondsLeft));
                    secondsLeft--;
                } else{
                    tv.setText(" ");
                }
                handlerClock.postDelayed(this, 1000);
            }
        });

        // Mode 5 shows no operator here; generateQuestion sets one for each question.
        operation = (int)getIntent().getExtras().get("add");
        TextView operatorTextView = findViewById(R.id.text23);
        if (operation == 1) {
            operatorTextView.setText("+");
        }
        if (operation == 2) {
            operatorTextView.setText("-");
        }
        if (operation == 3) {
            operatorTextView.setText("*");
        }
        if (operation == 4) {
            operatorTextView.setText("/");
        }

        //Checking end
        handlerClock.post(new Runnable() {
            @Override
            public void run() {
                // questionIndex reaches questionCount + 1 one generator tick after the last
                // question, by which time its answer has been checked. The huge delay effectively
                // stops this polling, and resetting questionIndex keeps it from firing twice.
                // Once the quiz is left, onPause sets operation to 0 and none of these branches match.
                if (questionIndex == questionCount + 1 && operation == 1) {
                    resultCheckDelay = 1000000000;
                    questionIndex = 0;
                    // ResultActivity receives the question count as "result" and the score as
                    // "yoo".
                    Intent intent = new Intent(AddActivity.this, ResultActivity.class);
                    intent.putExtra("result", questionCount);
                    intent.putExtra("yoo", score);
                    startActivity(intent);
                    finish();
                }
                if (questionIndex == questionCount + 1 && operation == 2) {
                    resultCheckDelay = 1000000000;
                    questionIndex = 0;
                    Intent intent = new Intent(AddActivity.this, ResultActivity.class);
                    intent.putExtra("result", questionCount);
                    intent.putExtra("yoo", score);
                    startActivity(intent);
                    finish();
                }
                if (questionIndex == questionCount + 1 && operation == 3) {
                    resultCheckDelay = 1000000000;
                    questionIndex = 0;
                    Intent intent = new Intent(AddActivity.this, ResultActivity.class);
                    intent.putExtra("result", questionCount);
                    intent.putExtra("yoo", score);
                    startActivity(intent);
                    finish();
                }
                if (questionIndex == questionCount + 1 && operation == 4) {
                    resultCheckDelay = 1000000000;
                    questionIndex = 0;
                    Intent intent = new Intent(AddActivity.this, ResultActivity.class);
                    intent.putExtra("result", questionCount);
                    intent.putExtra("yoo", score);
                    startActivity(intent);
                    finish();
                }
                if (questionIndex == questionCount + 1 && operation == 5) {
                    resultCheckDelay = 1000000000;
                    questionIndex = 0;
                    Intent intent = new Intent(AddActivity.this, ResultActivity.class);
                    intent.putExtra("result", questionCount);
                    intent.putExtra("yoo", score);
                    startActivity(intent);
                    finish();
                }

                handlerClock.postDelayed(this, resultCheckDelay);
            }
        });

        // Question generator: each tick advances questionIndex and, while it is within
        // questionCount, draws a new question. The launchCount > 0 test comes first, so the first
        // tick, which raises launchCount, can't also match it and generate twice.
        handlerClock.post(new Runnable() {
            @Override
            public void run() {
                questionIndex++;
                if (questionIndex <= questionCount && launchCount > 0) {
                    secondsLeft = timeSeconds;
                    generateQuestion();
                }
                if (questionIndex <= questionCount && launchCount == 0) {
                    // The countdown already showed timeSeconds on this first tick, so it resumes
                    // one lower; later questions restart it at timeSeconds.
                    secondsLeft = timeSeconds -1;
                    generateQuestion();
                    launchCount++;
                }
                handlerClock.postDelayed(this, delayMillis);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when the activity is finishing; a plain pause leaves the handler loops running with
        // their state intact.
        if (isFinishing()) {
            questionIndex = 0;
            operation = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the three looping runnables, which otherwise keep re-posting themselves.
        handlerClock.removeCallbacksAndMessages(null);
    }
}
