package com.teltavex.ram.internal;

import com.teltavex.ram.RAMDriver;

/**
 * A driver with its weight in RAMManager's weighted pick.
 */
public class RAMDriverWithPercent {
    public float percent;
    public RAMDriver driver;
}
