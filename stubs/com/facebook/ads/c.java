/* Stand-in for the ad network SDK (not served by any registry here): an ad error. */
package com.facebook.ads;

public class c {

    /** Reported when an ad is asked for before one has loaded. */
    public static final c e = new c("Ad was not loaded");

    public final String g;

    public c(String message) {
        g = message;
    }
}
