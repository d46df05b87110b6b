// Stand-in for android-startup's StartupConfig (com.rousetime.android_startup.model.StartupConfig). Working replacement.
package com.rousetime.android_startup.model;

import com.rousetime.android_startup.StartupListener;

public class StartupConfig {
    final LoggerLevel loggerLevel;
    final StartupListener listener;
    final long awaitTimeout;

    private StartupConfig(Builder builder) {
        loggerLevel = builder.loggerLevel;
        listener = builder.listener;
        awaitTimeout = builder.awaitTimeout;
    }

    public StartupListener getListener() {
        return listener;
    }

    /** ms that StartupManager.await() waits at most. */
    public long getAwaitTimeout() {
        return awaitTimeout;
    }

    public static class Builder {
        private LoggerLevel loggerLevel;
        private StartupListener listener;
        private long awaitTimeout = 10000;

        public Builder setLoggerLevel(LoggerLevel loggerLevel) {
            this.loggerLevel = loggerLevel;
            return this;
        }

        public Builder setListener(StartupListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAwaitTimeout(long awaitTimeout) {
            this.awaitTimeout = awaitTimeout;
            return this;
        }

        public StartupConfig build() {
            return new StartupConfig(this);
        }
    }
}
