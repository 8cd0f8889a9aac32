/* Stand-in for the ad network SDK (not served by any registry here): an ad. */
package com.facebook.ads;

public interface a_2 {

    /** Releases the ad. */
    void a();
}
