package com.eltenix.core.utils.log;

import android.util.Log;

/**
 * The lowest priority CoreLog still writes. Assert is the quietest: it lets no SDK message through.
 */
public enum LogLevel {
    Assert(Log.ASSERT);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    int getPriority() {
        return priority;
    }
}
