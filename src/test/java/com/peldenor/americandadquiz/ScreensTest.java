/*
 * Checks the secondary screens: settings that store each choice in the default preferences and
 * restyle the screens opened afterwards, the font size multipliers, the extras actions including
 * reset, and the info screen. Tests that need a running app call Phone.start first, then open
 * screens by tapping buttons or directly with open. Colours are compared through background tints
 * and text colours, and backgrounds by the drawable resource they were created from. Preferences
 * are read from the same default SharedPreferences the app writes to.
 */
package com.peldenor.americandadquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.peldenor.americandadquiz.Phone.tap;
import static com.peldenor.americandadquiz.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void settingsSaveEachChoiceHighlightItAndTheOtherScreensFollowThem() {
        MenuScreen menu = Phone.start();
        tap(menu, R.id.settingsButton);
        SettingsScreen settings = Phone.follow(menu);

        tap(settings, R.id.soundOffButton);
        assertFalse(prefs.getBoolean("sound", true));
        // The chosen button takes the reveal colour and the other button of its pair the purple
        // colour.
        assertHighlighted(settings, R.id.soundOffButton, R.id.soundOnButton);
        tap(settings, R.id.soundOnButton);
        assertTrue(prefs.getBoolean("sound", false));
        assertHighlighted(settings, R.id.soundOnButton, R.id.soundOffButton);

        tap(settings, R.id.standardFontButton);
        assertFalse(prefs.getBoolean("themedFont", true));
        assertHighlighted(settings, R.id.standardFontButton, R.id.themedFontButton);

        tap(settings, R.id.largeFontButton);
        assertEquals("Large", prefs.getString("fontSize", null));
        // The font size is stored as a string, here Large, and only one of the four size buttons
        // is highlighted.
        assertHighlighted(settings, R.id.largeFontButton, R.id.smallFontButton, R.id.defaultFontButton, R.id.extraLargeFontButton);

        tap(settings, R.id.darkThemeButton);
        assertTrue(prefs.getBoolean("darkTheme", false));
        assertHighlighted(settings, R.id.darkThemeButton, R.id.lightThemeButton);
        // The dark theme changes the screen's background at once, without reopening the screen.
        assertEquals(R.drawable.game_background, backgroundOf(settings, R.id.settingsScreenLayout));
        tap(settings, R.id.lightThemeButton);
        assertFalse(prefs.getBoolean("darkTheme", true));
        assertHighlighted(settings, R.id.lightThemeButton, R.id.darkThemeButton);
        assertEquals(R.drawable.light_background, backgroundOf(settings, R.id.settingsScreenLayout));

        tap(settings, R.id.settingsScreenBackButton);
        // Back from settings starts the menu, so the categories are opened from there to see the
        // saved choices.
        CategoryScreen categories = Phone.openCategories(Phone.<MenuScreen>follow(settings));
        Button trivia = Phone.categoryButton(categories, "Trivia");
        // Text size in sp is pixels divided by scaledDensity; 33 is the value with Large's 1.5
        // multiplier already applied.
        assertEquals(33f, trivia.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // assertSame requires FontCache to return the very Typeface the button uses for the
        // standard font.
        assertSame(FontCache.get("defaultfont.ttf", context), trivia.getTypeface());
        // The light theme was chosen last, so its background and text colour apply here.
        assertEquals(R.drawable.light_background, backgroundOf(categories, R.id.categoryScreenLayout));
        assertEquals(ContextCompat.getColor(context, R.color.lightmodetextcolor),
                ((TextView) categories.findViewById(R.id.categoryCoinTextView)).getCurrentTextColor());

        tap(trivia);
        Game game = Phone.follow(categories);
        TextView question = game.findViewById(R.id.questionText);
        // The question text uses the same Large setting, giving 36 sp.
        assertEquals(36f, question.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertSame(FontCache.get("defaultfont.ttf", context), question.getTypeface());
        assertEquals(ContextCompat.getColor(context, R.color.lightmodetextcolor), question.getCurrentTextColor());
        assertEquals(R.drawable.light_background, backgroundOf(game, R.id.gameLayout));
    }

    @Test
    public void theFontSizeMultipliersScaleEveryTextSizeAndTruncate() {
        assertEquals(0.5, ConstantValues.getFontSizeMultiplier("Small"), 0);
        assertEquals(1.0, ConstantValues.getFontSizeMultiplier("Default"), 0);
        assertEquals(1.5, ConstantValues.getFontSizeMultiplier("Large"), 0);
        assertEquals(2.0, ConstantValues.getFontSizeMultiplier("Extra Large"), 0);
        // A size name the code does not know falls back to 1.0.
        assertEquals(1.0, ConstantValues.getFontSizeMultiplier("Huge"), 0);
        assertEquals(11, ConstantValues.getPhoneCategoryButtonFontSize(true, "Small"));
        assertEquals(67, ConstantValues.getTabletCategoryButtonFontSize(false, "Large"));
        // Sizes come back as ints after the multiplier; Large on a small phone, for example, gives
        // 30.
        assertEquals(30, ConstantValues.getSmallPhoneSize(true, "Large"));
    }

    @Test
    public void extrasOpenTheStorePagesAndShareTheApp() {
        Phone.start();
        Extras extras = open(Extras.class);
        tap(extras, R.id.reviewGameButton);
        // The store page is opened by a market URI carrying the app's package id.
        assertEquals(Uri.parse("market://details?id=com.peldenor.americandadquiz"), shadowOf(extras).getNextStartedActivity().getData());
        tap(extras, R.id.otherGamesButton);
        assertEquals(Intent.ACTION_VIEW, shadowOf(extras).getNextStartedActivity().getAction());

        tap(extras, R.id.shareGameButton);
        Intent chooser = shadowOf(extras).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is expected to end with the website_link string.
        assertEquals("I've been playing Sitcom Quiz, you can find it at " + context.getString(R.string.website_link),
                share.getStringExtra(Intent.EXTRA_TEXT));

        tap(extras, R.id.extrasBackButton);
        assertEquals(MenuScreen.class.getName(), shadowOf(extras).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetAsksFirstThenEmptiesTheProgressAndLoadsTheQuestionsAgain() {
        Phone.start();
        DBHandler db = new DBHandler(context);
        db.updateAnsweredQuestion(db.getUnansweredQuestion("AMERICANDADTRIVIA"));
        prefs.edit().putInt("coins", 40).commit();
        Extras extras = open(Extras.class);

        tap(extras, R.id.resetGameButton);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // Declining the reset keeps the answered question and the 40 coins.
        assertEquals(1, db.answeredQuestions());
        assertEquals(40, prefs.getInt("coins", 0));

        tap(extras, R.id.resetGameButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the reset removes the coins key entirely.
        assertFalse(prefs.contains("coins"));
        // Reset starts the launch screen; finishLaunch runs its paused setup task so the questions
        // load again.
        MenuScreen menu = Phone.finishLaunch(Phone.<LaunchScreen>follow(extras));
        assertEquals("Answered: 0 / " + FirstStartTest.questionLines(), text(menu, R.id.correctAnswerTotalTextView));
        // The same DBHandler sees one row per asset line again, so the reset leaves no duplicate
        // rows.
        assertEquals(FirstStartTest.questionLines(), db.totalQuestions());
    }

    @Test
    public void infoShowsItsTextsInTheThemesColourAndBackOpensTheMenu() {
        Phone.start();
        InfoScreen info = open(InfoScreen.class);
        TextView howToPlay = info.findViewById(R.id.howToPlayTextView3);
        // The how-to-play text mentions the 2-coin price.
        assertTrue(howToPlay.getText().toString().contains("2 coins"));
        assertEquals(ContextCompat.getColor(context, R.color.lightmodetextcolor), howToPlay.getCurrentTextColor());
        assertEquals(View.VISIBLE, info.findViewById(R.id.additionalInfoTextView2).getVisibility());

        tap(info, R.id.categoryBackButton);
        assertEquals(MenuScreen.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Built without an intent, and idled so the screen's queued work has run.
        T activity = Robolectric.buildActivity(screen).setup().get();
        Phone.idle();
        return activity;
    }

    private void assertHighlighted(Activity screen, int chosen, int... others) {
        // A highlighted button carries the reveal-letter tint, the same colour revealed answer
        // boxes get.
        assertEquals(ContextCompat.getColor(context, R.color.revealletter), tint(screen, chosen));
        for (int other : others) {
            assertEquals(ContextCompat.getColor(context, R.color.purplecolor), tint(screen, other));
        }
    }

    private static int tint(Activity screen, int id) {
        return screen.findViewById(id).getBackgroundTintList().getDefaultColor();
    }

    private static int backgroundOf(Activity screen, int id) {
        // Robolectric's drawable shadow reports the resource id the drawable was created from.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
