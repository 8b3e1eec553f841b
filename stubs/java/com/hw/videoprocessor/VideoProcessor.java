// Stand-in for VideoProcessor (com.hw.videoprocessor): no re-encoding; process() copies the input file to the
// output path and reports progress 0 and 1.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {
    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;
        private VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        /** Ignored: nothing is re-encoded. */
        public Processor bitrate(int bitrate) {
            return this;
        }

        /** Ignored: nothing is re-encoded. */
        public Processor frameRate(int frameRate) {
            return this;
        }

        /** Ignored: nothing is re-encoded. */
        public Processor iFrameInterval(int iFrameInterval) {
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Copies input to output; throws if either is missing or the copy fails. */
        public void process() throws Exception {
            if (listener != null) listener.onProgress(0f);
            try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            if (listener != null) listener.onProgress(1f);
        }
    }
}
