// Stands in for me.yokeyword.fragmentation.Fragmentation (Fragmentation, AndroidX fork).
// Plain stand-in for this part: the builder records the global settings; the debug stack view (a floating bubble
// listing the fragment stack) is not shown.
package me.yokeyword.fragmentation;

public class Fragmentation {
    public static final int BUBBLE = 1;

    private static Fragmentation installed;

    private final int stackViewMode;
    private final boolean debug;

    private Fragmentation(int stackViewMode, boolean debug) {
        this.stackViewMode = stackViewMode;
        this.debug = debug;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int stackViewMode;
        private boolean debug;

        public Builder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            installed = new Fragmentation(stackViewMode, debug);
            return installed;
        }
    }
}
