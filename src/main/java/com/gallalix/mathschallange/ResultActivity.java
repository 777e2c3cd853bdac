/*
 * Shows the final score of a quiz round, read from the intent extras, as "score/total" followed by
 * a message or a percentage. It applies the stored language first, so texts and number formatting
 * follow it. It also loads a self-showing interstitial and an optional banner. It offers two ways
 * out: playAgain opens a new MainActivity, and exit replaces the whole task with ExitActivity.
 */
package com.gallalix.mathschallange;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class ResultActivity extends AppCompatActivity {
    private InterstitialAd resultAd;

    /**
     * CLEAR_TASK together with NEW_TASK ends every activity in the task and makes ExitActivity its
     * only one. It is kept out of the recents list and opened without a transition.
     */
    public static void startExitActivity(Context context) {
        final Intent intent = new Intent(context, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public void exit(View view) {
        startExitActivity(this);
    }

    /**
     * Same pattern as the start screen's ad loading, but with this screen's own ad unit id and
     * banner view id.
     */
    protected void loadAds() {

        resultAd = new InterstitialAd(this);
        resultAd.setAdUnitId(getString(R.string.resultAds));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("9CE2BFCA5E7AC225327ED8A6DBC176C6")
                .build();

        resultAd.loadAd(adRequest);

        resultAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (resultAd.isLoaded()) {
                    resultAd.show();
                }
            }
        });

        AdView mAdView = findViewById(R.id.resultAds);
        AdRequest bannerAdRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")
                .build();

        if (mAdView != null) {
            mAdView.loadAd(bannerAdRequest);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Reads the same lang_file key the start screen writes, defaulting to "en", and applies it
        // before any text is looked up.
        SharedPreferences prefs = getSharedPreferences("lang_file", MODE_PRIVATE);
        String languageKey = prefs.getString("lang_key", "en");
        Locale locale = new Locale(languageKey);
        Locale.setDefault(locale);
        Configuration config = new Configuration();

        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_result));
        }


        // Both extras must be present and hold integers: "result" is the total and "yoo" is the
        // score. A missing one makes the unboxing cast throw.
        int total = (int) getIntent().getExtras().get("result");
        int score = (int) getIntent().getExtras().get("yoo");

        TextView textView = findViewById(R.id.resultText);

        String percentage;
        // This check comes before the zero case, so a total of 0 with a score of 0 shows the
        // full-marks message and never reaches the division.
        if (score == total) {
            textView.setText(getString(R.string.score) + " " + score + "/" + total + "\n\n" + getString(R.string.brilliant));
        } else if (score == 0) {
            textView.setText(getString(R.string.score) + " " + score + "/" + total + "\n\n" + getString(R.string.oops));
        } else {
            // 7 of 10 gives 70.0 and prints as "70.00". String.format uses the default locale set
            // above, so under "de" it prints "70,00".
            double perc = ((double) score / total) * 100;
            percentage = String.format("%.2f", perc);
            textView.setText(getString(R.string.score) + " " + score + "/" + total + "\n\n" + getString(R.string.percentage) + " " + percentage + " %");
        }
        loadAds();

    }

    /**
     * Opens a fresh start screen on top of this one; this activity is not finished.
     */
    public void playAgain(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

}
