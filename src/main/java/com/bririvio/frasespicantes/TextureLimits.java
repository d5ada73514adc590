package com.bririvio.frasespicantes;

/**
 * The largest bitmap the screen can draw, recorded by MaxTextureSizeLinearLayout; 0 until known.
 */
public final class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;

    private TextureLimits() {
    }
}
