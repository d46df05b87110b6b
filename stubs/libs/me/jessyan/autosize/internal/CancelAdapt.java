// Stands in for me.jessyan.autosize.internal.CancelAdapt (AndroidAutoSize).
// Working replacement: the marker for activities and fragments that are not adapted. This stand-in adapts nothing
// by itself (only the explicit AutoSizeCompat calls do), so nothing reads the marker here.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
