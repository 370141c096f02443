package com.peldenor.americandadquiz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.peldenor.americandadquiz.Phone.answerOf;
import static com.peldenor.americandadquiz.Phone.boxes;
import static com.peldenor.americandadquiz.Phone.spell;
import static com.peldenor.americandadquiz.Phone.tap;
import static com.peldenor.americandadquiz.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePopupsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hintsSpendCoinsOnlyWhenThereAreEnoughAndTheAdEarnsThirty() {
        Game game = Phone.openGame("Trivia");
        String answer = answerOf(game).replace(" ", "");

        hint(game, R.id.revealLetterButton);
        assertEquals("Coins: 8", text(game, R.id.coinTextView));
        int filled = 0;
        List<AnswerBox> boxes = boxes(game);
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).getText().length() > 0) {
                filled++;
                assertEquals(answer.substring(i, i + 1), boxes.get(i).getText().toString());
                assertEquals(ContextCompat.getColor(context, R.color.revealletter),
                        boxes.get(i).getBackgroundTintList().getDefaultColor());
            }
        }
        assertEquals(1, filled);

        hint(game, R.id.removeLettersButton);
        assertEquals("Coins: 3", text(game, R.id.coinTextView));
        List<Character> shown = new ArrayList<>();
        for (int id : game.getLetterButtonIds()) {
            Button button = game.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                shown.add(button.getText().charAt(0));
            }
        }
        List<Character> needed = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (!boxes.get(i).getRevealed()) {
                needed.add(answer.charAt(i));
            }
        }
        shown.sort(null);
        needed.sort(null);
        assertEquals(needed, shown);

        hint(game, R.id.removeLettersButton);
        assertEquals("Letters have already been removed!", ShadowToast.getTextOfLatestToast());
        hint(game, R.id.revealAnswerButton);
        assertEquals("You do not have enough coins!", ShadowToast.getTextOfLatestToast());
        assertEquals("Coins: 3", text(game, R.id.coinTextView));
        assertEquals(0, game.db.answeredQuestions());

        hint(game, R.id.watchAdButton);
        assertEquals("Coins: 33", text(game, R.id.coinTextView));
        hint(game, R.id.revealAnswerButton);
        assertEquals(1, game.db.answeredQuestions());
        assertEquals("Coins: 24", text(game, R.id.coinTextView));
        assertEquals(answerOf(game), text(game, R.id.answerTextView));
    }

    @Test
    public void withTheRemoveCostOfHintsProductTheHintsAreFreeAndTheirLabelsDropThePrice() {
        Game game = Phone.openGame("Quotes");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.remove_cost_of_hints_productid), true).commit();
        tap(game, R.id.hintButton);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Reveal a Letter", ((Button) popup.findViewById(R.id.revealLetterButton)).getText().toString());
        assertEquals("Remove Extra Letters", ((Button) popup.findViewById(R.id.removeLettersButton)).getText().toString());
        assertEquals("Reveal Answer", ((Button) popup.findViewById(R.id.revealAnswerButton)).getText().toString());
        tap(popup.findViewById(R.id.closePopupButton));

        hint(game, R.id.revealLetterButton);
        hint(game, R.id.removeLettersButton);
        hint(game, R.id.revealAnswerButton);
        assertEquals(1, game.db.answeredQuestions());
        assertEquals("Coins: 11", text(game, R.id.coinTextView));
    }

    @Test
    public void theInterstitialShowsAtEveryNinthAnswerUnlessRemoveAdsIsOwned() {
        Game game = Phone.openGame("Trivia");
        answerAsTheNth(game, 9);
        assertNotNull(game.mInterstitialAd);
        game.findViewById(R.id.nextQuestion).performClick();
        assertNull(game.mInterstitialAd);
        Phone.idle();

        answerAsTheNth(game, 10);
        game.findViewById(R.id.nextQuestion).performClick();
        assertNotNull(game.mInterstitialAd);

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.remove_ads_productid), true).commit();
        answerAsTheNth(game, 18);
        game.findViewById(R.id.nextQuestion).performClick();
        assertNotNull(game.mInterstitialAd);
    }

    @Test
    public void theRatingPromptComesOnceAtFiftyTwoAnswersAndLeadsToTheStoreOrToFeedback() {
        Game game = Phone.openGame("Trivia");
        answerAsTheNth(game, 52);
        assertNull(ShadowDialog.getLatestDialog());
        tap(game, R.id.nextQuestion);
        Dialog enjoying = ShadowDialog.getLatestDialog();
        assertNotNull(enjoying.findViewById(R.id.enjoyingGameTextView));

        tap(enjoying.findViewById(R.id.yesEnjoyingButton));
        Dialog review = ShadowDialog.getLatestDialog();
        tap(review.findViewById(R.id.yesReviewButton));
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.peldenor.americandadquiz"), store.getData());

        answerAsTheNth(game, 61);
        tap(game, R.id.nextQuestion);
        assertSame(review, ShadowDialog.getLatestDialog());

        game.showEnjoyingGamePopup();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.notEnjoyingButton));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.feedbackTextView));
    }

    @Test
    public void askAFriendSharesAScreenshotThroughTheFileProvider() {
        Game game = Phone.openGame("Trivia");
        tap(game, R.id.askAFriendButton);

        File image = new File(new File(context.getCacheDir(), "images"), "image.png");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://com.peldenor.americandadquiz/images/image.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // Opens the hint popup and taps one of its buttons
    private static void hint(Game game, int button) {
        tap(game, R.id.hintButton);
        tap(ShadowDialog.getLatestDialog().findViewById(button));
    }

    // Answers the game's question as the given answered count, after adding answered questions of
    // another category to reach it
    private static void answerAsTheNth(Game game, int answered) {
        ArrayList<Question> questions = new ArrayList<>();
        DBHandler db = game.db;
        int count = answered - 1 - db.answeredQuestions();
        int id = db.totalQuestions() + 1;
        for (int i = 0; i < count; i++) {
            questions.add(new Question(id + i, "AMERICANDADQUOTES", "Extra question " + (id + i), "EXTRA", 1));
        }
        db.addQuestionInfo(questions);
        spell(game, answerOf(game));
        assertEquals(answered, db.answeredQuestions());
    }
}
