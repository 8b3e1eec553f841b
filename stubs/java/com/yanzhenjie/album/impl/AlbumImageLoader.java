// Stand-in for Album 1.x's AlbumImageLoader: loads a local image file into an ImageView.
package com.yanzhenjie.album.impl;

import android.widget.ImageView;

public interface AlbumImageLoader {
    void loadImage(ImageView imageView, String imagePath, int width, int height);
}
