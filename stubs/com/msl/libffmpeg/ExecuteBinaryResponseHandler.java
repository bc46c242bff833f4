package com.msl.libffmpeg;

/**
 * Stand-in for the ffmpeg wrapper library's ExecuteBinaryResponseHandler (com.msl.libffmpeg).
 * FFmpeg.execute calls these on the main thread; each does nothing until overridden.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line that ffmpeg printed, such as a "frame= ... time=... speed=..." stats line. */
    public void onProgress(String message) {
    }

    /** The whole output, when ffmpeg exited with a non-zero status or could not be started. */
    public void onFailure(String message) {
    }

    /** The whole output, when ffmpeg exited with status 0. */
    public void onSuccess(String message) {
    }

    public void onFinish() {
    }
}
