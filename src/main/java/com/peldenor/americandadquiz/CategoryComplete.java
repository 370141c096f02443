package com.peldenor.americandadquiz;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// Class for the category complete screen after completing a category
public class CategoryComplete extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set up the class
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_complete);

        // Get name of category completed
        Intent intent = getIntent();
        // Null when the extra is missing, and the message then reads "the null category".
        String category = intent.getStringExtra("category");

        // Update what the text view says
        updateCategoryCompleteTextView(category);

        // Adjust the text sizes to the screen type
        updateTextSizes();
    }

    // Update what the text view says
    private void updateCategoryCompleteTextView(String category) {
        TextView categoryCompText = findViewById(R.id.categoryCompleteTextView);
        categoryCompText.setText("Congratulations you have completed the " + category +
                " category! Well done!");
    }

    // Adjust the text sizes to the screen type
    private void updateTextSizes() {
        // Only tablets get new sizes; phones keep the sizes set in the layout file.
        if (checkIsTablet()) {
            Button backToCat = findViewById(R.id.backToCategoryScreen);
            Button goToMenu = findViewById(R.id.goToMenuScreenButton);
            TextView categoryCompText = findViewById(R.id.categoryCompleteTextView);
            backToCat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            goToMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            categoryCompText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 72);
        }
    }

    // Go back to the category screen button
    public void goToCategoryScreen(View view) {
        // Starts a new activity rather than finishing this one, so earlier screens stay on the
        // back stack.
        Intent intent = new Intent(this, CategoryScreen.class);
        startActivity(intent);
    }

    // Go back to the menu screen button
    public void goToMenuScreen(View view) {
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
