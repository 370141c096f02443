/*
 * Runs the first screen, which connects to Play Billing and seeds local state before opening
 * MenuScreen. When the billing setup succeeds, each owned in-app purchase is recorded as a true
 * boolean preference keyed by its SKU and acknowledged if needed. The same happens for purchases
 * reported later through onPurchasesUpdated. Meanwhile a background task writes missing default
 * preferences and loads each question file named in ConstantValues.fileNames into the database
 * once. Once that work is done, MenuScreen starts.
 */
package com.peldenor.americandadquiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LaunchScreen extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    private BillingClient billingClient;
    /**
     * Created when the activity instance is built; createDatabase and createQuestionsList both use
     * this handler, and createDatabase closes it at the end.
     */
    private DBHandler db = new DBHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the layout is inflated with AppTheme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_screen);
        // Passing this as the listener routes purchase results to onPurchasesUpdated.
        // enablePendingPurchases lets the flow report pending purchases, which the code here skips
        // because it only handles PURCHASED.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // Owned purchases are queried only from here, so if setup fails no SKU flags
                    // are written on this launch.
                    queryPurchases();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Starts alongside the billing connection, so MenuScreen can open before the purchase
        // query finishes.
        new setupTask(getApplicationContext()).execute();
    }

    private class setupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the application context passed from onCreate, which is used to build the
         * MenuScreen intent.
         */
        private WeakReference<Context> activityReference;

        public setupTask(Context context) {
            this.activityReference = new WeakReference<>(context);
        }

        /**
         * Called directly at the end of doInBackground rather than by AsyncTask, so MenuScreen
         * starts only after the preferences are seeded and the database is built.
         */
        protected void onPostExecute() {
            Context context = activityReference.get();
            Intent intent = new Intent(context, MenuScreen.class);
            startActivity(intent);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Seeding the defaults first means MenuScreen and later screens find sound, themedFont
            // and darkTheme already set.
            setupSoundAndThemedFontAndAppTheme();
            createDatabase();
            onPostExecute();
            return null;
        }
    }

    private void queryPurchases() {
        // this gets the non-subscription (inapp) items
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = result.getPurchasesList();
        // A null list means nothing was returned, and nothing is recorded.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    onProductPurchased(purchase.getSku());
                    acknowledgePurchase(purchase);
                }
            }
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        // Only unacknowledged purchases are sent; the result arrives in
        // onAcknowledgePurchaseResponse, which ignores it.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

    }

    // this gets called when a purchase occurs
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    onProductPurchased(purchase.getSku());
                    acknowledgePurchase(purchase);
                }
            }
        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            Toast.makeText(this, "Purchase flow cancelled", Toast.LENGTH_SHORT).show();

        }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null){
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    onProductPurchased(purchase.getSku());
                    acknowledgePurchase(purchase);
                }
            }

        }
    }

    // record a purchase
    public void onProductPurchased(String productID) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        // The SKU itself is the preference key, so other screens check ownership by reading that
        // key as a boolean.
        editor.putBoolean(productID, true);
        editor.apply();
    }

    private void setupSoundAndThemedFontAndAppTheme() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Each key is written only if it is absent, so values the user already chose survive every
        // launch. After a reset clears everything, the keys fall back to sound on, themed font on
        // and dark theme off.
        if (!preferences.contains("sound")) {
            editor.putBoolean("sound", true);
            editor.apply();
        }
        if (!preferences.contains("themedFont")) {
            editor.putBoolean("themedFont", true);
            editor.apply();
        }
        if (!preferences.contains("darkTheme")) {
            editor.putBoolean("darkTheme", false);
            editor.apply();
        }
    }

    public void createDatabase() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        List<String> fileNames = ConstantValues.fileNames;
        // The file name doubles as a preference flag, so each file is loaded only once. A name
        // added to the list later is loaded on the next launch, and a reset reloads all of them.
        for (int i = 0; i < fileNames.size(); i++) {
            if (!preferences.contains(fileNames.get(i))) {
                db.addQuestionInfo(createQuestionsList(fileNames.get(i)));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(fileNames.get(i),true);
                editor.apply();
            }
        }
        // Closed after the loop, once all the file inserts are done.
        db.close();
    }

    private ArrayList<Question> createQuestionsList(String fileName) {
        AssetManager am=getAssets();
        // IDs continue after the rows already stored. For example, with 120 questions present, the
        // first line of the new file gets ID 121.
        int id = db.totalQuestions() + 1;
        ArrayList<Question> questionAnswerList= new ArrayList<>();
        try (InputStream is = am.open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

            String line = br.readLine();
            while (line != null) {
                // Each line must read question#answer#category. For example, "Q#A#cat" becomes
                // question "Q", answer "A" and category "CAT". A line with fewer than three fields
                // throws, the catch logs it, and only the lines read before it are returned.
                String[] fields = line.split("#");
                String question = fields[0];
                String answer = fields[1];
                String categoryID = fields[2];
                categoryID = categoryID.toUpperCase();
                // Every question starts with 0 in its last field.
                Question questionAnswer = new Question(id, categoryID, question, answer, 0);
                questionAnswerList.add(questionAnswer);
                id++;
                line = br.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionAnswerList;
    }
}
