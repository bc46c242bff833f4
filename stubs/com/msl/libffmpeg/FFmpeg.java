package com.msl.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.msl.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Stand-in for the ffmpeg wrapper library's FFmpeg (com.msl.libffmpeg). It runs the host's
 * `ffmpeg` program found on PATH, one command at a time, and reports to an
 * ExecuteBinaryResponseHandler on the main thread.
 */
public class FFmpeg {

    private static FFmpeg instance;

    private Process process;
    private boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Whether an `ffmpeg` executable is on PATH, so that execute can run it. */
    public boolean isSupported() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.isFile() && file.canExecute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts `ffmpeg` with these arguments and reads its output on a background thread. The
     * handler gets onStart, then onProgress for each printed line (ffmpeg ends its stats lines with
     * '\r'), then onSuccess or onFailure by the exit status with the whole output, then onFinish.
     */
    public synchronized void execute(String[] cmd, ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(handler::onStart);
        // An empty cmd runs bare ffmpeg here; the library throws IllegalArgumentException for an
        // empty command.
        String[] command = new String[cmd.length + 1];
        command[0] = "ffmpeg";
        System.arraycopy(cmd, 0, command, 1, cmd.length);
        Process started;
        try {
            started = new ProcessBuilder(command).redirectErrorStream(true).start();
            started.getOutputStream().close();
        } catch (IOException e) {
            postResult(false, e + "\n", handler, mainHandler);
            return;
        }
        process = started;
        running = true;
        new Thread(() -> read(started, handler, mainHandler), "ffmpeg").start();
    }

    private void read(Process started, ExecuteBinaryResponseHandler handler, Handler mainHandler) {
        StringBuilder output = new StringBuilder();
        boolean success = false;
        try {
            Reader reader = new InputStreamReader(started.getInputStream());
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                } else if (line.length() > 0) {
                    postLine(line.toString(), output, handler, mainHandler);
                    line.setLength(0);
                }
            }
            if (line.length() > 0) {
                postLine(line.toString(), output, handler, mainHandler);
            }
            success = started.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            output.append(e).append('\n');
        }
        // Posted and cleared under the lock: once the result is on its way, execute may run again.
        synchronized (this) {
            postResult(success, output.toString(), handler, mainHandler);
            process = null;
            running = false;
        }
    }

    private static void postResult(boolean success, String output,
                                   ExecuteBinaryResponseHandler handler, Handler mainHandler) {
        mainHandler.post(() -> {
            if (success) {
                handler.onSuccess(output);
            } else {
                handler.onFailure(output);
            }
            handler.onFinish();
        });
    }

    private static void postLine(String line, StringBuilder output,
                                 ExecuteBinaryResponseHandler handler, Handler mainHandler) {
        output.append(line).append('\n');
        mainHandler.post(() -> handler.onProgress(line));
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return running;
    }

    /** Ends the running ffmpeg, whose handler then gets onFailure and onFinish. */
    public synchronized void killRunningProcesses() {
        if (process != null) {
            process.destroy();
        }
    }
}
