/*
 * Event payload carrying either a type and value pair (download events use asset type and app id)
 * or a tag string (show events).
 */
package com.core.ads;

/**
 * Ad event object
 */
public final class AdEvent {

    /**
     * Event ids are string hash codes; these are the ids passed to SdkEnv.sendEvent and
     * registerEvent.
     */
    public static final int DOWNLOAD_TYPE = "download".hashCode();

    public static final int SHOW_TYPE = "show".hashCode();

    public int type;

    public int value;

    public String tag;

    public AdEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public AdEvent(String tag) {
        this.tag = tag;
    }

}
