/*
 * Shows the how-to-play and information screen. onCreate reads the dark-theme and themed-font
 * preferences, sets the matching background, then styles every text view and the back button. The
 * colour, size and typeface all depend on those preferences and on a screen-size check. The back
 * button's onClick handler starts MenuScreen.
 */
package com.peldenor.americandadquiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import static com.peldenor.americandadquiz.ConstantValues.getLargePhoneSize;
import static com.peldenor.americandadquiz.ConstantValues.getLargeTabletSize;
import static com.peldenor.americandadquiz.ConstantValues.getSmallPhoneSize;
import static com.peldenor.americandadquiz.ConstantValues.getSmallTabletSize;

public class InfoScreen extends AppCompatActivity {

    /**
     * Set in onCreate before updateTextSizes runs, which reads both.
     */
    private boolean themedFont, darkTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_screen);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        themedFont = preferences.getBoolean("themedFont", true);
        // Same true fallback as in Extras; LaunchScreen normally writes false on first run, so
        // true only applies when the key is missing.
        darkTheme = preferences.getBoolean("darkTheme", true);
        ConstraintLayout infoLayout = findViewById(R.id.infoLayout);
        if (darkTheme)
            infoLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.game_background));
        else
            infoLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.light_background));
        updateTextSizes();
    }

    public void goBackToMenuScreen(View view) {
        startActivity(new Intent(this, MenuScreen.class));
    }

    private void updateTextSizes() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String fontSize = preferences.getString("fontSize", "Default");

        Button categoryBackButton = findViewById(R.id.categoryBackButton);
        TextView infoScreenTextView = findViewById(R.id.infoScreenTextView);
        TextView howToPlayHeaderTextView = findViewById(R.id.howToPlayHeaderTextView);
        TextView howToPlayTextView0 = findViewById(R.id.howToPlayTextView0);
        TextView howToPlayTextView1 = findViewById(R.id.howToPlayTextView1);
        TextView howToPlayTextView2 = findViewById(R.id.howToPlayTextView2);
        TextView howToPlayTextView3 = findViewById(R.id.howToPlayTextView3);
        TextView howToPlayTextView4 = findViewById(R.id.howToPlayTextView4);
        TextView reportAnErrorHeader = findViewById(R.id.reportAnErrorHeader);
        TextView reportAnErrorTextView = findViewById(R.id.reportAnErrorTextView);
        TextView additionalInfoHeaderTextView = findViewById(R.id.additionalInfoHeaderTextView);
        TextView additionalInfoTextView = findViewById(R.id.additionalInfoTextView);
        TextView additionalInfoTextView2 = findViewById(R.id.additionalInfoTextView2);

        // All twelve text views get this colour; the back button is left with its layout colour.
        int textColor;
        if (darkTheme)
            textColor = ContextCompat.getColor(this, R.color.darkmodetextcolor);
        else
            textColor = ContextCompat.getColor(this, R.color.lightmodetextcolor);
        infoScreenTextView.setTextColor(textColor);
        howToPlayHeaderTextView.setTextColor(textColor);
        howToPlayTextView0.setTextColor(textColor);
        howToPlayTextView1.setTextColor(textColor);
        howToPlayTextView2.setTextColor(textColor);
        howToPlayTextView3.setTextColor(textColor);
        howToPlayTextView4.setTextColor(textColor);
        reportAnErrorHeader.setTextColor(textColor);
        reportAnErrorTextView.setTextColor(textColor);
        additionalInfoHeaderTextView.setTextColor(textColor);
        additionalInfoTextView.setTextColor(textColor);
        additionalInfoTextView2.setTextColor(textColor);

        // On both device types only infoScreenTextView uses the large size; every other view, the
        // back button included, uses the small size.
        if (checkIsTablet()) {
            categoryBackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            // The tablet getters take the same themedFont and fontSize pair as the phone getters,
            // so a font choice scales both layouts.
            infoScreenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getLargeTabletSize(themedFont, fontSize));
            howToPlayHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            howToPlayTextView0.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            howToPlayTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            howToPlayTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            howToPlayTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            howToPlayTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            reportAnErrorHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            reportAnErrorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            additionalInfoHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            additionalInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            additionalInfoTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
        } else {
            categoryBackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            infoScreenTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getLargePhoneSize(themedFont, fontSize));
            howToPlayHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            howToPlayTextView0.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            howToPlayTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            howToPlayTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            howToPlayTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            howToPlayTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            reportAnErrorHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            reportAnErrorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            additionalInfoHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            additionalInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            additionalInfoTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
        }

        // A null result from FontCache, such as a missing asset, leaves all thirteen views with
        // the layout's typeface.
        Typeface typeface = null;
        if (themedFont)
            typeface = FontCache.get(getString(R.string.game_font), this);
        else
            typeface = FontCache.get("defaultfont.ttf", this);

        if (typeface != null) {
            categoryBackButton.setTypeface(typeface);
            infoScreenTextView.setTypeface(typeface);
            howToPlayHeaderTextView.setTypeface(typeface);
            howToPlayTextView0.setTypeface(typeface);
            howToPlayTextView1.setTypeface(typeface);
            howToPlayTextView2.setTypeface(typeface);
            howToPlayTextView3.setTypeface(typeface);
            howToPlayTextView4.setTypeface(typeface);
            reportAnErrorHeader.setTypeface(typeface);
            reportAnErrorTextView.setTypeface(typeface);
            additionalInfoHeaderTextView.setTypeface(typeface);
            additionalInfoTextView.setTypeface(typeface);
            additionalInfoTextView2.setTypeface(typeface);
        }

    }

    /**
     * Uses the same diagonal estimate and 9-inch cut-off as Extras. For example, 800x1280 px at
     * 160 dpi gives 5 by 8 inches, about 9.43, so it is a tablet.
     */
    private boolean checkIsTablet() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float width = metrics.widthPixels / metrics.xdpi;
        float height = metrics.heightPixels / metrics.ydpi;
        double screenSize = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        return screenSize >= 9;
    }

}
