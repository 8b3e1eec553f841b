// Stand-in for PhotoView's OnMatrixChangedListener.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    /** rect: where the image is now displayed, in view coordinates. */
    void onMatrixChanged(RectF rect);
}
