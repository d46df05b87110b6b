// Stands in for me.yokeyword.fragmentation.ISupportFragment (Fragmentation, AndroidX fork).
// Working replacement: the type the app passes to start/startWithPop/loadMultipleRootFragment and the launch modes.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Always adds a new instance on top of the stack. */
    int STANDARD = 0;
    /** Brings an instance of the same class already on the back stack to the top instead of adding a new one. */
    int SINGLETASK = 2;
}
