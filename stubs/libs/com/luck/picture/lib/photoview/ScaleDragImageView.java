// Stands in for com.luck.picture.lib.photoview.ScaleDragImageView (an image view of a PictureSelector build that
// the served pictureselector v2.7.3-rc10 does not have).
// Working replacement: an image the user can pinch to scale and drag, which is what the served PhotoView of the
// same package does; this class is that view under the name the app uses.
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleDragImageView extends PhotoView {

    public ScaleDragImageView(Context context) {
        super(context);
    }

    public ScaleDragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleDragImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
