package com.msl.libffmpeg.exceptions;

/**
 * Stand-in for the ffmpeg wrapper library's FFmpegCommandAlreadyRunningException (com.msl.libffmpeg).
 * FFmpeg.execute throws it while an earlier command is still running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
