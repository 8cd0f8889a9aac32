/* Stand-in for the analytics SDK (not served by any registry here): hit builders. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {

    /** An event hit. */
    public static class a {
        private final Map<String, String> hit = new HashMap<>();

        public a(String category, String action) {
            hit.put("&t", "event");
            hit.put("&ec", category);
            hit.put("&ea", action);
        }

        public a a(String name, String value) {
            hit.put(name, value);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }

    /** An exception hit. */
    public static class b {
        private final Map<String, String> hit = new HashMap<>();

        public b() {
            hit.put("&t", "exception");
        }

        /** Marks the exception fatal. */
        public b b() {
            hit.put("&exf", "1");
            return this;
        }

        /** Sets the description. */
        public b a(String description) {
            hit.put("&exd", description);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }

    /** A screen view hit. */
    public static class d_2 {
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
