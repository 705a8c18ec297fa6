package com.teltavex.libalchemy;

/**
 * Debug checks; they do nothing once ASSERT_ENABLED is cleared.
 */
public class Assert {
    public static boolean ASSERT_ENABLED = true;

    /**
     * Throws an AssertionError with the message when enabled and the condition is false.
     */
    public static void assertTrue(boolean condition, String message) {
        if (ASSERT_ENABLED && !condition) {
            throw new AssertionError(message);
        }
    }
}
