/*
 * Holds a fixed float width and height, set once by the constructor and read back unchanged
 * through the two getters.
 */
package com.teltavex.libalchemy.compatibility.android_api_21.android.util;

/**
 * Immutable float width and height.
 */
public class SizeF {
    private final float m_width;
    private final float m_height;

    public SizeF(float width, float height) {
        m_width = width;
        m_height = height;
    }

    public float getWidth() { return m_width; }
    public float getHeight() { return m_height; }
}
