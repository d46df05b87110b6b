// Stand-in for android-startup's AndroidStartup (com.rousetime.android_startup.AndroidStartup): base class of
// the app's startup tasks, without dependencies by default. Working replacement.
package com.rousetime.android_startup;

import java.util.List;

public abstract class AndroidStartup<T> implements Startup<T> {

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        return null;
    }

    @Override
    public List<String> dependenciesByName() {
        return null;
    }
}
