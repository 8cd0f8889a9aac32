/* Stand-in for the ad network SDK (not served by any registry here): an interstitial listener. */
package com.facebook.ads;

public interface j extends d {

    /** The interstitial was closed. */
    void b(a_2 ad);
}
