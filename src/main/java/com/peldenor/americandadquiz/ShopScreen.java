/*
 * Sells two one-time in-app products through the Play Billing client and records each owned
 * product as a true boolean in default shared preferences, keyed by its product ID string.
 * onCreate applies theme and text styling, then connects the billing client; once setup succeeds
 * it fetches product details to price the buttons and re-syncs owned purchases, or hides the
 * purchase controls when setup fails. Purchases arrive in onPurchasesUpdated, from the history
 * query behind the restore button, or from the owned-purchase query run at setup and on every
 * resume. All of these go through onProductPurchased, which writes the flag and redraws the
 * buttons, and purchases with a purchase object are also acknowledged.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

// This class needs to implement both listeners. One to purchase updates, the other to acknowledge
// it
public class ShopScreen extends AppCompatActivity implements PurchasesUpdatedListener,
        AcknowledgePurchaseResponseListener {
    /**
     * Both style flags are read once in onCreate and default to true when never set; the
     * background and text styling below use these copies.
     */
    private boolean themedFont;
    private boolean darkTheme;

    /**
     * Built in onCreate with this activity as the purchase listener; every query, billing launch
     * and acknowledgement goes through this one client.
     */
    private BillingClient billingClient; // Reusable variable for billing client
    /**
     * Stays null until the product details query returns this product, so a tap on its button
     * before then does nothing.
     */
    private SkuDetails removeAds;
    private SkuDetails removeCostOfHints;

    /**
     * Styling runs before the billing connection, and the buttons are drawn at once from stored
     * flags, so owned items show as purchased even before or without a Play connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_screen);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getApplicationContext());
        themedFont = prefs.getBoolean("themedFont", true);
        darkTheme = prefs.getBoolean("darkTheme", true);

        updateBackground();

        // Creates a billing client. The activity should implement PurchasesUpdatedListener
        billingClient = BillingClient.newBuilder(ShopScreen.this)
                .setListener(this)
                .enablePendingPurchases().build();

        // Handles the connection to the playstore
        billingClient.startConnection(new BillingClientStateListener() {
            // Both queries are issued only after a successful setup, since the client cannot serve
            // requests before it is connected.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The billing client is ready - query products and purchases
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    availablePurchases();
                    restorePurchases();
                } else {
                    // Any non-OK setup code hides the purchase controls instead of leaving buttons
                    // that silently do nothing.
                    displayErrorScreen();
                }
            }

            // Reconnecting passes this same listener, so a successful reconnect runs the product
            // and purchase queries again.
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection right away
                billingClient.startConnection(this);
            }
        });

        // Runs again after product details arrive, because updatePurchaseButtonsTexts overwrites
        // button text with prices and this call puts the purchased label back on owned items.
        viewsBasedOnPrefs(); // Does something different depending on whats purchased
        updateTextSizes();
    }

    /**
     * Chooses the dark or light drawable from the darkTheme flag read in onCreate, so it must run
     * after that flag is loaded.
     */
    private void updateBackground() {
        final ConstraintLayout shopLayout = findViewById(R.id.shopScreenLayout);
        if(darkTheme){
            shopLayout.setBackground(ContextCompat.getDrawable(ShopScreen.this, R.drawable.game_background));
        }else{
            shopLayout.setBackground(ContextCompat.getDrawable(ShopScreen.this, R.drawable.light_background));

        }
    }

    /*
    Method to get the available in-app products from Google Play.
    Lists the purchases from those IDs
     */
    public void availablePurchases() {
        // Both IDs come from string resources, the same strings used as preference keys, so the
        // lookups in viewsBasedOnPrefs match the SKUs Play returns.
        List<String> skuList = new ArrayList<>();
        skuList.add(getString(R.string.remove_ads_productid));
        skuList.add(getString(R.string.remove_cost_of_hints_productid));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {

                    // A failed response or a null list leaves the buttons with their layout text
                    // and both cached details null, which keeps the purchase handlers inert.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null) {
                            // Process the result.
                            updatePurchaseButtonsTexts(skuDetailsList);
                            // Must follow the price update, otherwise an owned item's button would
                            // show its price text instead of the purchased label.
                            viewsBasedOnPrefs(); // Does something different depending on whats purchased
                        }
                    }
                }
            });
    }

    /*
        This implements different visual changes based on what is true in prefs for what is bought
     */
    public void viewsBasedOnPrefs(){
        // Only relabels and disables; a false or missing flag leaves a button untouched, so
        // nothing here ever re-enables a button.
        Button removeAdsButton = (Button) findViewById(R.id.removeAdsButton);
        Button removeCostOfHintsButton = (Button) findViewById(R.id.removeCostOfHintsButton);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getApplicationContext());

        // The flag key is the product ID itself, the same string onProductPurchased writes from a
        // purchase's SKU.
        if(prefs.getBoolean(getString(R.string.remove_ads_productid), false)){
            removeAdsButton.setText("Remove Ads Purchased");
            removeAdsButton.setEnabled(false);
        }

        if(prefs.getBoolean(getString(R.string.remove_cost_of_hints_productid), false)){
            removeCostOfHintsButton.setText("Remove Cost of Hints Purchased");
            removeCostOfHintsButton.setEnabled(false);
        }
    }

    /*
        onClick listener for the remove ads button. Just starts the purchase flow
     */
    public void purchaseRemoveAds(View view){
        // Null until product details have loaded, in which case the tap is ignored with no
        // feedback.
        if(removeAds != null){

            // Get the billing flow parameters
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(removeAds)
                    .build();

            // Launch the billing flow
            BillingResult billingResult =  billingClient.launchBillingFlow(ShopScreen.this, billingFlowParams);

            // launchBillingFlow only reports whether the flow could start; the outcome of a
            // started flow arrives later in onPurchasesUpdated. ITEM_ALREADY_OWNED here means Play
            // refused because the user owns it, so the flag is written locally with no purchase
            // object and no acknowledgement is sent on this path.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                // If the reason they couldn't buy the product is that they already own it,
                // then just restore the purchase
                onProductPurchased(getString(R.string.remove_ads_productid));
                Toast.makeText(ShopScreen.this, "Product already owned... restoring purchase", Toast.LENGTH_SHORT).show();
            }else if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Any other non-OK code lands here; OK means the flow opened and its result will
                // come through the listener.
                showToast("There was an issue with purchasing");
            }

        }
    }

    /*
        onClick listener for the remove cost of hints button. Just starts the purchase flow
     */
    public void purchaseRemoveCostOfHints(View view){
        // Same flow as purchaseRemoveAds, using the hints product and its own cached details.
        if(removeCostOfHints != null){

            // Get the billing flow parameters
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(removeCostOfHints)
                    .build();

            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(ShopScreen.this, billingFlowParams);

            // Same already-owned handling as the ads button, with the hints product ID as the
            // preference key.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                onProductPurchased(getString(R.string.remove_cost_of_hints_productid));
                Toast.makeText(ShopScreen.this, "Product already owned... restoring purchase", Toast.LENGTH_SHORT).show();
            }else if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                showToast("There was an issue with purchasing");
            }

        }
    }

    // Toast handling
    protected void showToast(String text){
        Toast.makeText(ShopScreen.this, text, Toast.LENGTH_SHORT).show();
    }

    /*
        onClick listener for the restore purchase button. Restores purchase history
     */
    public void restorePurchasesAsync (View view){

        // Queries purchase history for one-time products; each returned record is granted without
        // a state check and without acknowledgement, since history records carry no purchase
        // object here.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> history) {

                        // An OK code with a null list is handled the same as an error.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && history != null) {
                            // An empty list shows the nothing-to-restore toast, and the loop below
                            // then does nothing.
                            if(history.isEmpty()){
                                purchasesRestoredToast(false);
                            }
                            for (PurchaseHistoryRecord purchase : history) {
                                // Every record's SKU is written as a flag, including SKUs not sold
                                // on this screen; such keys are never read by viewsBasedOnPrefs.
                                onProductPurchased(purchase.getSku());
                                purchasesRestoredToast(true);
                            }
                        }else{
                            showToast("There was an issue restoring purchases");
                        }
                    }
                }
        );

    }

    /*
        This is what is done when a product is purchased
     */
    public void onProductPurchased(String productID){
        // Buying or restoring the same product again just rewrites true; nothing here ever writes
        // false.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

        editor.putBoolean(productID, true);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the viewsBasedOnPrefs call right after already sees the new flag.
        editor.apply();

        viewsBasedOnPrefs();
    }

    /*
        Everytime purchases are restored this toast should display
     */
    public void purchasesRestoredToast(boolean success){
        if(success) {
            Toast.makeText(ShopScreen.this, "Purchases Successfully Restored", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(ShopScreen.this, "Could not find any Purchases to Restore", Toast.LENGTH_SHORT).show();
        }
    }

    /*
        Displays a simple error meaning Google play services are probably not running. Used to
        notify any user that this is required to purchase insetad of it just not do anything
     */
    public void displayErrorScreen(){
        // Runs when billing setup returns a non-OK code; the three purchase-related buttons are
        // set to GONE so they take no layout space, while the back button stays usable.
        Button removeAdsButton = findViewById(R.id.removeAdsButton);
        Button removeCostOfHintsButton = findViewById(R.id.removeCostOfHintsButton);
        Button restorePurchasesButton = findViewById(R.id.restorePurchasesButton);
        TextView supportTextView = findViewById(R.id.supportTextView);

        removeAdsButton.setVisibility(View.GONE);
        removeCostOfHintsButton.setVisibility(View.GONE);
        restorePurchasesButton.setVisibility(View.GONE);

        supportTextView.setText("Google Play Services seem to be unavailable. They are required for In-App Purchases");
    }

    /*
        Updates the buttons texts with the prices pulled from google play services
        Store the actual sku detail in a variable for purchasing
     */
    public void updatePurchaseButtonsTexts(List<SkuDetails> skuDetailsList){
        // Matches each returned SKU against the two resource IDs and ignores any other SKU; a
        // product missing from the list keeps its field null and its button unpriced. Example: a
        // SKU equal to remove_ads_productid with price text "$0.99" sets the button to "Remove Ads
        // $0.99" and caches those details for purchaseRemoveAds.
        for (SkuDetails skuDetails : skuDetailsList) {
            String sku = skuDetails.getSku();
            String price = skuDetails.getPrice();
            if (getString(R.string.remove_ads_productid).equals(sku)) {
                ((Button)findViewById(R.id.removeAdsButton)).setText("Remove Ads " + price);
                removeAds = skuDetails;
            } else if (getString(R.string.remove_cost_of_hints_productid).equals(sku)) {
                ((Button)findViewById(R.id.removeCostOfHintsButton)).setText("Remove Cost of Hints " + price);
                removeCostOfHints = skuDetails;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK with a list is the normal result of a completed flow; only PURCHASED entries are
        // granted, so pending purchases stay locked until a later update or restorePurchases sees
        // them as purchased.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {

            // If purchase is ok and not null go for it
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // The flag is saved before acknowledging; acknowledgement is asynchronous and
                    // its result does not change the stored flag.
                    onProductPurchased(purchase.getSku());
                    acknowledgePurchase(purchase);
                }
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // specific handling for if user cancelled the transaction flow

            Toast.makeText(ShopScreen.this, "Purchase flow cancelled", Toast.LENGTH_SHORT).show();

        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null){

            // In case the user has already purchased it
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    onProductPurchased(purchase.getSku());
                    acknowledgePurchase(purchase);
                }
            }

        } else {
            // Handle any other error codes
            showToast("There was an issue updating purchases");
        }
    }

    /**
     * The result is not inspected; the flag stored by onProductPurchased stands whatever the
     * acknowledgement outcome.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // This is the callback for when the acknowledgement has been sent
    }

    // Method to do the actual acknowledgement which is then handled by above
    private void acknowledgePurchase(Purchase purchase) {

        // Already acknowledged purchases are skipped, so the repeated sync on every resume does
        // not resend acknowledgements for them.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // The response comes back on this activity's onAcknowledgePurchaseResponse.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    /*
        OnClick handler for the back button
     */
    public void goBackToMenuScreen(View view){
        // Starts a new menu activity instead of finishing this one.
        Intent intent = new Intent(this, MenuScreen.class);
        startActivity(intent); // Go back to menu screen
    }

    private void updateTextSizes(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getApplicationContext());
        // A missing preference falls back to "Default"; the string is passed as-is with the font
        // flag to ConstantValues to pick each size.
        String fontSize = prefs.getString("fontSize", "Default");
        Button shopBackButton = findViewById(R.id.shopScreenBackButton);
        TextView shopText = findViewById(R.id.shopTextView);
        Button removeAdsButton = findViewById(R.id.removeAdsButton);
        Button removeCostOfHintsButton = findViewById(R.id.removeCostOfHintsButton);
        Button restorePurchasesButton = findViewById(R.id.restorePurchasesButton);
        TextView supportTextView = findViewById(R.id.supportTextView);

        // Only the two plain text views take the theme color; button colors come from the layout.
        int textColor;
        if(darkTheme){
            textColor = ContextCompat.getColor(ShopScreen.this, R.color.darkmodetextcolor);
        }else{
            textColor = ContextCompat.getColor(ShopScreen.this, R.color.lightmodetextcolor);
        }
        shopText.setTextColor(textColor);
        supportTextView.setTextColor(textColor);

        // Tablet and phone use separate size tables, and all three purchase-related buttons share
        // one category-button size.
        if(checkIsTablet()){
            shopBackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallTabletSize(themedFont, fontSize));
            shopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getLargeTabletSize(themedFont, fontSize));
            removeAdsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getTabletCategoryButtonFontSize(themedFont, fontSize));
            removeCostOfHintsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getTabletCategoryButtonFontSize(themedFont, fontSize));
            restorePurchasesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getTabletCategoryButtonFontSize(themedFont, fontSize));
            supportTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getMediumTabletSize(themedFont, fontSize));
        }else{
            shopBackButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getSmallPhoneSize(themedFont, fontSize));
            shopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getLargePhoneSize(themedFont, fontSize));
            removeAdsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getPhoneCategoryButtonFontSize(themedFont, fontSize));
            removeCostOfHintsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getPhoneCategoryButtonFontSize(themedFont, fontSize));
            restorePurchasesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getPhoneCategoryButtonFontSize(themedFont, fontSize));
            supportTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantValues.getMediumPhoneSize(themedFont, fontSize));
        }

        Typeface customFont;
        if(themedFont){
            // Fonts are looked up by asset name; a null result leaves the layout's typefaces
            // unchanged.
            customFont = FontCache.get(getString(R.string.game_font), this);
        } else{
            customFont = FontCache.get("defaultfont.ttf", this);
        }

        if(customFont != null) {
            shopBackButton.setTypeface(customFont);
            shopText.setTypeface(customFont);
            removeAdsButton.setTypeface(customFont);
            removeCostOfHintsButton.setTypeface(customFont);
            restorePurchasesButton.setTypeface(customFont);
            supportTextView.setTypeface(customFont);
        }
    }

    private boolean checkIsTablet(){
        // Check if the device is a tablet or a phone
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Physical size is pixels divided by dots per inch on each axis. Example: 1600 by 2560
        // pixels at 320 dpi gives 5 by 8 inches and a diagonal of about 9.43, so a tablet; 1080 by
        // 1920 at 440 dpi gives about 2.45 by 4.36 inches and a diagonal near 5.0, so a phone.
        float yInches = displayMetrics.heightPixels/displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels/displayMetrics.xdpi;
        double diagonalInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));
        // The 9-inch cutoff is inclusive.
        return diagonalInches >= 9;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs owned purchases each time the screen returns to the foreground, for example
        // after the Play purchase dialog closes.
        restorePurchases();
    }

    private void restorePurchases(){

        // A synchronous query of currently owned one-time purchases; a null list is skipped.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Same PURCHASED filter as onPurchasesUpdated, so pending purchases are not
                // granted here either.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    onProductPurchased(purchase.getSku());
                    acknowledgePurchase(purchase);
                }
            }
        }

        // Redraws from preferences even when no purchases were found, so the buttons always
        // reflect the stored flags after a sync.
        viewsBasedOnPrefs();

    }
}
