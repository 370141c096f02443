// Stand-in for the mobile ads library, not the real one: see MobileAds.java and the README.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
