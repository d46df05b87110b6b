// Stand-in for android-startup's Startup interface (com.rousetime.android_startup.Startup): one startup task.
// Working replacement (run by StartupManager).
package com.rousetime.android_startup;

import android.content.Context;

import java.util.List;

public interface Startup<T> {

    T create(Context context);

    /** true: create() runs on the thread that calls StartupManager.start(); false: on a background thread. */
    boolean callCreateOnMainThread();

    /** true: StartupManager.await() waits for this (background) task. */
    boolean waitOnMainThread();

    /** Tasks that must finish before this one, by class; null or empty for none. */
    List<Class<? extends Startup<?>>> dependencies();

    /** Tasks that must finish before this one, by class name; null or empty for none. */
    List<String> dependenciesByName();
}
