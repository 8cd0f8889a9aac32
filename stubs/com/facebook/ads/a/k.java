/* Stand-in for the ad network SDK (not served by any registry here): a native request's callback. */
package com.facebook.ads.a;

import com.facebook.ads.c;
import com.facebook.ads.l;

import java.util.List;

public interface k {

    void a(List<l> ads);

    void a(c error);
}
