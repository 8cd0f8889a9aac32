/* Stand-in for the ad network SDK (not served by any registry here): takes a request's ads into its manager. */
package com.facebook.ads;

import com.facebook.ads.a.k;

import java.util.EnumSet;
import java.util.List;

public class o$1 implements k {

    private final o owner;

    /** The placeholders are local, so the media flags need no caching. */
    public o$1(o owner, EnumSet<l.b> flags) {
        this.owner = owner;
    }

    @Override
    public void a(List<l> ads) {
        owner.e.clear();
        owner.e.addAll(ads);
        if (owner.g != null) owner.g.a();
    }

    @Override
    public void a(c error) {
        if (owner.g != null) owner.g.a(error);
    }
}
