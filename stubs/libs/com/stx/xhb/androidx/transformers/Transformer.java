// Stand-in for XBanner's Transformer (com.stx.xhb.androidx.transformers.Transformer): page transition kinds;
// only the default slide. Working replacement.
package com.stx.xhb.androidx.transformers;

public enum Transformer {
    Default
}
