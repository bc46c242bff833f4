// native-lib: the app's own JNI code behind the natives of
// com.torrolin.animatedstickeronvideo.main.JniUtils that the Java code calls. It sizes pictures,
// reads raw resources through JniUtils.getBytes, hands out the FFmpeg instance, and builds and
// runs the encode command that puts the sticker GIF on the video.
#include <jni.h>
#include <cmath>
#include <locale>
#include <sstream>
#include <string>

namespace {

const char *RESULT_CALLBACK = "com/torrolin/animatedstickeronvideo/video_service/ResultCallback";

// Calls context.onResult(result) when the context is a ResultCallback.
void reportResult(JNIEnv *env, jobject context, bool result) {
    jclass callback = env->FindClass(RESULT_CALLBACK);
    if (callback != nullptr && context != nullptr && env->IsInstanceOf(context, callback)) {
        jmethodID onResult = env->GetMethodID(callback, "onResult", "(Z)V");
        env->CallVoidMethod(context, onResult, (jboolean) result);
    }
    env->ExceptionClear();
    env->DeleteLocalRef(callback);
}

jfloat getFloat(JNIEnv *env, jobject property, const char *getter) {
    jclass cls = env->GetObjectClass(property);
    jfloat value = env->CallFloatMethod(property, env->GetMethodID(cls, getter, "()F"));
    env->DeleteLocalRef(cls);
    return value;
}

jint getInt(JNIEnv *env, jobject property, const char *getter) {
    jclass cls = env->GetObjectClass(property);
    jint value = env->CallIntMethod(property, env->GetMethodID(cls, getter, "()I"));
    env->DeleteLocalRef(cls);
    return value;
}

jstring getString(JNIEnv *env, jobject property, const char *getter) {
    jclass cls = env->GetObjectClass(property);
    auto value = (jstring) env->CallObjectMethod(
            property, env->GetMethodID(cls, getter, "()Ljava/lang/String;"));
    env->DeleteLocalRef(cls);
    return value;
}

// How many copies of the sticker ([scale], [scale2], ...) the overlay form of this transition
// (mode) and animation type reads: see OverlayFilterBuilder.
int stickerCopies(jint mode, jint animType) {
    if (mode == 9 || mode == 10) return animType == 1 ? 3 : 6;
    if (mode >= 1 && mode <= 8) return animType == 1 ? 1 : 2;
    return 1;
}

// The filter graph: input 1 rotated on a canvas that grows to hold it, scaled to the rotated
// bounds, faded to the given opacity and split into the labels the overlay reads, then the
// overlay of OverlayFilterBuilder. Returns nullptr when the builder gives no overlay.
jstring buildFilterGraph(JNIEnv *env, jobject property) {
    jint mode = getInt(env, property, "getMode");
    jint animType = getInt(env, property, "getAnim_type");
    double radians = getFloat(env, property, "getRotation") * M_PI / 180.0;
    long width = std::lround(getFloat(env, property, "getWidth"));
    long height = std::lround(getFloat(env, property, "getHeight"));

    jclass builder = env->FindClass("com/torrolin/animatedstickeronvideo/video/OverlayFilterBuilder");
    if (builder == nullptr) return nullptr;
    jmethodID build = env->GetStaticMethodID(builder, "buildOverlayFilter", "(IIFFIIII)Ljava/lang/String;");
    auto overlay = (jstring) env->CallStaticObjectMethod(
            builder, build, mode, animType,
            getFloat(env, property, "getPos_x"), getFloat(env, property, "getPos_y"),
            getInt(env, property, "getDelay"), getInt(env, property, "getComplete_time"),
            getInt(env, property, "getDiff_x"), getInt(env, property, "getDiff_y"));
    env->DeleteLocalRef(builder);
    if (overlay == nullptr) return nullptr;

    std::ostringstream graph;
    graph.imbue(std::locale::classic());
    graph.precision(8);
    graph << "[1:v]format=rgba,rotate=" << radians << ":ow=rotw(" << radians << "):oh=roth("
          << radians << "):c=none,scale=" << (width < 1 ? 1 : width) << ':' << (height < 1 ? 1 : height)
          << ",colorchannelmixer=aa=" << getFloat(env, property, "getTransparency");
    int copies = stickerCopies(mode, animType);
    if (copies > 1) graph << ",split=" << copies;
    graph << "[scale]";
    for (int i = 2; i <= copies; i++) graph << "[scale" << i << ']';

    const char *chars = env->GetStringUTFChars(overlay, nullptr);
    graph << ';' << chars;
    env->ReleaseStringUTFChars(overlay, chars);
    env->DeleteLocalRef(overlay);
    return env->NewStringUTF(graph.str().c_str());
}

// The encode command for the ffmpeg program (without the program's name), or nullptr when the
// property lacks a path or a known transition.
jobjectArray buildCommand(JNIEnv *env, jobject property) {
    jstring source = getString(env, property, "getSource_Path");
    jstring sticker = getString(env, property, "getWatermark_path");
    jstring dest = getString(env, property, "getDest_path");
    jstring graph = buildFilterGraph(env, property);
    if (env->ExceptionCheck() || !source || !sticker || !dest || !graph) return nullptr;

    jobject args[] = {env->NewStringUTF("-y"), env->NewStringUTF("-i"), source,
                      env->NewStringUTF("-ignore_loop"), env->NewStringUTF("0"),
                      env->NewStringUTF("-i"), sticker,
                      env->NewStringUTF("-filter_complex"), graph,
                      env->NewStringUTF("-c:a"), env->NewStringUTF("copy"),
                      env->NewStringUTF("-c:v"), env->NewStringUTF("libx264"),
                      env->NewStringUTF("-pix_fmt"), env->NewStringUTF("yuv420p"), dest};
    const int count = sizeof(args) / sizeof(args[0]);
    jclass stringClass = env->FindClass("java/lang/String");
    jobjectArray command = env->NewObjectArray(count, stringClass, nullptr);
    for (int i = 0; i < count; i++) {
        env->SetObjectArrayElement(command, i, args[i]);
        env->DeleteLocalRef(args[i]);
    }
    env->DeleteLocalRef(stringClass);
    return command;
}

}  // namespace

