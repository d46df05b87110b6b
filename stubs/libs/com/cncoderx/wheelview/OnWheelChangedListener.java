// Stands in for com.cncoderx.wheelview.OnWheelChangedListener (CNCoderX WheelView, on jcenter, not served).
// Working replacement: the callback a WheelView gives each time its selected index changes.
package com.cncoderx.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView view, int oldIndex, int newIndex);
}
