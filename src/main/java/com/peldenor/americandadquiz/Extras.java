/*
 * Runs the extras screen, which offers review, other-games, share and reset actions. onCreate
 * reads the theme and font preferences into fields, then styles the buttons and advert text for
 * phone or tablet and picks the background. Each button is bound to its public click handler
 * through the layout, passed as a View. Review opens a store page chosen by a string resource.
 * Reset asks for confirmation, then calls db.dropTable(), wipes every preference and restarts
 * LaunchScreen, which seeds the defaults again and reloads the question files.
 */
package com.peldenor.americandadquiz;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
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

import java.util.List;

import static com.peldenor.americandadquiz.ConstantValues.getPhoneCategoryButtonFontSize;
import static com.peldenor.americandadquiz.ConstantValues.getSmallPhoneSize;
import static com.peldenor.americandadquiz.ConstantValues.getSmallTabletSize;
import static com.peldenor.americandadquiz.ConstantValues.getTabletCategoryButtonFontSize;

public class Extras extends AppCompatActivity {

    /**
     * Read once in onCreate and then used by both styling methods; a change to the preferences is
     * not picked up until the activity is created again.
     */
    private boolean themedFont, darkTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extras);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        themedFont = preferences.getBoolean("themedFont", true);
        // The true fallback only applies when the key is absent, since LaunchScreen writes
        // darkTheme as false on first run.
        darkTheme = preferences.getBoolean("darkTheme", true);
        // Must come after both fields are loaded, because updateTextSizes reads themedFont and
        // darkTheme.
        updateTextSizes();
        updateBackground();
    }

    /**
     * Only the dark theme gets game_background; any other value gets light_background.
     */
    private void updateBackground() {
        ConstraintLayout extrasLayout = findViewById(R.id.extrasLayout);
        if (darkTheme)
            extrasLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.game_background));
        else
            extrasLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.light_background));
    }

    private void updateTextSizes() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // This string and themedFont are passed together to every ConstantValues size getter
        // below; "Default" is used when the key was never written.
        String fontSize = preferences.getString("fontSize", "Default");
        Button reviewGameButton = findViewById(R.id.reviewGameButton);
        Button otherGamesButton = findViewById(R.id.otherGamesButton);
        Button shareGameButton = findViewById(R.id.shareGameButton);
        Button resetGameButton = findViewById(R.id.resetGameButton);
        Button extrasBackButton = findViewById(R.id.extrasBackButton);
        TextView megaQuizAdvertTV = findViewById(R.id.megaQuizAdvertTV);
        if (darkTheme)
            megaQuizAdvertTV.setTextColor(ContextCompat.getColor(this, R.color.darkmodetextcolor));
        else
            megaQuizAdvertTV.setTextColor(ContextCompat.getColor(this, R.color.lightmodetextcolor));
        // On tablets the four action buttons and the advert text use the category size, while the
        // back button uses the small size. On phones the advert text drops to the small size like
        // the back button.
        if (checkIsTablet()) {
            reviewGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTabletCategoryButtonFontSize(themedFont, fontSize));
            otherGamesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTabletCategoryButtonFontSize(themedFont, fontSize));
            shareGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTabletCategoryButtonFontSize(themedFont, fontSize));
            resetGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTabletCategoryButtonFontSize(themedFont, fontSize));
            extrasBackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallTabletSize(themedFont, fontSize));
            megaQuizAdvertTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTabletCategoryButtonFontSize(themedFont, fontSize));
        } else {
            reviewGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getPhoneCategoryButtonFontSize(themedFont, fontSize));
            otherGamesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getPhoneCategoryButtonFontSize(themedFont, fontSize));
            shareGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getPhoneCategoryButtonFontSize(themedFont, fontSize));
            resetGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getPhoneCategoryButtonFontSize(themedFont, fontSize));
            extrasBackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
            megaQuizAdvertTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSmallPhoneSize(themedFont, fontSize));
        }
        // If FontCache cannot load the asset it returns null, and the views keep whatever typeface
        // the layout gave them.
        Typeface typeface = null;
        if (themedFont)
            typeface = FontCache.get(getString(R.string.game_font), this);
        else
            typeface = FontCache.get("defaultfont.ttf", this);
        if (typeface != null) {
            reviewGameButton.setTypeface(typeface);
            otherGamesButton.setTypeface(typeface);
            shareGameButton.setTypeface(typeface);
            resetGameButton.setTypeface(typeface);
            extrasBackButton.setTypeface(typeface);
            megaQuizAdvertTV.setTypeface(typeface);
        }
    }

    public void backButtonClicked(View view) {
        startActivity(new Intent(this, MenuScreen.class));
    }

    public void reviewGameButtonClicked(View view) {
        // Any appstore value other than "appgallery" goes to the Play Store path.
        if (getString(R.string.appstore).equals("appgallery"))
            openAppGalleryStore();
        else
            openGooglePlayStore();
    }

    /**
     * Goes to the store only when an activity from the matching package can handle the appmarket
     * URI; if none is installed, the loop finds no match and the tap does nothing.
     */
    private void openAppGalleryStore() {
        Uri uri = Uri.parse("appmarket://details?id=" + getPackageName());
        Intent goToAppGallery = new Intent(Intent.ACTION_VIEW, uri);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = getPackageManager();
        // The second intent exists only for this query; the launch itself uses goToAppGallery,
        // which carries the same URI.
        List<ResolveInfo> launchables = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info: launchables) {
            String packageName = info.activityInfo.applicationInfo.packageName;
            String className = info.activityInfo.name;
            // Huawei AppGallery package name: com.huawei.appmarket
            if (packageName.equals("com.huawei.appmarket")) {
                ComponentName name = new ComponentName(packageName, className);
                // NEW_TASK, RESET_TASK_IF_NEEDED and CLEAR_TOP open the store in its own task, and
                // setComponent pins the launch to that one activity so no chooser appears.
                goToAppGallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goToAppGallery.setComponent(name);
                startActivity(goToAppGallery);
                // Stops at the first match, so at most one store activity is started.
                break;
            }
        }
    }

    private void openGooglePlayStore() {
        String appPackageName = getPackageName();
        try {
            // The market scheme opens the store app when one is installed;
            // ActivityNotFoundException means nothing handles it, and the catch opens the web page
            // instead.
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            startActivity(appStoreIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(appStoreIntent);
        }
    }

    public void otherGamesButtonClicked(View view) {
        try {
            // If no app can open this link, the empty catch swallows the exception and the tap has
            // no effect.
            Intent otherGames = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.peldenor.megaquiz"));
            startActivity(otherGames);
        }catch (android.content.ActivityNotFoundException anfe) {
        }
    }

    public void resetButtonClicked(View view) {
        // The dialog is built again on every tap; nothing is reset until Yes is pressed.
        AlertDialog resetGameDialog = resetGameDialogBox();
        resetGameDialog.show();
    }

    private void resetEntireGame() {
        DBHandler db = new DBHandler(this);
        // Called before the preferences are cleared, and the handler is closed only after both
        // steps.
        db.dropTable();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // commit writes synchronously, so the cleared state is on disk before LaunchScreen starts
        // and reads it. Clearing drops the per-file flags, which makes createDatabase reload every
        // question file. It also drops the purchase flags, which queryPurchases records again on
        // the next launch once billing connects.
        preferences.edit().clear().commit();
        db.close();
        // LaunchScreen writes sound, themedFont and darkTheme back to their first-run values and
        // rebuilds the question data before it opens MenuScreen.
        startActivity(new Intent(this, LaunchScreen.class));
    }

    private AlertDialog resetGameDialogBox() {
        AlertDialog alertBox = new AlertDialog.Builder(this)
                .setTitle("Reset")
                .setMessage("Are you sure you want to reset the entire game?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only path that reaches resetEntireGame.
                        resetEntireGame();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        return alertBox;
    }

    public void shareButtonClicked(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The message is built from the app_name and website_link string resources.
        String shareBody = "I've been playing " + getString(R.string.app_name) + ", you can find it at " + getString(R.string.website_link);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick any app that accepts plain text and shows the picker even
        // when a default is set.
        startActivity(Intent.createChooser(intent, "Choose an app"));
    }

    /**
     * Estimates the diagonal in inches from the pixel counts and the physical dpi on each axis.
     * For example, 1200x1920 px at 240 dpi gives 5 by 8 inches and a diagonal of about 9.43, so it
     * counts as a tablet. 1080x1920 px at 440 dpi gives about 2.45 by 4.36 inches, roughly 5.0, so
     * it counts as a phone.
     */
    private boolean checkIsTablet() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float width = metrics.widthPixels / metrics.xdpi;
        float height = metrics.heightPixels / metrics.ydpi;
        double screenSize = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        // Nine inches is the cut-off, and a diagonal of exactly 9 counts as a tablet.
        return screenSize >= 9;
    }
}
