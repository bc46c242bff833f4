/*
 * Java facade over the "native-lib" native library, plus two plain Java helpers that read raw
 * resources. Every public static method forwards its arguments unchanged to a private native
 * method, so its result comes entirely from native code. The two instance getBytes methods need no
 * native code and read a raw resource fully into a byte array. The library loads once, in the
 * static initializer, the first time the class is used, so no native call can run before loading.
 */
package com.torrolin.animatedstickeronvideo.main;

import android.content.Context;

import com.msl.libffmpeg.ExecuteBinaryResponseHandler;
import com.msl.libffmpeg.FFmpeg;
import com.torrolin.animatedstickeronvideo.video_service.VideoProperty;

import java.io.InputStream;

public class JniUtils {


    static {
        // If the library cannot be loaded, class initialization fails with UnsatisfiedLinkError,
        // and each later use of JniUtils fails as well.
        System.loadLibrary("native-lib");
    }

    /**
     * Both byte-array wrappers pass the caller's array straight to native code; the returned array
     * comes from native code.
     */
    public static byte[] encodeBytesArrayJNI(byte[] bytes) {
        return encodeBytesJNI(bytes);
    }

    public static byte[] decodeBytesArrayJNI(byte[] bytes) {
        return decodeBytesJNI(bytes);
    }


    /**
     * JNI binds each native method by package, class and method name, so renaming any of these, or
     * changing a parameter list, breaks linking when the method is first called.
     */
    private static native byte[] encodeBytesJNI(byte[] bytes);

    private static native byte[] decodeBytesJNI(byte[] bytes);

    public  byte[] getBytes(Context context , String fileName) {

        // The empty array is the fallback, so callers get a zero-length result rather than null
        // when any step fails.
        byte[] audioBytes = new byte[0];
        try {
            // getIdentifier returns 0 for an unknown name; openRawResource then throws
            // Resources.NotFoundException, which the catch block turns into the empty-array
            // result.
            int resId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
            InputStream inputStream = context.getResources().openRawResource(resId);
            // The buffer is sized from available(), and one read call fills it.
            int fileSize = inputStream.available();
            audioBytes = new byte[fileSize];
            inputStream.read(audioBytes);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audioBytes;

    }

    /**
     * The two decryptResourceJNI overloads differ only in naming the raw resource by name or by
     * id, and each goes to its own native entry point.
     */
    public static byte[] decryptResourceJNI(Context context , String fileName) {
        return decryptResByNameJNI(context, fileName);
    }

    private static native byte[] decryptResByNameJNI(Context context, String fileName);

    public static byte[] decryptResourceJNI(Context context, int resId) {
        return decryptResByIdJNI(context, resId);
    }

    private static native byte[] decryptResByIdJNI(Context context, int fileID);

    /**
     * Same as the name-based getBytes but without the name lookup, so an invalid id fails in
     * openRawResource and also yields an empty array.
     */
    public  byte[] getBytes(Context context , int resId) {

        byte[] audioBytes = new byte[0];
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            int fileSize = inputStream.available();
            audioBytes = new byte[fileSize];
            inputStream.read(audioBytes);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audioBytes;

    }


    public static String stringFromJni(Context context) {
        return stringFromJNI(context);
    }

    /**
     * The four floats are forwarded in the same order as given; the native side decides the length
     * and meaning of the returned array.
     */
    public static float[] getResizeDimensJni(Context context, float VideoWidth, float VideoHeight, float scaleWidth, float scaleHeight) {
        return getResizeDimensJNI(context, VideoWidth, VideoHeight, scaleWidth, scaleHeight);
    }

    /**
     * Takes the same inputs as getResizeDimensJni but calls a separate native routine.
     */
    public static float[] getResizeDimensReverseJni(Context context, float VideoWidth, float VideoHeight, float scaleWidth, float scaleHeight) {
        return getResizeDimensReverseJNI(context, VideoWidth, VideoHeight, scaleWidth, scaleHeight);
    }


    /**
     * All fifteen arguments are forwarded in declaration order; note that videoHeight is an int
     * while videoWidth is a float, mirroring the native signature, which must stay in step.
     */
    public static String[] getCyberLogJni(Context context,
                                          String ffmpegCmd,
                                          float startTime,
                                          float endTime,
                                          float opacity,
                                          float xLoc,
                                          float yLoc,
                                          int totalWidth,
                                          int totalHeight,
                                          int videoHeight,
                                          float videoWidth,
                                          int videoFrameRate,
                                          String timestamp,
                                          String dateFormat,
                                          String overlayImage) {
        return getCyberLogJNI(context,
                ffmpegCmd, startTime, endTime, opacity, xLoc,
                yLoc, totalWidth, totalHeight, videoHeight, videoWidth,
                videoFrameRate, timestamp, dateFormat, overlayImage);
    }

    /**
     * Hands the video properties, the FFmpeg instance, its response handler and the binary path to
     * native code; the method returns nothing, so any outcome is reported through the handler or
     * the objects passed in.
     */
    public static void printCyberLogJni(Context context, VideoProperty videoProperty,FFmpeg fFmpeg,ExecuteBinaryResponseHandler handler,String ffmpegpath) {
        printCyberLogJNI(context, videoProperty, fFmpeg, handler, ffmpegpath);
    }

    private static native float[] getResizeDimensJNI(Context context, float VideoWidth, float VideoHeight, float scaleWidth, float scaleHeight);

    private static native float[] getResizeDimensReverseJNI(Context context, float VideoWidth, float VideoHeight, float scaleWidth, float scaleHeight);

    private static native String stringFromJNI(Context context);

    private static native String[] getCyberLogJNI(Context context,
                                                  String ffmpegCmd,
                                                  float startTime,
                                                  float endTime,
                                                  float opacity,
                                                  float xLoc,
                                                  float yLoc,
                                                  int totalWidth,
                                                  int totalHeight,
                                                  int videoHeight,
                                                  float videoWidth,
                                                  int videoFrameRate,
                                                  String timestamp,
                                                  String dateFormat,
                                                  String overlayImage);

    private static native void printCyberLogJNI(Context context, VideoProperty videoProperty, FFmpeg fFmpeg, ExecuteBinaryResponseHandler handler, String ffmpegpath);

    /**
     * Returns whatever FFmpeg instance the native side gives back for the given command string.
     */
    public static FFmpeg printLogJni(Context context, FFmpeg fFmpeg,String ffmpegCmd) {
        return printLogJNI(context, fFmpeg, ffmpegCmd);
    }

    private static native FFmpeg printLogJNI(Context context, FFmpeg fFmpeg, String ffmpegCmd);
}
