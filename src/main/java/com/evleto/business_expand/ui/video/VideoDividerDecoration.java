/*
 * Spaces the items of a horizontal RecyclerView: the constructor converts the gap from dp to
 * pixels once, then each item gets half of it on its inner sides, while the first and last items
 * get a 44 dp outer margin.
 */
package com.evleto.business_expand.ui.video;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VideoDividerDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private Context mContext;

    public VideoDividerDecoration(int space, Context context) {
        mContext = context;
        this.space = dip2px(space, context);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();

        // With a single item, position 0 is also the last, but only this branch runs, so that item
        // gets 44 dp on the left and half a gap on the right.
        if (itemPosition == 0) {
            outRect.left = dip2px(44, mContext);
            // Two neighbouring halves add up to about one gap, e.g. 11 px gives 5 + 5 = 10 px
            // after integer division.
            outRect.right = space / 2;
        } else if (itemPosition == totalCount - 1) {
            outRect.left = space / 2;
            outRect.right = dip2px(44, mContext);
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }

    public int dip2px(float dpValue, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 3 dp at
        // density 2.75 gives 8.25 + 0.5 = 8.75, so 8.
        return (int) (dpValue * density + 0.5f);
    }

}
