// Stand-in for Album 1.x (com.yanzhenjie.album.Album): camera/album/gallery requests that start the stand-in
// AlbumActivity for a result, and parseResult to read the chosen file paths back.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class Album {
    /** Result extra: ArrayList<String> of the chosen image paths. */
    public static final String KEY_RESULT = "album.result";
    static final String KEY_KIND = "album.kind";
    static final String KEY_TITLE = "album.title";
    static final String KEY_TOOLBAR_COLOR = "album.toolBarColor";
    static final String KEY_STATUSBAR_COLOR = "album.statusBarColor";
    static final String KEY_NAVIGATIONBAR_COLOR = "album.navigationBarColor";
    static final String KEY_COLUMN_COUNT = "album.columnCount";
    static final String KEY_CAMERA = "album.camera";
    static final String KEY_CHECKED_LIST = "album.checkedList";
    static final String KEY_CURRENT_POSITION = "album.currentPosition";
    static final String KEY_CHECK_FUNCTION = "album.checkFunction";
    static final String KIND_ALBUM = "album", KIND_CAMERA = "camera", KIND_GALLERY = "gallery";

    private static AlbumConfig config;

    public static void initialize(AlbumConfig albumConfig) {
        config = albumConfig;
    }

    static AlbumConfig getConfig() {
        return config;
    }

    /** Takes one photo with the device camera. */
    public static Request camera(Activity activity) {
        return new Request(activity, KIND_CAMERA);
    }

    /** Picks images from the device's Pictures and DCIM folders. */
    public static Request album(Activity activity) {
        return new Request(activity, KIND_ALBUM);
    }

    /** Shows the checked list. */
    public static Request gallery(Activity activity) {
        return new Request(activity, KIND_GALLERY);
    }

    /** The chosen paths; empty when data is null or holds none. */
    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(KEY_RESULT);
        return paths == null ? new ArrayList<String>() : paths;
    }

    /** The options of one request; start() launches AlbumActivity with them as extras. */
    public static class Request {
        private final Activity activity;
        private final Intent intent;
        private int requestCode;

        Request(Activity activity, String kind) {
            this.activity = activity;
            intent = new Intent(activity, AlbumActivity.class).putExtra(KEY_KIND, kind);
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request toolBarColor(int color) {
            intent.putExtra(KEY_TOOLBAR_COLOR, color);
            return this;
        }

        public Request statusBarColor(int color) {
            intent.putExtra(KEY_STATUSBAR_COLOR, color);
            return this;
        }

        public Request navigationBarColor(int color) {
            intent.putExtra(KEY_NAVIGATIONBAR_COLOR, color);
            return this;
        }

        public Request title(String title) {
            intent.putExtra(KEY_TITLE, title);
            return this;
        }

        public Request columnCount(int count) {
            intent.putExtra(KEY_COLUMN_COUNT, count);
            return this;
        }

        /** Kept as an extra; the stand-in picker has no camera cell. */
        public Request camera(boolean hasCamera) {
            intent.putExtra(KEY_CAMERA, hasCamera);
            return this;
        }

        public Request checkedList(ArrayList<String> paths) {
            intent.putStringArrayListExtra(KEY_CHECKED_LIST, paths);
            return this;
        }

        public Request currentPosition(int position) {
            intent.putExtra(KEY_CURRENT_POSITION, position);
            return this;
        }

        /** false: the gallery shows no check boxes and returns the list unchanged. */
        public Request checkFunction(boolean checkFunction) {
            intent.putExtra(KEY_CHECK_FUNCTION, checkFunction);
            return this;
        }

        public void start() {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
