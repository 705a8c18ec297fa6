package com.teltavex.ram.internal;

import com.teltavex.ram.RAMDriver;

/**
 * A driver with its backfill priority; RAMManager tries lower priorities first.
 */
public class RAMDriverWithPriority {
    public int priority;
    public RAMDriver driver;
}
