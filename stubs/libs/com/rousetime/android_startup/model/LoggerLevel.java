// Stand-in for android-startup's LoggerLevel (com.rousetime.android_startup.model.LoggerLevel). The stand-in
// logs nothing, the level is only stored. Working replacement.
package com.rousetime.android_startup.model;

/**
 * Only DEBUG here; the library also has NONE and ERROR.
 */
public enum LoggerLevel {
    DEBUG
}
