/*
 * Runs one quiz screen in which the player spells the answer to a question by tapping sixteen
 * letter buttons that fill a row of answer boxes, one box per non-space character of the answer.
 * onCreate reads the category from the launching intent, styles the screen from saved preferences,
 * starts loading an interstitial and a rewarded ad, and calls createGame, which takes an
 * unanswered question from the database and builds the boxes and letter buttons. Tapping letters,
 * emptying boxes and buying hints keep box texts and button visibility in step through
 * updateAvailableLetters, removeLetters and the source button stored as each box's tag. A coin
 * balance kept in shared preferences pays for hints and grows by one on each call to
 * answeredCorrectly and by thirty for each rewarded ad watched.
 */
package com.peldenor.americandadquiz;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Game extends AppCompatActivity
{
    /**
     * Database key for the current category, read from the "category" extra; every DBHandler count
     * and question lookup in this activity is keyed by it.
     */
    protected String category;
    /**
     * Display label from the "uicategory" extra, shown in the header and passed on to
     * CategoryComplete when the category is finished.
     */
    protected String uiCategory;
    protected DBHandler db;
    /**
     * Null until the load callback in loadAd stores an ad, and set back to null when that ad is
     * shown or a load fails, so displayAd must test it before use.
     */
    protected InterstitialAd mInterstitialAd;
    /**
     * Same life cycle as mInterstitialAd but filled by createAndLoadRewardedAd and cleared in
     * watchVideoAd once the ad is on screen.
     */
    protected RewardedAd mRewardedAd;
    protected SoundEffectHandler soundEffectPlayer;

    private SharedPreferences prefs;
    /**
     * Question currently on screen; createGame replaces it and the box, letter and hint logic all
     * read its answer and removed-letters flag.
     */
    private Question question;
    /**
     * Boxes in answer order with spaces skipped, so index i matches character i of the answer
     * without spaces; revealLetter and checkAnswer depend on that mapping.
     */
    private ArrayList<AnswerBox> answerBoxes = new ArrayList<>();
    /**
     * Read once in onCreate; the theme, font and size choices are not reloaded while the activity
     * lives.
     */
    private boolean darkTheme;
    private boolean themedFont;
    private String fontSize;

    /**
     * Letters for the sixteen buttons, kept between calls to displayLetterButtons and set to null
     * in nextQuestion so the next question gets a fresh set.
     */
    private ArrayList<Character> charList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The launching intent, preference fields and db must all be set before createGame, which
        // queries the database and styles boxes from darkTheme, themedFont and fontSize.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_game);

        db = new DBHandler(this);

        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        uiCategory = intent.getStringExtra("uicategory");

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // fontSize and themedFont are passed to every ConstantValues size lookup below, so they
        // pick the text size tier for the whole screen.
        fontSize = prefs.getString("fontSize", "Default");

        TextView categoryLevelTextView = findViewById(R.id.categoryLevelTextView);
        categoryLevelTextView.setText(uiCategory);

        themedFont =  prefs.getBoolean("themedFont", true);
        darkTheme = prefs.getBoolean("darkTheme",true);

        ConstraintLayout gameLayout = findViewById(R.id.gameLayout);
        if(darkTheme)
        {
            // Dark theme uses the game background drawable, light theme the light one; the same
            // flag later picks the box tint and text color.
            gameLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.game_background));
        } else {
            gameLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.light_background));
        }

        soundEffectPlayer = new SoundEffectHandler(this);

        // The screen stays on while this activity is in front, so it does not dim while the player
        // thinks.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both ad loads are asynchronous; they are started early so an ad may be ready by the time
        // displayAd or watchVideoAd is called.
        createAndLoadRewardedAd();
        loadAd();
        // createGame builds the question, boxes and letters; the sizing and text calls after it
        // only restyle the fixed views and letter buttons.
        createGame();
        updateCoinView();
        updateButtonSizes();
        updateTextAttributes();
    }

    /**
     * Shows the stored coin balance in the header. Every place in this activity that changes the
     * balance calls this afterward so the label matches preferences.
     */
    protected void updateCoinView()
    {
        TextView coinTextView = findViewById(R.id.coinTextView);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The first time a balance is needed, 10 coins are written, so later getInt calls with a
        // fallback of 10 and the stored value agree.
        if (prefs.contains("coins") == false)
        {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("coins", 10);
            edit.apply();
        }

        int currentCoins = prefs.getInt("coins", 10);

        coinTextView.setText(getString(R.string.coins) + ": " + currentCoins);
    }

    /**
     * Click handler for the next-question control. When the category's answered count has reached
     * its total it opens CategoryComplete; otherwise it undoes the solved question's screen state,
     * may show an interstitial, and builds a new question.
     */
    public void nextQuestion(View v)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Checked only until the popup has been shown once, because showEnjoyingGamePopup writes
        // this key before displaying the dialog.
        if (prefs.contains("shownEnjoyingGame") == false)
        {
            shouldShowEnjoyingGamePopup();
        }

        // Using <= means the category counts as finished whenever answered meets or passes the
        // total, for example 20 of 20.
        if (db.totalQuestionsFor(category) <= db.answeredQuestionsFor(category))
        {
            Intent intent = new Intent(Game.this, CategoryComplete.class);
            intent.putExtra("category", uiCategory);
            startActivity(intent);
        }
        else
        {
            // restoreButtons reads the tags of the current boxes, so it has to run before
            // createGame swaps in a new answerBoxes list; deleteBoxes then hides the old boxes.
            restoreButtons();
            deleteBoxes();
            // Clearing charList makes displayLetterButtons generate new letters for the next
            // answer instead of reusing the old set.
            charList = null;
            LinearLayout topButtonLayout = findViewById(R.id.topButtonLayout);
            LinearLayout bottomButtonLayout = findViewById(R.id.bottomButtonLayout);
            // The letter rows, box area and answer text are set back to their in-play visibility,
            // reversing what answeredCorrectly did.
            topButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            LinearLayout answerBoxLayout = findViewById(R.id.answerboxLayout);
            answerBoxLayout.setVisibility(View.VISIBLE);
            LinearLayout answerTextLayout = findViewById(R.id.answerTextLayout);
            answerTextLayout.setVisibility(View.GONE);
            TextView answerTextView = findViewById(R.id.answerTextView);
            answerTextView.setVisibility(View.GONE);
            TextView correctTextView = findViewById(R.id.correctTextView);
            correctTextView.setVisibility(View.GONE);
            int answeredQuestions = db.answeredQuestions();
            // An interstitial is shown when no remove-ads purchase key is stored and the total
            // answered count is a nonzero multiple of 9, for example 9, 18 or 27; a count of 0
            // never triggers it.
            if (!prefs.contains(getString(R.string.remove_ads_productid)) && (answeredQuestions % 9 == 0
                    && answeredQuestions != 0))
            {
                displayAd();
                // Asks for the next interstitial; displayAd's own callbacks can also start a load,
                // and whichever callback runs last decides what mInterstitialAd holds.
                loadAd();
            }
            createGame();
        }
    }

    /**
     * Click handler for the clear control; resetGame empties the player's boxes but keeps revealed
     * letters and the removed-letters filter.
     */
    public void clearAnswer(View v)
    {
        resetGame();
    }

    /**
     * Starts an asynchronous interstitial load for the ad unit id in resources; the result only
     * reaches mInterstitialAd when a callback runs, so callers may still find it null.
     */
    public void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_ad), adRequest,
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
                    {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
                    {
                        mInterstitialAd = null;
                    }
                }
        );
        }

    /**
     * Shows the stored interstitial if one has loaded; when none is ready it logs and requests
     * another load so a later call can succeed.
     */
    public void displayAd()
    {
        if (mInterstitialAd != null)
        {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
            {
                @Override
                public void onAdDismissedFullScreenContent()
                {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError)
                {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent()
                {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null;
                    // The shown ad is dropped and a replacement is requested at once, so the next
                    // multiple of nine can show a fresh ad.
                    loadAd();
                    Log.d("TAG", "The ad was shown.");
                }
            });
            // The callback is attached before show so the dismissal, failure and shown events all
            // reach the handlers above.
            mInterstitialAd.show(Game.this);
        }
        else
        {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            loadAd();
        }
    }

    /**
     * Puts the per-question controls back to their starting visibility, then loads a new
     * unanswered question and builds its text, boxes and letter buttons.
     */
    public void createGame()
    {
        TextView answerTextView = findViewById(R.id.answerTextView);
        answerTextView.setVisibility(View.GONE);
        TextView correctTextView = findViewById(R.id.correctTextView);
        correctTextView.setVisibility(View.GONE);
        Button hintButton = findViewById(R.id.hintButton);
        hintButton.setVisibility(View.VISIBLE);
        Button askAFriendButton = findViewById(R.id.askAFriendButton);
        askAFriendButton.setVisibility(View.VISIBLE);
        Button clearAnswerButton = findViewById(R.id.clearAnswerButton);
        clearAnswerButton.setVisibility(View.VISIBLE);
        TextView incorrectAnswerTextView = findViewById(R.id.incorrectAnswerTextView);
        incorrectAnswerTextView.setVisibility(View.GONE);
        // The returned question is used directly; displayQuestion, displayAnswerBoxes and the
        // letter generator all read from it, so it must be set before those calls.
        question = db.getUnansweredQuestion(category);
        displayQuestion(question);
        displayAnswerBoxes();
        displayLetterButtons();
    }

    /**
     * Adds rows of square answer boxes to answerboxLayout, starting a new horizontal row at each
     * space so each word gets its own row. Example: for "AB CD" it adds a row with two boxes, then
     * a second row with two more, and answerBoxes ends with four entries.
     */
    public void displayAnswerBoxes()
    {
        ViewGroup layout = findViewById(R.id.answerboxLayout);

        LinearLayout wordLayout = createWordLayout();
        // A fresh list per question, so indexes again line up with the non-space characters of the
        // new answer.
        answerBoxes = new ArrayList<>();
        layout.addView(wordLayout);
        // Boxes use the same pixel size as the letter buttons from updateButtonSizes.
        int size = getButtonPixelSize();

        for (int i = 0; i < question.getAnswer().length(); i++)
        {
            // startsWith(" ", i) is true only when the character at index i is a space.
            if (!(question.getAnswer().startsWith(" ", i)))
            {
                AnswerBox b = new AnswerBox(this);

                // The minimums are cleared first so the box can take exactly the computed size
                // instead of a larger default minimum.
                b.setMinimumWidth(0);
                b.setMinimumHeight(0);
                b.setWidth(size);
                b.setHeight(size);
                b.setGravity(Gravity.CENTER);

                // Dark theme tints boxes white and light theme grey; turnAnswerBoxesRedBriefly
                // later restores whichever tint a box had.
                if (darkTheme)
                {
                    b.setBackgroundTintList
                            (ContextCompat.getColorStateList(getApplicationContext(), R.color.whitecolor));
                } else {
                    b.setBackgroundTintList
                            (ContextCompat.getColorStateList(getApplicationContext(), R.color.greycolor));
                }

                Typeface font;
                if (themedFont == true)
                {
                    font = FontCache.get(getString(R.string.game_font), this);
                } else {
                    font = FontCache.get("defaultfont.ttf", this);
                }

                // A null font from FontCache leaves the box with its default typeface.
                if (font != null)
                {
                    b.setTypeface(font);
                }
                if(checkIsTablet() == true)
                {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
                } else {
                    b.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
                }

                // Tapping a filled box empties it; updateAvailableLetters then rebuilds which
                // letter buttons show from all box texts, and removeLetters reapplies the hint
                // filter if it was bought. Revealed boxes lose this listener in revealLetter, so
                // they cannot be emptied.
                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        TextView incorrectAnswerTextView = findViewById(R.id.incorrectAnswerTextView);
                        incorrectAnswerTextView.setVisibility(View.GONE);
                        soundEffectPlayer.playRemoveLetterSound();
                        Button myButton = (Button) view;
                        if (myButton.getText() != "")
                        {
                            myButton.setText("");
                        }
                        updateAvailableLetters();
                        if (question.hasRemovedLetters() == true)
                        {
                            removeLetters();
                        }
                    }
                });
                wordLayout.addView(b);
                answerBoxes.add(b);
            }
            else
            {
                // A space ends the current word and the following boxes go into this new row; two
                // spaces in a row would add an empty row.
                wordLayout = new LinearLayout(this); // New layout when you detect space.
                wordLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                wordLayout.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(wordLayout);
            }
        }
    }

    /**
     * Offers the feedback popup only after at least 50 answered questions and when that total
     * leaves remainder 7 modulo 9, for example 52, 61 or 70; 50 and 51 do not qualify. Because the
     * interstitial needs remainder 0, the two never fall on the same count.
     */
    protected void shouldShowEnjoyingGamePopup()
    {
        int answeredQuestions = db.answeredQuestions();

        if (answeredQuestions >= 50 && answeredQuestions % 9 == 7)
        {
            int categoryAnswered = db.answeredQuestionsFor(category);
            int categoryTotal = db.totalQuestionsFor(category);

            // When the category is complete nextQuestion goes on to CategoryComplete, so the popup
            // is not offered then.
            if (categoryAnswered != categoryTotal)
            {
                showEnjoyingGamePopup();
            }
        }
    }

    /**
     * Marks the popup as shown before displaying it, so nextQuestion stops checking even if the
     * dialog is dismissed without a choice. The yes answer leads to the review popup and the no
     * answer to the feedback popup.
     */
    public void showEnjoyingGamePopup()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("shownEnjoyingGame", true);
        editor.apply();
        final Dialog dialog = new Dialog(Game.this);
        dialog.setContentView(R.layout.enjoying_game_popup);
        dialog.show();

        TextView view = dialog.findViewById(R.id.enjoyingGameTextView);
        Button yesButton = dialog.findViewById(R.id.yesEnjoyingButton);
        Button notButton = dialog.findViewById(R.id.notEnjoyingButton);

        // Tablets get the small tablet size and phones the small phone size, the same tier the
        // rest of the screen's small text uses.
        if(checkIsTablet() == true)
        {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            notButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            notButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
        }

        Typeface font;

        if (themedFont == true)
        {
            font = FontCache.get(getString(R.string.game_font), this);
        }
        else
        {
            font = FontCache.get("defaultfont.ttf", this);
        }

        if (font != null)
        {
            view.setTypeface(font);
            yesButton.setTypeface(font);
            notButton.setTypeface(font);
        }


        // The dialog is dismissed before the follow-up popup opens, so only one dialog is on
        // screen at a time.
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                showReviewGamePopup();
            }
        });

        notButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                showProvideFeedbackPopup();
            }
        });
    }

    /**
     * Asks the player for a store review; the yes button opens the store listing and both buttons
     * close the dialog.
     */
    protected void showReviewGamePopup()
    {
        final Dialog dialog = new Dialog(Game.this);
        dialog.setContentView(R.layout.review_game_popup);
        dialog.show();

        TextView reviewText = dialog.findViewById(R.id.reviewGameTextView);
        Button addReviewButton = dialog.findViewById(R.id.yesReviewButton);
        Button noReviewButton = dialog.findViewById(R.id.noReviewButton);

        if(checkIsTablet() == true)
        {
            reviewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            addReviewButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            noReviewButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
        } else {
            reviewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            addReviewButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            noReviewButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
        }

        Typeface font;

        if (themedFont == true)
        {
            font = FontCache.get(getString(R.string.game_font), this);
        } else {
            font = FontCache.get("defaultfont.ttf", this);
        }

        if (font != null)
        {
            reviewText.setTypeface(font);
            addReviewButton.setTypeface(font);
            noReviewButton.setTypeface(font);
        }

        addReviewButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reviewGameButtonClicked();
                dialog.dismiss();
            }
        });

        noReviewButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    public void reviewGameButtonClicked()
    {
        openGooglePlayStore();
    }

    /**
     * Tries the market: URI first, which needs an installed app that handles it; when none does,
     * the ActivityNotFoundException fallback opens the web store page for the same package name.
     */
    private void openGooglePlayStore()
    {
        final String appPackageName = getPackageName();
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Shows a message with a single close button; it records nothing and sends nothing.
     */
    private void showProvideFeedbackPopup()
    {
        final Dialog dialog = new Dialog(Game.this);
        dialog.setContentView(R.layout.provide_feedback_popup);
        dialog.show();

        TextView view = dialog.findViewById(R.id.feedbackTextView);
        Button closeButton = dialog.findViewById(R.id.closeButton);

        if(checkIsTablet() == true)
        {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
        }

        Typeface font;

        if (themedFont == true)
        {
            font = FontCache.get(getString(R.string.game_font), this);
        }
        else
        {
            font = FontCache.get("defaultfont.ttf", this);
        }

        if (font != null)
        {
            view.setTypeface(font);
            closeButton.setTypeface(font);

        }

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks and spends in one step: when the balance covers the cost it deducts it, saves,
     * refreshes the label and returns true, otherwise it changes nothing and returns false.
     * Example: 7 coins and a cost of 5 leaves 2 and returns true; 4 coins and a cost of 5 returns
     * false.
     */
    protected boolean hasEnoughCoins(int coinsToSpend)
    {
        int currentCoins = prefs.getInt("coins", 10);

        if (currentCoins >= coinsToSpend)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("coins", currentCoins - coinsToSpend);
            editor.apply();
            updateCoinView();
            return true;
        }

        return false;
    }

    /**
     * Shared by all three paid hints when hasEnoughCoins returns false.
     */
    protected void showNotEnoughCoinsToast()
    {
        Toast notEnoughCoins = Toast.makeText(this, "You do not have enough coins!", Toast.LENGTH_SHORT);
        notEnoughCoins.show();
    }

    /**
     * Click handler for the letter buttons, ignored once every box has text. The tapped button is
     * hidden and its letter goes into the first empty box, which keeps the button as its tag;
     * checkFilled then judges the answer when the last box fills.
     */
    public void letterClick(View v)
    {
        if (checkAnswerFilled() == false)
        {
            soundEffectPlayer.playLetterClickSound();

            Button button = (Button) v;
            button.setVisibility(View.INVISIBLE);

            updateAnswerBoxes(button);
            checkFilled();
        }
    }

    protected void showLettersRemovedToast()
    {
        Toast lettersRemoved = Toast.makeText(this, "Letters have already been removed!", Toast.LENGTH_SHORT);
        lettersRemoved.show();
    }

    /**
     * Shows only the letter buttons still needed to finish the answer. It starts from the answer
     * without spaces and removes one occurrence of each letter already in a box, then walks the
     * sixteen buttons in id order, keeping one button per remaining letter and hiding the rest.
     * Example: answer "ANNA" with boxes A and three empty leaves "NNA", so one A and two N buttons
     * show.
     */
    protected void removeLetters()
    {
        int[] letterButtonIds = getLetterButtonIds();

        String remainingLetters = question.getNoSpacesAnswer();

        for (Button letterButton : answerBoxes)
        {
            CharSequence letter = letterButton.getText();

            // An empty box matches the empty string, and replaceFirst with an empty pattern leaves
            // the text unchanged, so empty boxes remove nothing.
            if (remainingLetters.contains(letterButton.getText()))
            {
                remainingLetters = remainingLetters.replaceFirst(letter.toString(), "");
            }
        }

        for (int letterButtonId : letterButtonIds)
        {
            Button letterButton = findViewById(letterButtonId);
            CharSequence letter = letterButton.getText();

            if (remainingLetters.contains(letter))
            {
                // Each kept button consumes its letter, so a letter needed twice keeps exactly two
                // buttons visible.
                remainingLetters = remainingLetters.replaceFirst(letter.toString(), "");

                letterButton.setVisibility(View.VISIBLE);
            } else {
                letterButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The sixteen letter-button ids in fixed order.
     */
    protected int[] getLetterButtonIds()
    {
        // The order matters: assignLettersToButtons maps charList index i to the i-th id, and the
        // first-visible-match loops in revealLetter and updateAvailableLetters scan in this order.
        return (new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9,
                R.id.button10, R.id.button11, R.id.button12, R.id.button13, R.id.button14,
                R.id.button15, R.id.button16});
    }

    /**
     * Opens the hint menu with fixed costs: 2 coins to reveal a letter, 5 to remove extra letters
     * and 10 to reveal the answer. A stored remove-cost-of-hints purchase key makes all three free
     * and replaces their labels; the watch-ad choice leaves the dialog open.
     */
    public void showHintsPopup(View v)
    {


        final Dialog dialog = new Dialog(Game.this);
        dialog.setContentView(R.layout.custom_popup);
        dialog.show();

        Button revealLetterButton = dialog.findViewById(R.id.revealLetterButton);
        Button removeLettersButton = dialog.findViewById(R.id.removeLettersButton);
        Button revealAnswerButton = dialog.findViewById(R.id.revealAnswerButton);
        Button watchAdButton = dialog.findViewById(R.id.watchAdButton);
        Button closePopupButton = dialog.findViewById(R.id.closePopupButton);

        if(checkIsTablet() == true)
        {
            revealLetterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            removeLettersButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            revealAnswerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            watchAdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            closePopupButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
        } else {
            revealLetterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            removeLettersButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            revealAnswerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            watchAdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            closePopupButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
        }

        Typeface font;

        if (themedFont == true)
        {
            font = FontCache.get(getString(R.string.game_font), this);
        }
        else
        {
            font = FontCache.get("defaultfont.ttf", this);
        }

        if (font != null)
        {
            revealLetterButton.setTypeface(font);
            removeLettersButton.setTypeface(font);
            revealAnswerButton.setTypeface(font);
            watchAdButton.setTypeface(font);
            closePopupButton.setTypeface(font);
        }

        // The same purchase key is checked again inside each click handler, so the free path
        // follows the stored key at the moment of the tap.
        if (prefs.contains(getString(R.string.remove_cost_of_hints_productid)) == true)
        {
            revealLetterButton.setText("Reveal a Letter");
            removeLettersButton.setText("Remove Extra Letters");
            revealAnswerButton.setText("Reveal Answer");
        }

        revealLetterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed after each tap whether or not the hint was bought.
                int neededCoins = 2;

                if (prefs.contains(getString(R.string.remove_cost_of_hints_productid)) == true)
                {
                    revealLetter();
                }
                else
                {
                    if (hasEnoughCoins(neededCoins) == true)
                    {
                        revealLetter();
                    }
                    else
                    {
                        showNotEnoughCoinsToast();
                    }
                }
                dialog.dismiss();
            }
        });

        removeLettersButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag lives on question, so once the filter is applied further taps only show
                // a toast and cost nothing.
                if (question.hasRemovedLetters())
                {
                    showLettersRemovedToast();
                }
                else {
                    int neededCoins = 5;

                    if (prefs.contains(getString(R.string.remove_cost_of_hints_productid)) == true)
                    {
                        removeLetters();
                        // The flag is set after filtering so later resets, box taps and reveals
                        // call removeLetters again and keep extra letters hidden.
                        question.setRemovedLetters(true);
                    }
                    else
                    {
                        if (hasEnoughCoins(neededCoins) == true)
                        {
                            // On the paid path the player's placed letters are cleared and their
                            // buttons restored before the filter runs.
                            resetGame();
                            removeLetters();
                            question.setRemovedLetters(true);
                        }
                        else
                        {
                            showNotEnoughCoinsToast();
                        }
                    }
                }
                dialog.dismiss();
            }
        });

        revealAnswerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int neededCoins = 10;

                if (prefs.contains(getString(R.string.remove_cost_of_hints_productid)) == true)
                {
                    // Marks the question solved exactly as a correct spelling would, including the
                    // one-coin reward added by answeredCorrectly.
                    answeredCorrectly();
                }
                else
                {
                    if (hasEnoughCoins(neededCoins) == true)
                    {
                        answeredCorrectly();
                    }
                    else
                    {
                        showNotEnoughCoinsToast();
                    }
                }
                dialog.dismiss();
            }
        });


        watchAdButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                watchVideoAd();
            }
        });

        closePopupButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Records the question as answered in the database, hides the letter rows, hint, clear and
     * ask-a-friend controls and all boxes, shows the full answer with its spaces and the correct
     * message, and adds one coin to the stored balance.
     */
    protected void answeredCorrectly()
    {
        TextView incorrectTextView = findViewById(R.id.incorrectAnswerTextView);
        incorrectTextView.setVisibility(View.GONE);
        // The question is stored as answered before any view changes, so the category counts in
        // nextQuestion include it.
        db.updateAnsweredQuestion(question);
        LinearLayout topButtonLayout = findViewById(R.id.topButtonLayout);
        LinearLayout bottomButtonLayout = findViewById(R.id.bottomButtonLayout);
        topButtonLayout.setVisibility(View.INVISIBLE);
        bottomButtonLayout.setVisibility(View.INVISIBLE);
        Button hintButton = findViewById(R.id.hintButton);
        hintButton.setVisibility(View.GONE);
        Button clearAnswer = findViewById(R.id.clearAnswerButton);
        clearAnswer.setVisibility(View.GONE);

        LinearLayout answerTextLayout = findViewById(R.id.answerTextLayout);
        answerTextLayout.setVisibility(View.VISIBLE);
        TextView answerTextView = findViewById(R.id.answerTextView);
        answerTextView.setText(question.getAnswer());
        answerTextView.setVisibility(View.VISIBLE);
        TextView correctTextView = findViewById(R.id.correctTextView);
        correctTextView.setVisibility(View.VISIBLE);
        setVisibilityOfAnswerBoxes();
        Button askAFriendButton = findViewById(R.id.askAFriendButton);
        askAFriendButton.setVisibility(View.GONE);
        // Fallback 10 matches the seed written by updateCoinView when no balance exists yet.
        int currentCoins = prefs.getInt("coins", 10);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("coins", currentCoins + 1);
        editor.apply();
        updateCoinView();
    }

    /**
     * Only hides boxes, using GONE so they also take no space while the answer text is shown.
     */
    private void setVisibilityOfAnswerBoxes()
    {
        for (Button b : answerBoxes)
        {
            b.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loaded rewarded ad, adds 30 coins when the reward callback fires and requests a
     * new ad; with no ad loaded it shows the failure toast, which also starts a load.
     */
    private void watchVideoAd()
    {
        if (mRewardedAd != null)
        {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
            {
                @Override
                public void onAdShowedFullScreenContent()
                {
                    // The shown ad is dropped so a second tap cannot show the same ad.
                    mRewardedAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    failedToShowAd();
                }

                @Override
                public void onAdDismissedFullScreenContent()
                {
                    // Dismissal and the reward callback both request a new ad, so two loads can be
                    // running; the last callback to finish sets mRewardedAd.
                    createAndLoadRewardedAd();
                }
            });
            mRewardedAd.show(this, new OnUserEarnedRewardListener()
            {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem)
                {
                    // Handle the reward.
                    Log.d("TAG", "The user earned the reward.");
                    // The reward is a flat 30 coins added to the stored balance; the RewardItem
                    // amount is not used.
                    int currentCoins = prefs.getInt("coins", 10);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("coins", currentCoins + 30);
                    editor.apply();
                    updateCoinView();
                    createAndLoadRewardedAd();
                }
            });
        }
        else
        {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            failedToShowAd();
        }
    }

    /**
     * Tells the player the ad could not be shown and starts another load so the next attempt may
     * find one ready.
     */
    public void failedToShowAd()
    {
        Toast adFailedToast = Toast.makeText(this, "There was a problem loading the AD, please try again later", Toast.LENGTH_SHORT);
        adFailedToast.show();
        createAndLoadRewardedAd();
    }

    /**
     * Asynchronous; mRewardedAd keeps its previous value until a callback runs, then holds the new
     * ad or null after a failure.
     */
    public void createAndLoadRewardedAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getString(R.string.rewarded_ad),adRequest, new RewardedAdLoadCallback()
        {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd)
            {
                mRewardedAd = rewardedAd;
            }
        });
    }

    /**
     * Clears the player's letters, picks a random unrevealed index into the answer without spaces,
     * writes the correct letter into that box, tints it, removes its click listener and hides one
     * matching visible letter button. Example: answer "CAT" and index 1 put "A" in the second box
     * and hide the first visible A button.
     */
    public void revealLetter()
    {
        // After resetGame the only filled boxes are earlier revealed ones, so the revealed letter
        // cannot clash with one the player placed.
        resetGame();
        String noSpacesAnswer = question.getNoSpacesAnswer();
        Random generator = new Random();
        // Index i of noSpacesAnswer matches answerBoxes.get(i) because boxes are created only for
        // non-space characters.
        int letterToReveal = generator.nextInt(noSpacesAnswer.length());

        while (answerBoxes.get(letterToReveal).getRevealed() == true)
        {
            letterToReveal = generator.nextInt(noSpacesAnswer.length());
        }

        String revealedLetter = noSpacesAnswer.substring(letterToReveal, letterToReveal + 1);

        AnswerBox b = answerBoxes.get(letterToReveal);
        b.setRevealed(true);
        b.setText(revealedLetter);
        b.setBackgroundTintList
                (ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        // Without a listener, clearAnswer skips this box and tapping it does nothing, so the
        // revealed letter stays for the rest of the question.
        b.setOnClickListener(null);

        int[] letterButtonIds = getLetterButtonIds();
        boolean notReplaced = true;

        // notReplaced stops the loop after the first visible match, so only one button per
        // revealed letter is hidden.
        for (int x = 0; notReplaced && x < letterButtonIds.length; x++)
        {
            Button letterButton = findViewById(letterButtonIds[x]);

            if (letterButton.getText().equals(revealedLetter))
            {
                if (letterButton.getVisibility() == View.VISIBLE)
                {
                    letterButton.setVisibility(View.INVISIBLE);
                    notReplaced = false;
                }
            }
        }

        // If this reveal fills the last empty box, for example when every other letter was
        // revealed earlier, checkFilled judges and can finish the question.
        checkFilled();
        // updateAvailableLetters recomputes visibility from all boxes, and removeLetters then
        // reapplies the filter when that hint was bought.
        updateAvailableLetters();

        if (question.hasRemovedLetters() == true)
        {
            removeLetters();
        }
    }

    /**
     * Does nothing until every box has text. Then a match plays the correct sound and solves the
     * question, while a mismatch flashes the boxes red and shows the incorrect message, leaving
     * the letters in place for the player to clear.
     */
    public void checkFilled()
    {
        if (checkAnswerFilled())
        {
            if (checkAnswer())
            {
                soundEffectPlayer.playCorrectAnswerSound();
                answeredCorrectly();
            }
            else
            {
                turnAnswerBoxesRedBriefly();
                TextView incorrectTextView = findViewById(R.id.incorrectAnswerTextView);
                incorrectTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Order matters: restoreButtons reads tags while boxes still hold text, clearAnswer empties
     * only boxes that still have a listener so revealed letters survive, updateAvailableLetters
     * hides one button per remaining revealed letter, and removeLetters reapplies the hint filter.
     */
    private void resetGame()
    {
        TextView incorrectTextView = findViewById(R.id.incorrectAnswerTextView);
        incorrectTextView.setVisibility(View.GONE);
        restoreButtons();
        clearAnswer();
        updateAvailableLetters();

        if (question.hasRemovedLetters() == true)
        {
            removeLetters();
        }
    }

    /**
     * Each box remembers its own tint, so revealed boxes return to the reveal color and the rest
     * to their theme color after 400 milliseconds.
     */
    private void turnAnswerBoxesRedBriefly()
    {
        for (final Button b : answerBoxes)
        {
            final ColorStateList previousTint = b.getBackgroundTintList();
            b.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.redcolor));

            //Return the button back to the original color after ~ 0.4 seconds.
            b.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    b.setBackgroundTintList(previousTint);
                }
            }, 400);
        }
    }

    /**
     * Rebuilds button visibility from scratch: all sixteen are shown, then for each filled box the
     * first still-visible button with the same letter is hidden. Example: two boxes reading N and
     * N buttons at the third and ninth slots hide both, since the second box finds the third
     * already hidden and moves on.
     */
    public void updateAvailableLetters()
    {
        int[] letterButtonIds = getLetterButtonIds();

        for(int x = 0; x < letterButtonIds.length; x++)
        {
            Button button = findViewById(letterButtonIds[x]);
            button.setVisibility(View.VISIBLE);
        }

        for (int x =0; x < answerBoxes.size(); x++)
        {
            Button answerBox = answerBoxes.get(x);
            if (answerBox.getText().length() > 0)
            {
                boolean notReplaced = true;

                for (int y = 0; notReplaced && y < letterButtonIds.length; y++)
                {
                    Button letterButton = findViewById(letterButtonIds[y]);

                    if (letterButton.getText().equals(answerBox.getText()))
                    {
                        if (letterButton.getVisibility() == View.VISIBLE)
                        {
                            letterButton.setVisibility(View.INVISIBLE);
                            notReplaced = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves a screenshot as image.png in an images folder under the cache directory and shares it
     * through FileProvider, granting the chosen app read access. The authority passed is the
     * package name, which has to match the authority of a FileProvider the app declares.
     */
    public void shareScreenshot(View v)
    {
        Bitmap bitmap = takeScreenshot();

        try
        {
            File imagesFolder = new File(getApplicationContext().getCacheDir(), "images");
            imagesFolder.mkdirs();
            // The fixed file name means each share overwrites the previous image.
            String fileName = imagesFolder + "/image.png";
            FileOutputStream fileOutputStream = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        File imagePath = new File(getApplicationContext().getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName(), newFile);

        if (contentUri != null)
        {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The content resolver supplies the MIME type of the shared file for the send intent.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            String body = "I am having trouble with this question, any ideas? You can find this app at " + getString(R.string.website_link);

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Can you help");
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(shareIntent, "Choose an app"));
        }
    }

    /**
     * Turns on the drawing cache of the activity's root view and returns the cached bitmap of its
     * current content.
     */
    public Bitmap takeScreenshot()
    {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    @Override
    public void onDestroy()
    {
        // Closes the database and releases the sounds before the activity is torn down.
        db.close();
        soundEffectPlayer.release();
        super.onDestroy();
    }

    /**
     * Opens CategoryScreen as a new activity on top; this activity is not finished here.
     */
    public void backToCategoryScreen(View v)
    {
        Intent intent = new Intent(Game.this, CategoryScreen.class);
        startActivity(intent);
    }

    /**
     * Reuses charList when it is already set, so calling this again for the same question keeps
     * the same letters in the same slots; nextQuestion sets it to null to force a new set.
     */
    protected void displayLetterButtons()
    {
        if (charList == null)
        {
            charList = generateRandomLettersForButtons();
        }

        assignLettersToButtons(charList);
    }

    /**
     * Starts with every letter of the answer without spaces, pads with random letters A to Z until
     * there are 16, then shuffles. Example: "CAT" gives C, A and T plus 13 random letters. With 16
     * or more answer letters no padding is added, and assignLettersToButtons reads only the first
     * 16 entries.
     */
    private ArrayList<Character> generateRandomLettersForButtons()
    {
        final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        ArrayList<Character> charList = new ArrayList<>();
        Random rand = new Random();

        sb.append(question.getAnswer().replace(" ",""));

        while (sb.length() < 16)
        {
            sb.append(ALPHABET.charAt(rand.nextInt(ALPHABET.length()) ));
        }

        for(int i = 0; i < sb.length(); i++)
        {
            charList.add(sb.charAt(i));
        }

        // Shuffling mixes the answer letters among the padding so their button positions do not
        // follow the answer order.
        Collections.shuffle(charList);

        return charList;
    }

    /**
     * Entry i of charList goes to the i-th id from getLetterButtonIds; every button is made
     * visible again because the previous question left used ones hidden.
     */
    private void assignLettersToButtons(ArrayList<Character> charList)
    {
        int[] letterButtonIds = getLetterButtonIds();

        Typeface font;

        if (themedFont == true)
        {
            font = FontCache.get(getString(R.string.game_font), this);
        }
        else
        {
            font = FontCache.get("defaultfont.ttf", this);
        }

        for (int i = 0; i < letterButtonIds.length; i++)
        {
            Button myButton = findViewById(letterButtonIds[i]);
            String label = charList.get(i).toString();
            myButton.setVisibility(View.VISIBLE);
            myButton.setText(label);

            if (font != null)
            {
                myButton.setTypeface(font);
            }
        }
    }

    /**
     * Gives the letter buttons the same square size as the answer boxes and the small text size
     * for the device type.
     */
    protected void updateButtonSizes()
    {
        int[] letterButtonIds = getLetterButtonIds();

        int size = getButtonPixelSize();

        for (int letterButtonId : letterButtonIds)
        {
            Button letterButton = findViewById(letterButtonId);
            letterButton.setMinimumWidth(0);
            letterButton.setMinimumHeight(0);
            letterButton.setWidth(size);
            letterButton.setHeight(size);
            letterButton.setGravity(Gravity.CENTER);

            if (checkIsTablet() == true)
            {
                letterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            } else {
                letterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            }
        }
    }

    /**
     * Returns one 8.2th of the screen width in pixels, truncated. Example: 1080 pixels wide gives
     * 1080 / 8.2 = 131.7, so 131 pixels, which fits eight squares across.
     */
    private int getButtonPixelSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);

        int screenWidth = outPoint.x;
        int size = (int) (screenWidth / 8.2);

        return size;
    }

    private  LinearLayout createWordLayout()
    {
        LinearLayout wordLayout = new LinearLayout(this);
        wordLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wordLayout.setOrientation(LinearLayout.HORIZONTAL);
        return wordLayout;
    }

    /**
     * Estimates the screen diagonal in inches from pixels divided by dpi on each axis; 9 inches or
     * more counts as a tablet. Example: 1200 by 1920 pixels at 224 dpi is about 5.36 by 8.57
     * inches, a diagonal near 10.1, so tablet.
     */
    protected boolean checkIsTablet()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        return screenInches >= 9.0;
    }

    /**
     * Applies theme color, size tier and font to the fixed header, footer and message views once
     * at startup; the question and answer text get the large tier, the correct message the medium
     * tier and the rest the small tier.
     */
    private void updateTextAttributes()
    {
        Button backButton = findViewById(R.id.backButton);
        Button askAFriendButton = findViewById(R.id.askAFriendButton);
        Button hintButton = findViewById(R.id.hintButton);
        Button clearAnswerButton = findViewById(R.id.clearAnswerButton);
        TextView correctText = findViewById(R.id.correctTextView);
        TextView answerText = findViewById(R.id.answerTextView);
        TextView coinTextView = findViewById(R.id.coinTextView);
        TextView categoryLevelTextView = findViewById(R.id.categoryLevelTextView);
        Button nextQuestion = findViewById(R.id.nextQuestion);
        TextView questionText = findViewById(R.id.questionText);
        TextView incorrectTextView = findViewById(R.id.incorrectAnswerTextView);

        //Colors change depending on theme
        int color;
        // Only the text views get the theme color; the buttons keep the color from their layout.
        if (darkTheme)
        {
            color = ContextCompat.getColor(this, R.color.darkmodetextcolor);
        }
        else
        {
            color = ContextCompat.getColor(this, R.color.lightmodetextcolor);
        }

        correctText.setTextColor(color);
        answerText.setTextColor(color);
        coinTextView.setTextColor(color);
        categoryLevelTextView.setTextColor(color);
        questionText.setTextColor(color);
        incorrectTextView.setTextColor(color);

        if(checkIsTablet() == true)
        {
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            askAFriendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            clearAnswerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            incorrectTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            correctText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getMediumTabletSize(themedFont, fontSize));
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getLargeTabletSize(themedFont, fontSize));
            coinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            categoryLevelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            nextQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getLargeTabletSize(themedFont, fontSize));
        } else {
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            askAFriendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            hintButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            clearAnswerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            incorrectTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            correctText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getMediumPhoneSize(themedFont, fontSize));
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getLargePhoneSize(themedFont, fontSize));
            coinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            categoryLevelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            nextQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getLargePhoneSize(themedFont, fontSize));
        }

        Typeface font;

        if (themedFont == true)
        {
            font = FontCache.get(getString(R.string.game_font), this);
        } else {
            font = FontCache.get("defaultfont.ttf", this);
        }

        if (font != null)
        {
            backButton.setTypeface(font);
            askAFriendButton.setTypeface(font);
            hintButton.setTypeface(font);
            clearAnswerButton.setTypeface(font);
            incorrectTextView.setTypeface(font);
            correctText.setTypeface(font);
            answerText.setTypeface(font);
            coinTextView.setTypeface(font);
            categoryLevelTextView.setTypeface(font);
            nextQuestion.setTypeface(font);
            questionText.setTypeface(font);
        }
    }

    /**
     * Puts the question's text into the question view; the caller's question is used rather than
     * the field.
     */
    protected void displayQuestion(Question question)
    {
        String questionText = question.getQuestion();

        //sets the question text
        TextView display = findViewById(R.id.questionText);
        display.setText(questionText);
    }

    /**
     * Fills the first empty box in order, so letters land left to right and fill gaps left by
     * boxes the player emptied. The tag records the source button so restoreButtons can show it
     * again; revealed boxes always hold text and are skipped.
     */
    public void updateAnswerBoxes(Button button)
    {
        for (int x = 0; x < answerBoxes.size(); x++)
        {
            Button answerBox = answerBoxes.get(x);
            if (answerBox.getText().equals(""))
            {
                answerBox.setText(button.getText());
                answerBox.setTag(button);
                break;
            }
        }
    }

    /**
     * Returns true when no box has empty text; with no boxes at all it returns true at once.
     */
    public boolean checkAnswerFilled()
    {
        for (int i = 0; i < answerBoxes.size(); i++)
        {
            Button answerBox = answerBoxes.get(i);
            if (answerBox.getText().equals(""))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows every button a box's tag points to, including boxes the player emptied, since emptying
     * a box clears only its text and leaves the tag.
     */
    public void restoreButtons()
    {
        for (int i = 0; i < answerBoxes.size(); i++)
        {
            Button answerBox = answerBoxes.get(i);
            Button replaceButton = (Button) answerBox.getTag();
            if (replaceButton != null)
            {
                replaceButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only boxes with a click listener are emptied; revealLetter removes a box's listener, so
     * revealed letters survive a reset.
     */
    public void clearAnswer()
    {
        for (int x = 0; x < answerBoxes.size(); x++)
        {
            Button answerBox = answerBoxes.get(x);
            if (answerBox.hasOnClickListeners())
            {
                answerBox.setText("");
            }
        }
    }

    /**
     * Joins the box texts in order and compares them with the answer without spaces,
     * case-sensitively. Example: answer "NEW YORK" needs boxes reading N, E, W, Y, O, R, K, and
     * the count of boxes must equal that answer length.
     */
    public boolean checkAnswer()
    {
        String normalAnswer = question.getAnswer().replace(" ", "");
        StringBuilder sb = new StringBuilder();

        for (int x = 0; x < normalAnswer.length(); x++)
        {
            sb.append(answerBoxes.get(x).getText());
        }

        String currentAnswer = sb.toString();

        if (currentAnswer.equals(normalAnswer))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Hides the current boxes with GONE rather than removing them from their rows.
     */
    public void deleteBoxes()
    {
        for (int x = 0; x < answerBoxes.size(); x++)
        {
            Button b = answerBoxes.get(x);
            b.setVisibility(View.GONE);
        }
    }
}
