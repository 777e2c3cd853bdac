/*
 * Checks that the language picked in MainActivity's menu dialog is kept across a restart. Picking
 * the fourth entry stores "in" under lang_key in the lang_file preferences. After the activity is
 * recreated, the start screen and the quiz it opens show translated text, while a fresh start
 * shows English.
 */
package com.gallalix.mathschallange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void pickedLanguageShowsAfterRestartAndEnglishWithoutOne() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("Maths Quiz", main.getSupportActionBar().getTitle());

        shadowOf(main).clickMenuItem(R.id.lang);
        // Item index 3 is zero-based, so this is the fourth entry. The next assertion shows the
        // preference is already written on the item click, before the positive button is pressed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("in", main.getSharedPreferences("lang_file", Context.MODE_PRIVATE).getString("lang_key", null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's posted click handling before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() builds a new activity instance, so the translated title below can only come
        // from the saved preference.
        main = controller.recreate().get();
        assertEquals("Kuis Matematika", main.getSupportActionBar().getTitle());
        assertEquals("Rentang, misalnya 10-50", ((EditText) main.findViewById(R.id.editText11)).getHint());
        assertEquals("Pembagian", ((Button) main.findViewById(R.id.divideButton)).getText());

        main.findViewById(R.id.addButton).performClick();
        AddActivity quiz = Robolectric.buildActivity(AddActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Kuis", quiz.getSupportActionBar().getTitle());
    }
}
