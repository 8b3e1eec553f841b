// Stand-in for Album 1.x's AlbumConfig: holds the image loader the picker uses for thumbnails.
package com.yanzhenjie.album;

import com.yanzhenjie.album.impl.AlbumImageLoader;

public class AlbumConfig {
    private final AlbumImageLoader imageLoader;

    private AlbumConfig(AlbumImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public AlbumImageLoader getImageLoader() {
        return imageLoader;
    }

    public static class Build {
        private AlbumImageLoader imageLoader;

        public Build setImageLoader(AlbumImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(imageLoader);
        }
    }
}
