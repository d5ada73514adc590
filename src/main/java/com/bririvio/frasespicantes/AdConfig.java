package com.bririvio.frasespicantes;

/**
 * Ad settings.
 */
public final class AdConfig {

    /** Banner sizes. */
    public enum AdSize {
        STANDARD
    }

    private AdConfig() {
    }
}
