/* Stand-in for the ad network SDK (not served by any registry here): a banner size. */
package com.facebook.ads;

public enum f {
    BANNER_320_50
}