extern "C" {

// The size of a w x h picture fitted inside boxW x boxH, keeping its aspect ratio.
JNIEXPORT jfloatArray JNICALL
Java_com_torrolin_animatedstickeronvideo_main_JniUtils_getResizeDimensJNI(
        JNIEnv *env, jclass, jobject, jfloat w, jfloat h, jfloat boxW, jfloat boxH) {
    float scale = std::fmin(boxW / w, boxH / h);
    jfloat size[] = {w * scale, h * scale};
    jfloatArray result = env->NewFloatArray(2);
    env->SetFloatArrayRegion(result, 0, 2, size);
    return result;
}

// The smallest box with W:H's aspect ratio that holds w x h.
JNIEXPORT jfloatArray JNICALL
Java_com_torrolin_animatedstickeronvideo_main_JniUtils_getResizeDimensReverseJNI(
        JNIEnv *env, jclass, jobject, jfloat W, jfloat H, jfloat w, jfloat h) {
    float scale = std::fmax(w / W, h / H);
    jfloat size[] = {W * scale, H * scale};
    jfloatArray result = env->NewFloatArray(2);
    env->SetFloatArrayRegion(result, 0, 2, size);
    return result;
}

// The bytes of the raw resource of that name, as stored, read through new JniUtils().getBytes.
JNIEXPORT jbyteArray JNICALL
Java_com_torrolin_animatedstickeronvideo_main_JniUtils_decryptResByNameJNI(
        JNIEnv *env, jclass jniUtils, jobject context, jstring name) {
    jobject utils = env->NewObject(jniUtils, env->GetMethodID(jniUtils, "<init>", "()V"));
    jmethodID getBytes = env->GetMethodID(jniUtils, "getBytes", "(Landroid/content/Context;Ljava/lang/String;)[B");
    auto bytes = (jbyteArray) env->CallObjectMethod(utils, getBytes, context, name);
    env->DeleteLocalRef(utils);
    return bytes;
}

// Returns the given FFmpeg, or the app's one when none is given, and tells a ResultCallback
// context whether ffmpeg can run here.
JNIEXPORT jobject JNICALL
Java_com_torrolin_animatedstickeronvideo_main_JniUtils_printLogJNI(
        JNIEnv *env, jclass, jobject context, jobject ffmpeg, jstring) {
    jclass ffmpegClass = env->FindClass("com/msl/libffmpeg/FFmpeg");
    if (ffmpeg == nullptr) {
        jmethodID getInstance = env->GetStaticMethodID(
                ffmpegClass, "getInstance", "(Landroid/content/Context;)Lcom/msl/libffmpeg/FFmpeg;");
        ffmpeg = env->CallStaticObjectMethod(ffmpegClass, getInstance, context);
    }
    jboolean supported = env->CallBooleanMethod(ffmpeg, env->GetMethodID(ffmpegClass, "isSupported", "()Z"));
    env->DeleteLocalRef(ffmpegClass);
    reportResult(env, context, supported);
    return ffmpeg;
}

// Builds the encode command from the VideoProperty and runs it through ffmpeg.execute, so the
// handler gets the progress and the result. When it cannot be built or started, a ResultCallback
// context gets onResult(false).
JNIEXPORT void JNICALL
Java_com_torrolin_animatedstickeronvideo_main_JniUtils_printCyberLogJNI(
        JNIEnv *env, jclass, jobject context, jobject property, jobject ffmpeg, jobject handler, jstring) {
    jobjectArray command = (property && ffmpeg) ? buildCommand(env, property) : nullptr;
    if (command != nullptr) {
        jclass ffmpegClass = env->GetObjectClass(ffmpeg);
        jmethodID execute = env->GetMethodID(ffmpegClass, "execute",
                "([Ljava/lang/String;Lcom/msl/libffmpeg/ExecuteBinaryResponseHandler;)V");
        env->CallVoidMethod(ffmpeg, execute, command, handler);
        env->DeleteLocalRef(ffmpegClass);
        env->DeleteLocalRef(command);
        if (!env->ExceptionCheck()) return;
    }
    env->ExceptionClear();
    reportResult(env, context, false);
}

}  // extern "C"
