package com.mivorio.dev678369.app715652;

/**
 * The canvas's largest bitmap size, recorded by MaxTextureSizeLinearLayout; 0 until recorded.
 */
final class TextureLimits {
    static int maxBitmapWidth;
    static int maxBitmapHeight;

    private TextureLimits() {
    }
}
