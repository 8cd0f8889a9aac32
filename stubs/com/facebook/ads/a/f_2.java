/* Stand-in for the ad network SDK (not served by any registry here): an ad placement type. */
package com.facebook.ads.a;

public enum f_2 {
    NATIVE_UNKNOWN
}
