package com.teltavex.libalchemy.compatibility.android_api_21.android.util;

/**
 * An int holder used as an out parameter.
 */
public class MutableInt {
    public int value;

    public MutableInt(int value) {
        this.value = value;
    }
}
