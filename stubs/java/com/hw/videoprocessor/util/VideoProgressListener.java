// Stand-in for VideoProcessor's VideoProgressListener.
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    /** progress from 0 to 1. */
    void onProgress(float progress);
}
