/*
 * Exercises the game's popups and paid features: the hint popup with its coin costs, the
 * free-hints and remove-ads products stored as preferences, how often the interstitial ad shows,
 * the rating prompt and the ask-a-friend share. Each test opens a game from a fresh first start
 * through Phone, so it begins with 10 coins, and drives it by tapping views and idling the main
 * looper. The hint buttons sit in a dialog, so hint opens the popup first and then taps inside the
 * latest dialog. playTo answers question after question, crossing into later categories, to reach
 * the answer counts that bring up ads or the rating prompt.
 */
package com.peldenor.americandadquiz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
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
        // Spaces are stripped because each box holds one letter, so box i matches character i of
        // this string.
        String answer = answerOf(game).replace(" ", "");

        hint(game, R.id.revealLetterButton);
        // Revealing a letter costs 2: 10 coins become 8.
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
        // Exactly one box is filled, and it holds the letter for its position in the reveal
        // colour.
        assertEquals(1, filled);

        hint(game, R.id.removeLettersButton);
        // Removing letters costs 5 more: 8 coins become 3.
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
        // Once both lists are sorted, the visible letter buttons must be exactly the letters the
        // unrevealed boxes still need, duplicates included.
        assertEquals(needed, shown);

        hint(game, R.id.removeLettersButton);
        assertEquals("Letters have already been removed!", ShadowToast.getTextOfLatestToast());
        hint(game, R.id.revealAnswerButton);
        assertEquals("You do not have enough coins!", ShadowToast.getTextOfLatestToast());
        assertEquals("Coins: 3", text(game, R.id.coinTextView));
        // The refused reveal leaves both the coins and the answered count unchanged.
        assertEquals(0, game.db.answeredQuestions());

        hint(game, R.id.watchAdButton);
        // Watching the ad adds 30: 3 coins become 33.
        assertEquals("Coins: 33", text(game, R.id.coinTextView));
        hint(game, R.id.revealAnswerButton);
        assertEquals(1, game.db.answeredQuestions());
        // Answering earns one coin, as the free-hints test shows with 10 becoming 11, so revealing
        // the answer costs 10 here: 33 - 10 + 1 = 24.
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
        // All three hints are free, so the only change is the coin for answering: 10 becomes 11.
        assertEquals("Coins: 11", text(game, R.id.coinTextView));
    }

    @Test
    public void theInterstitialShowsAtEveryNinthAnswerUnlessRemoveAdsIsOwned() {
        Game game = playTo(Phone.openGame("Trivia"), 9);
        // At the ninth answer the ad is loaded and waiting; performClick without idling lets the
        // field be checked right after Next clears it.
        assertNotNull(game.mInterstitialAd);
        game.findViewById(R.id.nextQuestion).performClick();
        assertNull(game.mInterstitialAd);
        // Idles so the work queued by Next runs before play goes on.
        Phone.idle();

        playTo(game, 10);
        game.findViewById(R.id.nextQuestion).performClick();
        // Ten is not a multiple of nine, so Next leaves the ad unshown.
        assertNotNull(game.mInterstitialAd);

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.remove_ads_productid), true).commit();
        playTo(game, 18);
        game.findViewById(R.id.nextQuestion).performClick();
        // At eighteen answers the ad stays unshown because remove-ads is owned.
        assertNotNull(game.mInterstitialAd);
    }

    @Test
    public void theRatingPromptComesOnceAtFiftyTwoAnswersAndLeadsToTheStoreOrToFeedback() {
        Game game = playTo(Phone.openGame("Trivia"), 52);
        assertEquals("Missing Words: Episodes", text(game, R.id.categoryLevelTextView));
        // No dialog has appeared before Next is tapped on the fifty-second answer.
        assertNull(ShadowDialog.getLatestDialog());
        tap(game, R.id.nextQuestion);
        Dialog enjoying = ShadowDialog.getLatestDialog();
        assertNotNull(enjoying.findViewById(R.id.enjoyingGameTextView));

        tap(enjoying.findViewById(R.id.yesEnjoyingButton));
        Dialog review = ShadowDialog.getLatestDialog();
        tap(review.findViewById(R.id.yesReviewButton));
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.peldenor.americandadquiz"), store.getData());

        playTo(game, 61);
        tap(game, R.id.nextQuestion);
        // The latest dialog is still the review one, so Next at the sixty-first answer opened no
        // new prompt.
        assertSame(review, ShadowDialog.getLatestDialog());

        // Called directly because the prompt does not come up on its own a second time.
        game.showEnjoyingGamePopup();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.notEnjoyingButton));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.feedbackTextView));
    }

    @Test
    public void askAFriendSharesAScreenshotThroughTheFileProvider() {
        Game game = Phone.openGame("Trivia");
        tap(game, R.id.askAFriendButton);

        File image = new File(new File(context.getCacheDir(), "images"), "image.png");
        // The screenshot is written to images/image.png under the cache directory before it is
        // shared.
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The content URI takes the app package as authority and names the same images/image.png
        // path.
        Uri uri = Uri.parse("content://com.peldenor.americandadquiz/images/image.png");
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // the image stays the intent's data, labelled as a PNG
        assertEquals(uri, share.getData());
        assertEquals("image/png", share.getType());
    }

    // Opens the hint popup and taps one of its buttons
    private static void hint(Game game, int button) {
        tap(game, R.id.hintButton);
        tap(ShadowDialog.getLatestDialog().findViewById(button));
    }

    // Plays on by tapping letters, category after category in the order of the categories screen,
    // until the given answered count, and returns the game of that answer before its Next is tapped
    private static Game playTo(Game game, int answered) {
        // Stops only when the count equals the target; the count rises by one per pass, so the
        // target must be above the count already reached.
        while (true) {
            spell(game, answerOf(game));
            if (game.db.answeredQuestions() == answered) {
                return game;
            }
            tap(game, R.id.nextQuestion);
            // peek leaves the intent in place so Phone.follow can still take it.
            Intent next = shadowOf(game).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(CategoryComplete.class.getName())) {
                CategoryComplete complete = Phone.follow(game);
                tap(complete, R.id.backToCategoryScreen);
                CategoryScreen categories = Phone.follow(complete);
                ViewGroup holder = categories.findViewById(R.id.categoryHolder);
                // Taps category buttons from the top until one starts an activity; completed
                // categories only show a toast and start nothing.
                for (int i = 0; shadowOf(categories).peekNextStartedActivity() == null; i++) {
                    tap(holder.getChildAt(i));
                }
                game = Phone.follow(categories);
            }
        }
    }
}
