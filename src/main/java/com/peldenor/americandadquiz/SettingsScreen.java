/*
 * Lets the user pick sound, font style, font size and light or dark colours, storing each choice
 * in the default shared preferences and redrawing the screen to match. Each click handler writes
 * its preference first and then calls the update methods that reread it. The highlight methods
 * tint every option purple and the chosen one with the reveal colour, while updateTextSizes
 * recolours, resizes and re-fonts the labels and buttons. The themedFont field is reread inside
 * updateTextSizes, but the theme handlers must assign darkTheme themselves.
 */
package com.peldenor.americandadquiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import static android.util.TypedValue.COMPLEX_UNIT_SP;
import static com.peldenor.americandadquiz.ConstantValues.getPhoneCategoryButtonFontSize;
import static com.peldenor.americandadquiz.ConstantValues.getSmallPhoneSize;
import static com.peldenor.americandadquiz.ConstantValues.getSmallTabletSize;
import static com.peldenor.americandadquiz.ConstantValues.getTabletCategoryButtonFontSize;

public class SettingsScreen extends AppCompatActivity {

    /**
     * Default shared preferences, fetched once in onCreate and read by every update method.
     * updateSharedPref and updateFontSize write through their own lookups of the default
     * preferences.
     */
    private SharedPreferences prefs;
    /**
     * Cached themedFont preference, default true. It is refreshed at the top of updateTextSizes,
     * so font-style changes take effect without the handlers assigning it.
     */
    private boolean themedFont;
    /**
     * Cached darkTheme preference, default true. updateBackground and updateTextSizes read this
     * field rather than the preference, so the theme handlers set it by hand.
     */
    private boolean darkTheme;
    /**
     * These are the values stored under fontSize for the non-default sizes. The default size is
     * stored as the literal "Default", which is also the fallback when nothing is saved.
     */
    private final String smallFontSize = "Small";
    private final String largeFontSize = "Large";
    private final String extraLargeFontSize = "Extra Large";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_screen);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        themedFont = prefs.getBoolean("themedFont",true);
        darkTheme= prefs.getBoolean("darkTheme",true);
        // Background and text colours depend on darkTheme, so it has to be read above. The
        // highlight methods read the preferences directly.
        updateBackground();
        updateTextSizes();
        updateSoundButtons();
        updateFontThemeButtons();
        updateFontSizeButtons();
        updateColourThemeButtons();
    }

    private void updateBackground(){
        ConstraintLayout settingsLayout = findViewById(R.id.settingsScreenLayout);
        if(darkTheme){
            settingsLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.game_background));
        }else{
            settingsLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.light_background));
        }
    }

    /**
     * Tints both buttons purple first, so exactly one ends up highlighted whatever was shown
     * before.
     */
    private void updateSoundButtons(){
        Button soundOff = findViewById(R.id.soundOffButton);
        Button soundOn = findViewById(R.id.soundOnButton);
        List<Button> list = Arrays.asList(soundOff,soundOn);
        //Set not active colour
        for(Button button:list){
            button.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.purplecolor));
        }
        //Highlight the active option
        boolean sound = prefs.getBoolean("sound",false);
        if(sound){
            soundOn.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }else{
            soundOff.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }
    }

    private void updateFontThemeButtons(){
        Button standard = findViewById(R.id.standardFontButton);
        Button themed = findViewById(R.id.themedFontButton);
        List<Button> list = Arrays.asList(standard,themed);
        //Set not active colour
        for(Button button:list){
            button.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.purplecolor));
        }
        //Highlight the active option
        if(prefs.getBoolean("themedFont",true)){
            themed.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }else{
            standard.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }
    }

    /**
     * Resets all four size buttons before highlighting one, so a previous highlight never lingers.
     */
    private void updateFontSizeButtons(){
        Button small = findViewById(R.id.smallFontButton);
        Button normal = findViewById(R.id.defaultFontButton);
        Button large = findViewById(R.id.largeFontButton);
        Button extraLarge = findViewById(R.id.extraLargeFontButton);
        List<Button> list = Arrays.asList(small,normal,large,extraLarge);
        //Set not active colour
        for(Button button:list){
            button.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.purplecolor));
        }
        //Highlight the active option
        if(smallFontSize.equals(prefs.getString("fontSize","Default"))){
            small.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }else if(largeFontSize.equals(prefs.getString("fontSize","Default"))){
            large.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }else if(extraLargeFontSize.equals(prefs.getString("fontSize","Default"))){
            extraLarge.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }else{
            normal.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }
    }

    private void updateColourThemeButtons(){
        Button light = findViewById(R.id.lightThemeButton);
        Button dark = findViewById(R.id.darkThemeButton);
        List<Button> list = Arrays.asList(light,dark);
        //Set not active colour
        for(Button button:list){
            button.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.purplecolor));
        }
        //Highlight the active option
        if(prefs.getBoolean("darkTheme",true)){
            dark.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }else{
            light.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.revealletter));
        }
    }

    private void updateTextSizes(){
        // Reread here because the font-style handlers change only the preference. Without this
        // line the old style would stay in use.
        themedFont = prefs.getBoolean("themedFont",true);
        Button backButton = findViewById(R.id.settingsScreenBackButton);
        TextView soundTV = findViewById(R.id.soundTV);
        Button soundOff = findViewById(R.id.soundOffButton);
        Button soundOn = findViewById(R.id.soundOnButton);
        TextView fontStyleTV = findViewById(R.id.fontStyleTV);
        Button standard = findViewById(R.id.standardFontButton);
        Button themed = findViewById(R.id.themedFontButton);
        TextView fontSizeTV = findViewById(R.id.fontSizeTV);
        Button small = findViewById(R.id.smallFontButton);
        Button normal = findViewById(R.id.defaultFontButton);
        Button large = findViewById(R.id.largeFontButton);
        Button extraLarge = findViewById(R.id.extraLargeFontButton);
        TextView colourThemeTV = findViewById(R.id.colourThemeTextView);
        Button light = findViewById(R.id.lightThemeButton);
        Button dark = findViewById(R.id.darkThemeButton);
        int textColour;
        if(darkTheme){
            textColour = ContextCompat.getColor(this,R.color.darkmodetextcolor);
        }else{
            textColour = ContextCompat.getColor(this,R.color.lightmodetextcolor);
        }
        soundTV.setTextColor(textColour);
        fontStyleTV.setTextColor(textColour);
        fontSizeTV.setTextColor(textColour);
        colourThemeTV.setTextColor(textColour);

        // The same fontSize string and themedFont flag go to every ConstantValues getter, so one
        // preference change rescales all views together.
        String textSize = prefs.getString("fontSize","Default");
        // Tablets and phones use separate getters and each view is sized in both branches, so a
        // view added to this screen needs a line in each.
        if(checkIsTablet()){
            backButton.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
            soundTV.setTextSize(COMPLEX_UNIT_SP,getSmallTabletSize(themedFont,textSize));
            soundOff.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
            soundOn.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
            fontStyleTV.setTextSize(COMPLEX_UNIT_SP,getSmallTabletSize(themedFont,textSize));
            standard.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
            themed.setTextSize(COMPLEX_UNIT_SP,getSmallTabletSize(themedFont,textSize));
            fontSizeTV.setTextSize(COMPLEX_UNIT_SP,getSmallTabletSize(themedFont,textSize));
            small.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
            normal.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
            large.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
            extraLarge.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
            colourThemeTV.setTextSize(COMPLEX_UNIT_SP,getSmallTabletSize(themedFont,textSize));
            light.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
            dark.setTextSize(COMPLEX_UNIT_SP,getTabletCategoryButtonFontSize(themedFont,textSize));
        }else{
            backButton.setTextSize(COMPLEX_UNIT_SP,getPhoneCategoryButtonFontSize(themedFont,textSize));
            soundTV.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            soundOff.setTextSize(COMPLEX_UNIT_SP,getPhoneCategoryButtonFontSize(themedFont,textSize));
            soundOn.setTextSize(COMPLEX_UNIT_SP,getPhoneCategoryButtonFontSize(themedFont,textSize));
            fontStyleTV.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            standard.setTextSize(COMPLEX_UNIT_SP,getPhoneCategoryButtonFontSize(themedFont,textSize));
            themed.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            fontSizeTV.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            small.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            normal.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            large.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            extraLarge.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            colourThemeTV.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            light.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
            dark.setTextSize(COMPLEX_UNIT_SP,getSmallPhoneSize(themedFont,textSize));
        }

        // Picks the game font named in resources, or defaultfont.ttf, according to themedFont. If
        // FontCache returns null, the views keep their current typeface.
        Typeface tf = null;
        if(themedFont){
            tf = FontCache.get(getString(R.string.game_font), this);
        }else {
            tf = FontCache.get("defaultfont.ttf", this);
        }
        if (tf != null) {
            backButton.setTypeface(tf);
            soundTV.setTypeface(tf);
            soundOff.setTypeface(tf);
            soundOn.setTypeface(tf);
            fontStyleTV.setTypeface(tf);
            fontSizeTV.setTypeface(tf);
            small.setTypeface(tf);
            normal.setTypeface(tf);
            large.setTypeface(tf);
            extraLarge.setTypeface(tf);
            standard.setTypeface(tf);
            themed.setTypeface(tf);
            colourThemeTV.setTypeface(tf);
            light.setTypeface(tf);
            dark.setTypeface(tf);
        }
    }

    /**
     * The sound handlers only store the flag and move the highlight. No text is resized for sound.
     */
    public void soundOffClicked(View view){
        updateSharedPref("sound",false);
        updateSoundButtons();
    }

    public void soundOnClicked(View view){
        updateSharedPref("sound",true);
        updateSoundButtons();
    }

    /**
     * Stores the style before updateTextSizes, which rereads it, and then moves the highlight.
     */
    public void themeOffClicked(View view){
        updateSharedPref("themedFont",false);
        updateTextSizes();
        updateFontThemeButtons();
    }

    public void themeOnClicked(View view){
        updateSharedPref("themedFont",true);
        updateTextSizes();
        updateFontThemeButtons();
    }

    /**
     * The font-size handlers store the chosen string and then move the highlight and resize. Both
     * of those steps read the value just written, so the store must come first.
     */
    public void smallFontClicked(View view){
        updateFontSize(smallFontSize);
        updateFontSizeButtons();
        updateTextSizes();
    }

    public void defaultFontClicked(View view){
        updateFontSize("Default");
        updateFontSizeButtons();
        updateTextSizes();
    }

    public void largeFontClicked(View view){
        updateFontSize(largeFontSize);
        updateFontSizeButtons();
        updateTextSizes();
    }

    public void extraLargeFontClicked(View view){
        updateFontSize(extraLargeFontSize);
        updateFontSizeButtons();
        updateTextSizes();
    }

    /**
     * The field must be set before updateBackground and updateTextSizes, which read it rather than
     * the preference. Without it they would redraw the old colours.
     */
    public void lightThemeClicked(View view){
        updateSharedPref("darkTheme",false);
        darkTheme=false;
        updateColourThemeButtons();
        updateBackground();
        updateTextSizes();
    }

    /**
     * Mirrors lightThemeClicked with true, and needs the same order of steps.
     */
    public void darkThemeClicked(View view){
        updateSharedPref("darkTheme",true);
        darkTheme=true;
        updateColourThemeButtons();
        updateBackground();
        updateTextSizes();
    }

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once. That
     * lets the update methods called right after see the new value through prefs.
     */
    private void updateSharedPref(String key,boolean newValue){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean(key,newValue);
        editor.apply();
    }

    /**
     * Stores the size string under fontSize. As with updateSharedPref, apply updates memory at
     * once, so the highlight and resize that follow read the new size.
     */
    private void updateFontSize(String fontSize){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString("fontSize",fontSize);
        editor.apply();
    }

    /**
     * Starts a MenuScreen instead of finishing this one, so a menu created this way rereads the
     * theme in its onCreate.
     */
    public void backButtonClicked(View view){
        Intent intent = new Intent(this, MenuScreen.class);
        startActivity(intent);
    }

    //Treats screens with a diagonal of at least 9 inches as tablets
    private boolean checkIsTablet(){
        // Reads the default display's metrics on every call. Nothing is cached, so each update
        // pass measures again.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // For example, 1600 by 2560 pixels at 320 dpi is 5 by 8 inches, a diagonal of about 9.43,
        // so the tablet sizes are used.
        float yInches= displayMetrics.heightPixels/displayMetrics.ydpi;
        float xInches= displayMetrics.widthPixels/displayMetrics.xdpi;
        double diagonalInches = Math.sqrt(Math.pow(xInches, 2)+Math.pow(yInches, 2));
        return diagonalInches>=9;
    }
}
