/*
 * Checks a first and a repeated start of the app under Robolectric: the questions asset goes into
 * the database once, the default preferences are written, and the menu shows the answered total
 * and opens each screen. Each test begins with Phone.start, which runs the launch screen's setup
 * task to the end before following into the menu. The expected question count comes from
 * questionLines, which counts the asset's lines, so the tests assume one question per line.
 */
package com.peldenor.americandadquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import static com.peldenor.americandadquiz.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartLoadsTheQuestionsSetsTheDefaultsAndOpensTheMenu() throws Exception {
        MenuScreen menu = Phone.start();

        List<Question> questions = new DBHandler(context).getAllQuestions();
        assertEquals(questionLines(), questions.size());
        Question first = questions.get(0);
        assertEquals(1, first.getId());
        assertEquals("AMERICANDADTRIVIA", first.getCategory());
        assertEquals("What colour do you get by mixing blue and yellow?", first.getQuestion());
        assertEquals("GREEN", first.getAnswer());
        assertEquals(0, first.getAnswered());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(prefs.getBoolean("sound", false));
        assertTrue(prefs.getBoolean("themedFont", false));
        assertFalse(prefs.getBoolean("darkTheme", true));
        // The flag stored under the asset's file name is expected to be true once that file has
        // been loaded.
        assertTrue(prefs.getBoolean("americandadquestions.txt", false));
        assertEquals("Answered: 0 / " + questionLines(), text(menu, R.id.correctAnswerTotalTextView));
    }

    @Test
    public void aSecondStartLoadsNoQuestionTwice() {
        Phone.start();
        Phone.start();
        // Two starts must still give one row per asset line, so the loader does not insert the
        // file a second time.
        assertEquals(questionLines(), new DBHandler(context).totalQuestions());
    }

    @Test
    public void theMenuCountsTheAnsweredQuestionsOpensEachScreenAndBackLeavesTheApp() {
        Phone.start();
        DBHandler db = new DBHandler(context);
        db.updateAnsweredQuestion(db.getUnansweredQuestion("AMERICANDADTRIVIA"));
        db.updateAnsweredQuestion(db.getUnansweredQuestion("AMERICANDADQUOTES"));
        // The menu is built after the two updates, so the total it shows is expected to include
        // both.
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        assertEquals("Answered: 2 / " + questionLines(), text(menu, R.id.correctAnswerTotalTextView));

        int[] buttons = {R.id.playButton, R.id.shopButton, R.id.infoButton, R.id.extrasButton, R.id.settingsButton};
        Class<?>[] screens = {CategoryScreen.class, ShopScreen.class, InfoScreen.class, Extras.class, SettingsScreen.class};
        for (int i = 0; i < buttons.length; i++) {
            Phone.tap(menu, buttons[i]);
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // screen started by its own tap.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    static int questionLines() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("americandadquestions.txt")))) {
            // Every line counts as one question, blank lines included.
            return (int) reader.lines().count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
