// Stand-in for the mobile ads library, not the real one. There is no ad network here:
// initialising completes at once, every load succeeds with an ad that has nothing to show, and
// showing an ad runs the callbacks that the code set on it (shown, then for a rewarded ad the
// reward, then dismissed). Loads answer on the main thread, as the library's do.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
