/* Stand-in for the ad network SDK (not served by any registry here): an impression listener. */
package com.facebook.ads;

public interface h {

    void a(a_2 ad);
}
