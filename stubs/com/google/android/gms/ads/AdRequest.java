// Stand-in for the mobile ads library, not the real one: see MobileAds.java and the README.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
