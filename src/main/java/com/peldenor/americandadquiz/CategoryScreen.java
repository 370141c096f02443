package com.peldenor.americandadquiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

// Class for the category screen
public class CategoryScreen extends AppCompatActivity {
    private DBHandler db;
    private boolean themedFont;
    private boolean darkTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set up the class
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_screen);

        // Instantiate DBHandler
        db = new DBHandler(this);

        // Check for a themed font
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read once here; createCategoryButton and updateTextSizes still read the preference again
        // for the typeface choice.
        themedFont = settings.getBoolean("themedFont", true);

        // The dark theme is the default when nothing is stored.
        darkTheme = settings.getBoolean("darkTheme", true);

        // Update what the coin text view says
        updateCoinView();

        // Create all the category buttons
        createCategoryButtons();

        // Update the text sizes
        updateTextSizes();

        // Update the background
        updateBackground();
    }

    // Update the background
    private void updateBackground() {
        ConstraintLayout categoryLayout = findViewById(R.id.categoryScreenLayout);
        if(darkTheme){
            categoryLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.game_background));
        }
        else{
            categoryLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.light_background));
        }
    }

    // Create all the category buttons
    private void createCategoryButtons() {
        LinearLayout layout = findViewById(R.id.categoryHolder);

        // Loop through all the categories
        for (MyCategory category : ConstantValues.categories) {
            // Create category button
            Button button = createCategoryButton(category);

            // Add button to the layout
            layout.addView(button);
        }
    }

    // Create the category button
    private Button createCategoryButton(final MyCategory category) {
        // Set up new button
        final Button button = new Button(this);

        // Set the button text
        button.setText(Html.fromHtml(getButtonText(category)));

        // Set the button size
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Unrecognised or missing values fall back to a multiplier of 1.0 in
        // getFontSizeMultiplier.
        String fontSize = settings.getString("fontSize", "Default");
        if (checkIsTablet()) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getTabletCategoryButtonFontSize(themedFont, fontSize));
        } else {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getPhoneCategoryButtonFontSize(themedFont, fontSize));
        }

        // Set button onClick
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToGame(category);
            }
        });
        button.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.yellowcolor));

        Typeface customFont;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if(pref.getBoolean("themedFont", true)) {
            customFont = FontCache.get(getString(R.string.game_font), this);
        }
        else{
            customFont = FontCache.get("defaultfont.ttf", this);
        }

        // The typeface is set only when FontCache returns one; otherwise the button keeps the
        // system font.
        if (customFont != null) {
            button.setTypeface(customFont);
        }

        // Return the completed button
        return button;
    }

    // Get the text that shows on category buttons
    private String getButtonText(MyCategory category) {
        // Get the number of questions answered for this category
        int howManyAnswered = db.answeredQuestionsFor(category.name);
        // Get the number of questions in total for this category
        int howManyTotal = db.totalQuestionsFor(category.name);
        // Return the text as: Category
        // x/y
        return (category.uiName + "<br/>" + howManyAnswered + " / " + howManyTotal);
    }

    // Go to the game
    private void goToGame(MyCategory category) {
        // Check if that category has all the questions answered
        if (allQuestionsAnswered(category)) {
            // Tell the user that they have completed that category
            showToastCategoryCompleted();
        }

        // The category hasn't been completed so proceed to game
        else {
            // Set up for the Game class
            Intent intent = new Intent(this, Game.class);

            // Pass the category name to the game activity
            intent.putExtra("category", category.name);
            // "category" is the database key and "uicategory" is the display name; Game receives
            // both.
            intent.putExtra("uicategory", category.uiName);

            // Move to the Game activity
            startActivity(intent);
        }
    }


    // Method to check if all questions answered
    private boolean allQuestionsAnswered(MyCategory category) {
        // Get the number of questions answered as well as the total number in that category
        int howManyAnswered = db.answeredQuestionsFor(category.name);
        int howManyTotal = db.totalQuestionsFor(category.name);

        // If they are equal then all have been answered
        return (howManyAnswered >= howManyTotal);
    }

    // Go back to the menu screen
    public void goBackToMenuScreen(View view) {
        // Go back to menu
        Intent intent = new Intent(this, MenuScreen.class);

        // Move to the Menu activity
        startActivity(intent);
    }

    // Show when all questions for a category have been completed
    public void showToastCategoryCompleted() {
        // Simple toast to inform user all questions for that category have been answered
        Toast.makeText(this, "You have answered all the questions for that category!" +
                " You can reset the game in the Extras screen if you like.", Toast.LENGTH_SHORT).show();
    }

    // Update coin view
    private void updateCoinView() {
        TextView coinTextView = findViewById(R.id.categoryCoinTextView);

        // Get the number of hints the user has
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // If not found then add it
        if (!prefs.contains("coins")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("coins", 10);
            editor.apply();
        }

        // Get hints from settings
        int coins = prefs.getInt("coins", 10);

        // Update what the hint text view says
        coinTextView.setText(getString(R.string.coins) + ": " + coins);
    }

    // Update the text sizes
    private void updateTextSizes() {
        Button backButton = findViewById(R.id.categoryBackButton);
        TextView categoryText = findViewById(R.id.categoryTextView);
        TextView coinTextView = findViewById(R.id.categoryCoinTextView);

        // Set the font size
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String fontSize = settings.getString("fontSize", "Default");

        //Set text view color
        int color;
        if(darkTheme)
            color = ContextCompat.getColor(this, R.color.darkmodetextcolor);
        else
            color = ContextCompat.getColor(this, R.color.lightmodetextcolor);

        categoryText.setTextColor(color);
        coinTextView.setTextColor(color);

        // Set text sizes according to device
        if (checkIsTablet()) {
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            categoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            coinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
        } else {
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            categoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            coinTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
        }

        Typeface customFont;

        // If themed font then use that font, otherwise default
        if(settings.getBoolean("themedFont", true)) {
            customFont = FontCache.get(getString(R.string.game_font), this);
        }
        else{
            customFont = FontCache.get("defaultfont.ttf", this);
        }

        if (customFont != null) {
            backButton.setTypeface(customFont);
            categoryText.setTypeface(customFont);
            coinTextView.setTypeface(customFont);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MenuScreen.class);
        startActivity(intent);
    }

    // Method to check if device is a tablet or not
    private boolean checkIsTablet() {
        // Get the device metrics
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // Get width and height in inches
        float x = dm.widthPixels / dm.xdpi;
        float y = dm.heightPixels / dm.ydpi;

        // Work out screen size
        double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        // Anything 9 inches or more will be a tablet
        return (screenInches >= 9.0d);
    }

}
