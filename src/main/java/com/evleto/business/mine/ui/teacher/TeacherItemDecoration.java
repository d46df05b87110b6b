/*
 * Adds a fixed gap, given in pixels, below every item of a RecyclerView.
 */
package com.evleto.business.mine.ui.teacher;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TeacherItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacePx;

    public TeacherItemDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, so the last item also gets the gap and no item gets side
        // or top spacing.
        outRect.bottom = spacePx;
    }
}
