/*
 * Holds the event id for more-games events, derived from a string hash code like AdEvent's ids.
 */
package com.core.ads;

public final class MoreGameEvent {

    public static final int MORE_GAMES_TYPE = "moreGAme".hashCode();

}
