/*
 * Holds a fixed integer width and height, set once by the constructor and read back through the
 * two getters.
 */
package com.teltavex.libalchemy.compatibility.android_api_21.android.util;

/**
 * Immutable integer width and height.
 */
public class Size {
    private final int m_width;
    private final int m_height;

    public Size(int width, int height) {
        m_width = width;
        m_height = height;
    }

    public int getWidth() { return m_width; }
    public int getHeight() { return m_height; }
}
