/*
 * Shows the main menu. On creation it applies the stored light or dark choice to the background
 * and label colours, sizes the text from fixed phone or tablet constants, and shows how many
 * questions have been answered out of the total in the database. The darkTheme flag is read once
 * in onCreate, before updateViews and updateBackground use it, so a preference change only shows
 * in a MenuScreen created afterwards. Each button handler opens another screen, and back closes
 * this screen along with the activities beneath it in the task.
 */
package com.peldenor.americandadquiz;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import static android.util.TypedValue.COMPLEX_UNIT_SP;
import static com.peldenor.americandadquiz.ConstantValues.APPNAMEPHONESIZE;
import static com.peldenor.americandadquiz.ConstantValues.APPNAMETABLETSIZE;
import static com.peldenor.americandadquiz.ConstantValues.CORRECTANSWERPHONESIZE;
import static com.peldenor.americandadquiz.ConstantValues.CORRECTANSWERTABLETSIZE;
import static com.peldenor.americandadquiz.ConstantValues.MENUBUTTONPHONESIZE;
import static com.peldenor.americandadquiz.ConstantValues.MENUBUTTONTABLETSIZE;
import static com.peldenor.americandadquiz.ConstantValues.PLAYBUTTONPHONESIZE;
import static com.peldenor.americandadquiz.ConstantValues.PLAYBUTTONTABLETSIZE;

public class MenuScreen extends AppCompatActivity {

    /**
     * Whether the dark theme is active. It comes from the darkTheme preference, which defaults to
     * true when nothing is stored.
     */
    private boolean darkTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(R.style.SwitchTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_screen);
        // Must be read before updateViews and updateBackground run, because both branch on it.
        darkTheme= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("darkTheme",true);
        // Starts the mobile ads SDK. The completion callback is empty, so nothing here waits on
        // the result or reacts to it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        updateViews();
        updateBackground();
    }

    private void updateBackground(){
        ConstraintLayout menuLayout = findViewById(R.id.menuLayout);
        if(darkTheme){
            menuLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.game_background));
        }else{
            menuLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.light_background));
        }
    }

    /**
     * Sets colours and sizes first. It then opens the database only long enough to read both
     * counts, and closes it once the label is filled.
     */
    private void updateViews(){
        updateTextSizes();

        DBHandler db = new DBHandler(this);
        int answeredAmount = db.answeredQuestions();
        int totalAmount = db.totalQuestions();
        updateTotalCorrectAnswerView(answeredAmount,totalAmount);
        db.close();
    }

    /**
     * Colours only the two labels, not the buttons, and sizes every view from fixed constants.
     * Unlike the settings screen, it does not consult the stored font size or font style.
     */
    private void updateTextSizes(){
        Button playButton = findViewById(R.id.playButton);
        Button shopButton = findViewById(R.id.shopButton);
        Button infoButton = findViewById(R.id.infoButton);
        Button extrasButton = findViewById(R.id.extrasButton);
        Button settingsButton = findViewById(R.id.settingsButton);
        TextView appNameTextView = findViewById(R.id.appNameTextView);
        TextView correctAnswerTotalTextView = findViewById(R.id.correctAnswerTotalTextView);
        int textColour;
        if(darkTheme){
            textColour = ContextCompat.getColor(this,R.color.darkmodetextcolor);
        }else{
            textColour = ContextCompat.getColor(this,R.color.lightmodetextcolor);
        }
        appNameTextView.setTextColor(textColour);
        correctAnswerTotalTextView.setTextColor(textColour);

        // With the tablet test false, every view gets the phone constant, so a view added here
        // needs a line in both branches.
        if(checkIsTablet()){
            settingsButton.setTextSize(COMPLEX_UNIT_SP,MENUBUTTONTABLETSIZE);
            playButton.setTextSize(COMPLEX_UNIT_SP,PLAYBUTTONTABLETSIZE);
            shopButton.setTextSize(COMPLEX_UNIT_SP,MENUBUTTONTABLETSIZE);
            infoButton.setTextSize(COMPLEX_UNIT_SP,MENUBUTTONTABLETSIZE);
            extrasButton.setTextSize(COMPLEX_UNIT_SP,MENUBUTTONTABLETSIZE);
            appNameTextView.setTextSize(COMPLEX_UNIT_SP,APPNAMETABLETSIZE);
            correctAnswerTotalTextView.setTextSize(COMPLEX_UNIT_SP,CORRECTANSWERTABLETSIZE);
        }else{
            settingsButton.setTextSize(COMPLEX_UNIT_SP,MENUBUTTONPHONESIZE);
            playButton.setTextSize(COMPLEX_UNIT_SP,PLAYBUTTONPHONESIZE);
            shopButton.setTextSize(COMPLEX_UNIT_SP,MENUBUTTONPHONESIZE);
            infoButton.setTextSize(COMPLEX_UNIT_SP,MENUBUTTONPHONESIZE);
            extrasButton.setTextSize(COMPLEX_UNIT_SP,MENUBUTTONPHONESIZE);
            appNameTextView.setTextSize(COMPLEX_UNIT_SP,APPNAMEPHONESIZE);
            correctAnswerTotalTextView.setTextSize(COMPLEX_UNIT_SP,CORRECTANSWERPHONESIZE);
        }
    }
    /**
     * For 12 of 40 it builds "Answered: 12 / 40". The text holds no markup, so Html.fromHtml shows
     * it as is.
     */
    private void updateTotalCorrectAnswerView(int answeredQuestions, int totalQuestions){
        String answeredString = "Answered: "+answeredQuestions + " / " + totalQuestions;
        TextView correctAnswerTotalTextView = findViewById(R.id.correctAnswerTotalTextView);
        correctAnswerTotalTextView.setText(Html.fromHtml(answeredString));
    }

    /**
     * Each goTo method takes the clicked View so it can serve as a layout onClick handler, and
     * starts the target screen on top of this one.
     */
    public void goToCategoryScreen(View view){
        Intent intent = new Intent(this, CategoryScreen.class);
        startActivity(intent);
    }

    public void goToExtrasScreen(View view){
        Intent intent = new Intent(this,Extras.class);
        startActivity(intent);
    }

    public void goToInfoScreen(View view){
        Intent intent = new Intent(this, InfoScreen.class);
        startActivity(intent);
    }

    public void goToShopScreen(View view){
        Intent intent = new Intent(this, ShopScreen.class);
        startActivity(intent);
    }

    public void goToSettingsScreen(View view){
        Intent intent = new Intent(this, SettingsScreen.class);
        startActivity(intent);
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * so back exits instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed(){
        finishAffinity();
    }

    //Treats screens with a diagonal of at least 9 inches as tablets
    private boolean checkIsTablet(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Integer pixel counts divided by float dpi give inches as floats. For example, 1080 by
        // 1920 pixels at 420 dpi gives about 2.57 by 4.57 inches, a diagonal of about 5.24, so the
        // screen counts as a phone.
        float yInches= displayMetrics.heightPixels/displayMetrics.ydpi;
        float xInches= displayMetrics.widthPixels/displayMetrics.xdpi;
        double diagonalInches = Math.sqrt(Math.pow(xInches, 2)+Math.pow(yInches, 2));
        return diagonalInches>=9;
    }

}
