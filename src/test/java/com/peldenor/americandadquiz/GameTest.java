/*
 * Covers the categories screen and the core answering loop: category labels with their progress,
 * filling and clearing answer boxes, right and wrong answers, the layout of the answer rows,
 * completing a category and the sound effects. Games are reached through Phone from a fresh first
 * start, and the expected answer is looked up in the database by the question text shown. Letters
 * go in by tapping visible letter buttons, so the number of visible buttons shows which letters
 * are in boxes. Where a test needs a certain question or category state, it changes the database
 * directly through DBHandler.
 */
package com.peldenor.americandadquiz;

import android.content.Context;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static com.peldenor.americandadquiz.Phone.answerOf;
import static com.peldenor.americandadquiz.Phone.boxes;
import static com.peldenor.americandadquiz.Phone.spell;
import static com.peldenor.americandadquiz.Phone.tap;
import static com.peldenor.americandadquiz.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theCategoriesShowTheirProgressAndCoinsAndOpenTheGameOnOneOfTheirQuestions() {
        CategoryScreen categories = Phone.openCategories(Phone.start());
        assertEquals("Coins: 10", text(categories, R.id.categoryCoinTextView));
        LinearLayout holder = categories.findViewById(R.id.categoryHolder);
        assertEquals(3, holder.getChildCount());
        // Each category button reads its name, a line break, then answered over total.
        assertEquals("Trivia\n0 / 21", ((Button) holder.getChildAt(0)).getText().toString());
        assertEquals("Missing Words: Episodes\n0 / 21", ((Button) holder.getChildAt(2)).getText().toString());

        tap(Phone.categoryButton(categories, "Quotes"));
        Game game = Phone.follow(categories);
        assertEquals("Quotes", text(game, R.id.categoryLevelTextView));
        // getUnansweredQuestion for the quotes category returns a question of that category.
        assertEquals("AMERICANDADQUOTES", game.db.getUnansweredQuestion("AMERICANDADQUOTES").getCategory());
        assertTrue(text(game, R.id.questionText).startsWith("Complete the saying"));
        // Compared with the full answer, so the question shown is expected to have no spaces in
        // its answer.
        assertEquals(answerOf(game).length(), boxes(game).size());

        tap(game, R.id.backButton);
        assertEquals(CategoryScreen.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spellingTheAnswerMarksItAnsweredEarnsACoinAndShowsTheAnswer() {
        Game game = Phone.openGame("Trivia");
        String answer = answerOf(game);
        spell(game, answer);

        // One correct answer counts for Trivia only and raises the coins from 10 to 11.
        assertEquals(1, game.db.answeredQuestionsFor("AMERICANDADTRIVIA"));
        assertEquals("Coins: 11", text(game, R.id.coinTextView));
        assertEquals(answer, text(game, R.id.answerTextView));
        assertEquals(View.VISIBLE, game.findViewById(R.id.correctTextView).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.answerTextLayout).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.nextQuestion).getVisibility());
    }

    @Test
    public void aWrongSpellingShowsIncorrectAndLeavesTheLettersInTheirBoxes() {
        Game game = Phone.openGame("Trivia");
        String answer = answerOf(game).replace(" ", "");
        // Swapping the first two letters makes a wrong spelling only when those letters differ;
        // GREEN, for example, becomes RGEEN.
        String swapped = answer.charAt(1) + answer.substring(0, 1) + answer.substring(2);
        spell(game, swapped);

        assertEquals(View.VISIBLE, game.findViewById(R.id.incorrectAnswerTextView).getVisibility());
        StringBuilder typed = new StringBuilder();
        for (AnswerBox box : boxes(game)) {
            typed.append(box.getText());
        }
        // After a wrong answer the letters stay in their boxes in the order they were typed.
        assertEquals(swapped, typed.toString());
        assertEquals(0, game.db.answeredQuestions());
        assertEquals("Coins: 10", text(game, R.id.coinTextView));
    }

    @Test
    public void aFilledBoxEmptiesOnATapAndClearEmptiesTheTypedBoxesButNotTheRevealedOnes() {
        Game game = Phone.openGame("Quotes");
        String answer = answerOf(game);
        List<AnswerBox> boxes = boxes(game);
        int shownBefore = shownLetters(game);

        spell(game, answer.substring(0, 2));
        assertEquals(answer.substring(0, 1), boxes.get(0).getText().toString());
        assertEquals(answer.substring(1, 2), boxes.get(1).getText().toString());
        // Each typed letter hides the button it came from.
        assertEquals(shownBefore - 2, shownLetters(game));

        tap(boxes.get(0));
        assertEquals("", boxes.get(0).getText().toString());
        // Emptying a box shows its letter button again.
        assertEquals(shownBefore - 1, shownLetters(game));
        spell(game, answer.substring(0, 1));
        assertEquals(answer.substring(0, 1), boxes.get(0).getText().toString());

        // Reveals one more box directly, without the hint popup.
        game.revealLetter();
        tap(game, R.id.clearAnswerButton);
        int revealed = 0;
        for (AnswerBox box : boxes) {
            if (box.getRevealed()) {
                revealed++;
                assertEquals(1, box.getText().length());
            } else {
                assertEquals("", box.getText().toString());
            }
        }
        assertEquals(1, revealed);
        // Clear brings back the buttons of the typed letters, but the revealed letter's button
        // stays hidden, so one button fewer shows than at the start.
        assertEquals(shownBefore - 1, shownLetters(game));
    }

    @Test
    public void eachWordOfTheAnswerGetsItsOwnRowOfSquaresThatFitEightToARow() {
        MenuScreen menu = Phone.start();
        DBHandler db = new DBHandler(context);
        for (Question question : db.getAllQuestions()) {
            // Every question except this one is marked answered, so Trivia can only show it.
            if (!question.getAnswer().equals("BALD EAGLE")) {
                db.updateAnsweredQuestion(question);
            }
        }
        CategoryScreen categories = Phone.openCategories(menu);
        tap(Phone.categoryButton(categories, "Trivia"));
        Game game = Phone.follow(categories);
        ViewGroup rows = game.findViewById(R.id.answerboxLayout);
        assertEquals(2, rows.getChildCount());
        assertEquals(4, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        // BALD and EAGLE each get their own row, of 4 and 5 boxes.
        assertEquals(5, ((ViewGroup) rows.getChildAt(1)).getChildCount());

        ViewGroup top = game.findViewById(R.id.topButtonLayout);
        View last = top.getChildAt(7);
        assertTrue(last.getWidth() > 0);
        // The eighth letter button of the top row is square, as wide as an answer box, and still
        // inside the row.
        assertEquals(last.getWidth(), last.getHeight());
        assertEquals(last.getWidth(), boxes(game).get(0).getWidth());
        assertTrue(last.getRight() <= top.getWidth());
    }

    @Test
    public void nextGoesThroughTheCategoryToCategoryCompleteAndTheCompleteCategoryOnlyToasts() {
        Game game = Phone.openGame("Missing Words: Episodes");
        // Loops 21 times, the total the categories screen shows for this category.
        for (int i = 0; i < 21; i++) {
            String answer = answerOf(game);
            spell(game, answer);
            // The category's count rises by exactly one for each answer.
            assertEquals(i + 1, game.db.answeredQuestionsFor("AMERICANDADMWEP"));
            tap(game, R.id.nextQuestion);
        }
        CategoryComplete complete = Phone.follow(game);
        assertEquals("Congratulations you have completed the Missing Words: Episodes category! Well done!",
                text(complete, R.id.categoryCompleteTextView));

        tap(complete, R.id.backToCategoryScreen);
        CategoryScreen categories = Phone.follow(complete);
        assertEquals("Missing Words: Episodes\n21 / 21", Phone.categoryButton(categories, "Missing Words: Episodes").getText().toString());
        tap(Phone.categoryButton(categories, "Missing Words: Episodes"));
        // A completed category starts nothing and only shows a toast.
        assertNull(shadowOf(categories).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have answered all the questions for that category!"));
    }

    @Test
    public void theSoundsPlayOnlyWithSoundOn() throws Exception {
        Game game = Phone.openGame("Trivia");
        // Taken by reflection so the shadow can report which sound resources were played.
        SoundPool pool = soundPool(game);
        String answer = answerOf(game);
        spell(game, answer.substring(0, 1));
        tap(boxes(game).get(0));
        spell(game, answer);
        // A letter tap, an emptied box and a correct answer each played their own sound.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.buttonclicknoise2));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.removeletternoise));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.correctanswernoise));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sound", false).commit();
        // Cleared so that only plays made after the sound is switched off are checked.
        shadowOf(pool).clearPlayed();
        tap(game, R.id.nextQuestion);
        spell(game, answerOf(game));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.buttonclicknoise2));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.correctanswernoise));
    }

    private static int shownLetters(Game game) {
        // Counts the letter buttons that are still visible, that is, not yet used in a box.
        int shown = 0;
        for (int id : game.getLetterButtonIds()) {
            if (game.findViewById(id).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }

    private static SoundPool soundPool(Game game) throws Exception {
        // The pool is the private soundPool field of the game's sound handler.
        Field field = SoundEffectHandler.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(game.soundEffectPlayer);
    }
}
