/*
 * Runs the start screen of a maths quiz. It reads a time limit, a number range written as
 * "low-high" and a question count from three text fields, fills in defaults and checks them. It
 * then starts AddActivity with those values and an operation code from 1 to 5, chosen by which of
 * the five button handlers ran. A language picked in a dialog is stored under lang_key in the
 * lang_file preferences. onCreate reads that key, sets the default locale and the app resources to
 * it, and only then fills in hints and button labels; this is why the dialog recreates the
 * activity before a choice shows. onCreate also loads an interstitial ad that shows itself once
 * loaded, plus a banner when the layout has one.
 */
package com.gallalix.mathschallange;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    /**
     * Sent as the "add" extra; button11 to button15 set it to 1, 2, 3, 4 and 5 in that order just
     * before building each launch.
     */
    int operation;
    /**
     * Sent to AddActivity as "yoo", "query" and "time". All three stay strings: only the range is
     * parsed here, and only to check its two numbers.
     */
    String range, questionCount, timeLimit;
    EditText timeInput, rangeInput, questionInput;
    Button addButton, subtractButton, multiplyButton, divideButton, challengeButton;
    SharedPreferences prefs;
    /**
     * Locale code read in onCreate, "en" when nothing has been stored yet.
     */
    String languageKey;

    /**
     * Shows a single-choice list of nine languages. Picking one stores its code and opens a
     * restart prompt; Cancel closes the dialog without writing anything.
     */
    private void showLanguageDialog() {
        prefs = getSharedPreferences("lang_file", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.final_img);
        builder.setTitle("Select Language");
        // These labels are also the case strings of the switch below, so a label changed here must
        // be changed there too, or the pick falls to the error toast.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        adapter.add("English (Default)");
        adapter.add("German");
        adapter.add("Spanish");
        adapter.add("Indonesian");
        adapter.add("Japanese");
        adapter.add("Korean");
        adapter.add("Portuguese");
        adapter.add("Russian");
        adapter.add("Turkish");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, so the label comes back from the adapter; for
                // example, row 3 gives "Indonesian", which stores "in".
                String languageName = adapter.getItem(which);
                switch (languageName) {
                    case "English (Default)":
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so the recreate() below already reads the new code.
                        editor.putString("lang_key", "en");
                        editor.apply();
                        break;
                    case "German":
                        editor.putString("lang_key", "de");
                        editor.apply();
                        break;
                    case "Spanish":
                        editor.putString("lang_key", "es");
                        editor.apply();
                        break;
                    case "Indonesian":
                        editor.putString("lang_key", "in");
                        editor.apply();
                        break;
                    case "Japanese":
                        editor.putString("lang_key", "ja");
                        editor.apply();
                        break;
                    case "Korean":
                        editor.putString("lang_key", "ko");
                        editor.apply();
                        break;
                    case "Portuguese":
                        editor.putString("lang_key", "pt");
                        editor.apply();
                        break;
                    case "Russian":
                        editor.putString("lang_key", "ru");
                        editor.apply();
                        break;
                    case "Turkish":
                        editor.putString("lang_key", "tr");
                        editor.apply();
                        break;
                    default:
                        Toast.makeText(MainActivity.this, "Error in setting language", Toast.LENGTH_SHORT).show();
                }
                // This builder shadows the outer one, which has already been shown and is not used
                // again.
                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("Language is changed to " + languageName + ". Press RESTART now.");
                builder.setPositiveButton("RESTART", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        recreate();
                    }
                });
                // Because the prompt cannot be cancelled, back or an outside tap will not close
                // it. RESTART is the only way out, and recreate() reruns onCreate, which applies
                // the stored code.
                builder.setCancelable(false);
                builder.show();
            }
        });
        builder.show();
    }

    /**
     * Applies defaults for empty fields (time 5, range 10-50, 10 questions) and checks the range.
     * It starts AddActivity with operation 1 unless a range problem was reported.
     */
    public void button11(View view) {
        String timeText = timeInput.getText().toString();
        if (timeText.equals("")) {
            timeLimit = "5";
        } else {
            timeLimit = timeText;
        }

        Intent intent = new Intent(this, AddActivity.class);
        // Raised by any range error; the launch at the end happens only while it stays false. The
        // other four handlers start it at true and lower it on success instead, with the same
        // outcome.
        boolean toast = false;

        String rangeText = rangeInput.getText().toString();
        String countText = questionInput.getText().toString();
        try {
            if (rangeText.equals("")) {
                range = "10-50";
            } else {
                range = rangeText;
                // For "10-50", parts is ["10","50"] and 10 > 50 is false, so the range is
                // accepted. "50-10" shows the firstNumber toast and blocks the launch. "1-2-3"
                // compares only 1 and 2, yet the full text is still sent.
                String[] parts = rangeText.split("-");
                String part1 = parts[0];
                String part2 = parts[1];
                if (Integer.parseInt(part1) > Integer.parseInt(part2)) {
                    toast = true;
                    Toast.makeText(this, getString(R.string.firstNumber), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Catches a range with no second part, such as "20", where parts has one element, and
            // non-numeric parts such as "a-9". It also catches a leading minus such as "-5-10",
            // whose first part is empty.
            e.printStackTrace();
            toast = true;
            Toast.makeText(this, getString(R.string.enterRange), Toast.LENGTH_SHORT).show();
        }
        if (countText.equals("")) {
            questionCount = "10";
        } else if (countText.equals("1")) {
            Toast.makeText(this, getString(R.string.enterNumber), Toast.LENGTH_SHORT).show();
            questionCount = "10";
        } else {
            questionCount = countText;
        }
        operation = 1;
        intent.putExtra("add", operation);
        intent.putExtra("time", timeLimit);
        intent.putExtra("query", questionCount);
        intent.putExtra("yoo", range);
        // Time and count are never blocking: only the range check decides whether AddActivity
        // opens.
        if (!toast) {
            startActivity(intent);
        }
    }

    /**
     * Same flow as button11, with a default range of 10-80 and operation 2.
     */
    public void button12(View view) {
        boolean toast = true;
        String timeText = timeInput.getText().toString();
        if (timeText.equals("")) {
            timeLimit = "5";
        } else {
            timeLimit = timeText;
        }

        Intent intent = new Intent(this, AddActivity.class);

        String rangeText = rangeInput.getText().toString();
        String countText = questionInput.getText().toString();
        try {
            if (rangeText.equals("")) {
                range = "10-80";
                // An empty field uses the default range without parsing, so it counts as valid.
                toast = false;
            } else {
                range = rangeText;
                String[] parts = rangeText.split("-");
                String part1 = parts[0];
                String part2 = parts[1];
                if (Integer.parseInt(part1) > Integer.parseInt(part2)) {
                    Toast.makeText(this, getString(R.string.firstNumber), Toast.LENGTH_SHORT).show();
                } else {
                    toast = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.enterRange), Toast.LENGTH_SHORT).show();
        }
        if (countText.equals("")) {
            questionCount = "10";
        } else if (countText.equals("1")) {
            Toast.makeText(this, getString(R.string.enterNumber), Toast.LENGTH_SHORT).show();
            questionCount = "10";
        } else {
            questionCount = countText;
        }
        operation = 2;
        intent.putExtra("add", operation);
        intent.putExtra("query", questionCount);
        intent.putExtra("time", timeLimit);
        intent.putExtra("yoo", range);
        if (!toast) {
            startActivity(intent);
        }
    }

    /**
     * Same flow as button11, with a default range of 5-20 and operation 3.
     */
    public void button13(View view) {
        boolean toast = true;
        String timeText = timeInput.getText().toString();
        if (timeText.equals("")) {
            timeLimit = "5";
        } else {
            timeLimit = timeText;
        }

        Intent intent = new Intent(this, AddActivity.class);

        String countText = questionInput.getText().toString();
        String rangeText = rangeInput.getText().toString();
        try {
            if (rangeText.equals("")) {
                range = "5-20";
                toast = false;
            } else {
                range = rangeText;
                // "5-20" splits to ["5","20"]; 5 > 20 is false, so toast is cleared and the launch
                // goes ahead.
                String[] parts = rangeText.split("-");

                String part1 = parts[0];
                String part2 = parts[1];
                if (Integer.parseInt(part1) > Integer.parseInt(part2)) {
                    Toast.makeText(this, getString(R.string.firstNumber), Toast.LENGTH_SHORT).show();
                } else {
                    toast = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.enterRange), Toast.LENGTH_SHORT).show();
        }
        if (countText.equals("")) {
            questionCount = "10";
        } else if (countText.equals("1")) {
            Toast.makeText(this, getString(R.string.enterNumber), Toast.LENGTH_SHORT).show();
            questionCount = "10";
        } else {
            questionCount = countText;
        }
        operation = 3;
        intent.putExtra("add", operation);
        intent.putExtra("query", questionCount);
        intent.putExtra("time", timeLimit);
        intent.putExtra("yoo", range);
        if (!toast) {
            startActivity(intent);
        }
    }

    /**
     * Same flow as button11, with a default range of 10-100 and operation 4.
     */
    public void button14(View view) {
        boolean toast = true;
        String timeText = timeInput.getText().toString();
        if (timeText.equals("")) {
            timeLimit = "5";
        } else {
            timeLimit = timeText;
        }

        Intent intent = new Intent(this, AddActivity.class);

        String countText = questionInput.getText().toString();
        String rangeText = rangeInput.getText().toString();
        try {
            if (rangeText.equals("")) {
                range = "10-100";
                toast = false;
            } else {
                range = rangeText;
                String[] parts = rangeText.split("-");
                String part1 = parts[0];
                String part2 = parts[1];
                if (Integer.parseInt(part1) > Integer.parseInt(part2)) {
                    Toast.makeText(this, getString(R.string.firstNumber), Toast.LENGTH_SHORT).show();
                } else {
                    toast = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.enterRange), Toast.LENGTH_SHORT).show();
        }
        if (countText.equals("")) {
            questionCount = "10";
        } else if (countText.equals("1")) {
            Toast.makeText(this, getString(R.string.enterNumber), Toast.LENGTH_SHORT).show();
            questionCount = "10";
        } else {
            questionCount = countText;
        }
        operation = 4;
        intent.putExtra("add", operation);
        intent.putExtra("query", questionCount);
        intent.putExtra("time", timeLimit);
        intent.putExtra("yoo", range);
        if (!toast) {
            startActivity(intent);
        }
    }

    /**
     * Same flow as button11, with a default range of 10-50 and operation 5.
     */
    public void button15(View view) {
        boolean toast = true;
        String timeText = timeInput.getText().toString();
        if (timeText.equals("")) {
            timeLimit = "5";
        } else {
            timeLimit = timeText;
        }
        // All five handlers open AddActivity; only the "add" extra and the range default tell them
        // apart.
        Intent intent = new Intent(this, AddActivity.class);
        String rangeText = rangeInput.getText().toString();
        String countText = questionInput.getText().toString();
        try {
            if (rangeText.equals("")) {
                range = "10-50";
                toast = false;
            } else {
                range = rangeText;
                String[] parts = rangeText.split("-");
                String part1 = parts[0];
                String part2 = parts[1];
                if (Integer.parseInt(part1) > Integer.parseInt(part2)) {
                    Toast.makeText(this, getString(R.string.firstNumber), Toast.LENGTH_SHORT).show();
                } else {
                    toast = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.enterRange), Toast.LENGTH_SHORT).show();
        }
        if (countText.equals("")) {
            questionCount = "10";
        } else if (countText.equals("1")) {
            Toast.makeText(this, getString(R.string.enterNumber), Toast.LENGTH_SHORT).show();
            questionCount = "10";
        } else {
            questionCount = countText;
        }
        operation = 5;
        intent.putExtra("add", operation);
        intent.putExtra("time", timeLimit);
        intent.putExtra("query", questionCount);
        intent.putExtra("yoo", range);
        if (!toast) {
            startActivity(intent);
        }
    }

    /**
     * Loads an interstitial that shows itself once loaded, and a banner into the interstitialAds
     * view when the layout has that view.
     */
    protected void loadAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("9CE2BFCA5E7AC225327ED8A6DBC176C6")
                .build();
        interstitialAd.loadAd(adRequest);
        // The listener shows the interstitial as soon as loading finishes, so it appears over the
        // start screen with no user action.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        AdView mAdView = findViewById(R.id.interstitialAds);
        AdRequest bannerAdRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();
        // findViewById returns null when the current layout has no view with this id, so the
        // banner request is skipped rather than throwing.
        if (mAdView != null) {
            mAdView.loadAd(bannerAdRequest);
        }
    }

    /**
     * Asks for confirmation first. Only the positive button runs the inherited back behaviour; the
     * negative button has a null listener, so it just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.doYou))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The qualified MainActivity.super is needed because a bare super here
                        // would refer to the anonymous listener's own superclass.
                        MainActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The locale has to be applied before the getString calls below, or those texts would come
        // from the previous language.
        prefs = getSharedPreferences("lang_file", MODE_PRIVATE);
        languageKey = prefs.getString("lang_key", "en");
        Locale locale = new Locale(languageKey);
        Locale.setDefault(locale);
        Configuration config = new Configuration();

        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        if (getSupportActionBar() != null) {
            //noinspection deprecation
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#323eb1")));
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        timeInput = findViewById(R.id.editText13);
        rangeInput = findViewById(R.id.editText11);
        questionInput = findViewById(R.id.editText12);
        addButton = findViewById(R.id.addButton);
        subtractButton = findViewById(R.id.subtractButton);
        multiplyButton = findViewById(R.id.multiplyButton);
        divideButton = findViewById(R.id.divideButton);
        challengeButton = findViewById(R.id.challengeButton);

        // Hints and labels are set again from code after the locale change, so they are looked up
        // under the locale set above.
        timeInput.setHint(getString(R.string.time));
        rangeInput.setHint(getString(R.string.range));
        questionInput.setHint(getString(R.string.ques));

        addButton.setText(getString(R.string.add));
        subtractButton.setText(getString(R.string.sub));
        multiplyButton.setText(getString(R.string.multi));
        divideButton.setText(getString(R.string.div));
        challengeButton.setText(getString(R.string.challenge));

        // Ads load last, after the layout and labels are in place.
        loadAds();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The share item sends the app's store listing address as plain text through a chooser and
     * returns true. The language item opens the dialog, then reaches the superclass call at the
     * end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_settings:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "BRIGHT APPS");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.gallalix.mathschallange");
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
                return true;
            case R.id.lang:
                showLanguageDialog();
        }
        return super.onOptionsItemSelected(item);
    }

}
