// Stands in for me.jessyan.autosize.AutoSize (AndroidAutoSize).
// Working replacement: the library needs no set-up here (the real one initialises itself at start-up), so it is
// always ready.
package me.jessyan.autosize;

public final class AutoSize {
    private AutoSize() {
    }

    public static boolean checkInit() {
        return true;
    }
}
