/*
 * Robolectric tests that drive the shop screen against the billing stub. Each test reaches the
 * shop from the menu through the Phone helpers, taps its buttons, and checks button text, toasts
 * and the default shared preferences, where purchases are stored under "remove_ads" and
 * "remove_cost_of_hints". The stub's availability flag and owned list are static, so they outlive
 * a single test and are reset after each one.
 */
package com.peldenor.americandadquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.peldenor.americandadquiz.Phone.tap;
import static com.peldenor.americandadquiz.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void resetBilling() {
        // With no arguments this empties the stub's owned list, so a product owned in one test
        // can't show up as restorable or purchased in the next.
        BillingClient.setOwnedProducts();
        BillingClient.setBillingAvailable(true);
    }

    @Test
    public void theShopListsThePricesAndNoPurchaseFlowPays() {
        ShopScreen shop = openShop();
        // Both buttons show the one fixed price that the stub gives every product it lists.
        assertEquals("Remove Ads $0.99", text(shop, R.id.removeAdsButton));
        assertEquals("Remove Cost of Hints $0.99", text(shop, R.id.removeCostOfHintsButton));

        // The stub ends each flow for a product that isn't owned as USER_CANCELED, so neither tap
        // stores a preference.
        tap(shop, R.id.removeAdsButton);
        assertEquals("Purchase flow cancelled", ShadowToast.getTextOfLatestToast());
        tap(shop, R.id.removeCostOfHintsButton);
        assertEquals("Purchase flow cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("remove_ads"));
        assertFalse(prefs.contains("remove_cost_of_hints"));

        // With nothing owned, the stub's purchase history is empty, which gives this toast.
        tap(shop, R.id.restorePurchasesButton);
        assertEquals("Could not find any Purchases to Restore", ShadowToast.getTextOfLatestToast());

        tap(shop, R.id.shopScreenBackButton);
        assertEquals(MenuScreen.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutBillingTheShopHidesItsButtonsAndSaysWhy() {
        // This has to come before openShop, because the stub reads the flag when the connection
        // starts.
        BillingClient.setBillingAvailable(false);
        ShopScreen shop = openShop();
        assertEquals(View.GONE, shop.findViewById(R.id.removeAdsButton).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.removeCostOfHintsButton).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.restorePurchasesButton).getVisibility());
        assertTrue(text(shop, R.id.supportTextView).startsWith("Google Play Services seem to be unavailable"));
    }

    @Test
    public void anOwnedProductIsRecordedByTheLaunchTheShopAndRestore() {
        // This is set before launch so the menu's purchase query already sees the product.
        BillingClient.setOwnedProducts("remove_cost_of_hints");
        MenuScreen menu = Phone.start();
        assertTrue(prefs.getBoolean("remove_cost_of_hints", false));

        // The flag is cleared so that the Purchased label and the disabled button can't come from
        // what the launch stored.
        prefs.edit().remove("remove_cost_of_hints").commit();
        tap(menu, R.id.shopButton);
        ShopScreen shop = Phone.follow(menu);
        Button bought = shop.findViewById(R.id.removeCostOfHintsButton);
        assertEquals("Remove Cost of Hints Purchased", bought.getText().toString());
        assertFalse(bought.isEnabled());
        assertTrue(shop.findViewById(R.id.removeAdsButton).isEnabled());

        // The flag is cleared again, so only the restore can write it back.
        prefs.edit().remove("remove_cost_of_hints").commit();
        tap(shop, R.id.restorePurchasesButton);
        assertEquals("Purchases Successfully Restored", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("remove_cost_of_hints", false));
    }

    @Test
    public void buyingAProductThatIsAlreadyOwnedRestoresIt() {
        ShopScreen shop = openShop();
        // The product is owned only after the shop has loaded, so the shop lists it as buyable and
        // the tap meets ITEM_ALREADY_OWNED.
        BillingClient.setOwnedProducts("remove_ads");
        tap(shop, R.id.removeAdsButton);
        assertEquals("Product already owned... restoring purchase", ShadowToast.getTextOfLatestToast());
        assertEquals("Remove Ads Purchased", text(shop, R.id.removeAdsButton));
        assertTrue(prefs.getBoolean("remove_ads", false));
    }

    private static ShopScreen openShop() {
        MenuScreen menu = Phone.start();
        tap(menu, R.id.shopButton);
        return Phone.follow(menu);
    }
}
