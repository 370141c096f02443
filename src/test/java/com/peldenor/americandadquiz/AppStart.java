package com.peldenor.americandadquiz;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

// Starts the app in Robolectric as a phone would (README: the start command) and prints what the
// menu shows. The test command does not run it.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MenuScreen menu = Phone.start();
        int[] views = {R.id.appNameTextView, R.id.correctAnswerTotalTextView, R.id.playButton,
                R.id.shopButton, R.id.infoButton, R.id.extrasButton, R.id.settingsButton};
        for (int id : views) {
            // Every listed id is cast to TextView; the buttons pass because Button extends
            // TextView.
            System.out.println(((TextView) menu.findViewById(id)).getText());
        }
    }

    /**
     * Runs the test through JUnitCore without a test runner, prints each failure's trace to stderr
     * and exits 0 only if every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
