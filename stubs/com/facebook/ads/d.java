/* Stand-in for the ad network SDK (not served by any registry here): an ad listener. */
package com.facebook.ads;

public interface d {

    /** The request failed. */
    void a(c error);

    /** The ad loaded. */
    void a(a_2 ad);

    /** The ad was clicked. */
    void a();
}
