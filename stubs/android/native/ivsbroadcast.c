/*
 * Stand-in for the Amazon IVS broadcast SDK's native library, which is not served here and can't run
 * on a desktop JVM. The SDK's Java layer (src/main/java/com/amazonaws/ivs/broadcast) declares native
 * methods; each one here hands its call, with the object it was called on, to the Java stand-in
 * com.amazonaws.ivs.broadcast.NativeLayer (stubs/android/java), which does the work.
 * The build (build/prepare.py) compiles this file into the class path as native/libivsbroadcast.so.
 */
#include <jni.h>

#define LAYER "com/amazonaws/ivs/broadcast/NativeLayer"
#define O "Ljava/lang/Object;"

static jmethodID method(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, LAYER);
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

#define VOID_CALL(name, sig, ...) { jclass c; jmethodID m = method(env, &c, name, sig); \
    if (m) (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__); }
#define CALL(type, ret, name, sig, ...) { jclass c; jmethodID m = method(env, &c, name, sig); \
    return m ? (*env)->CallStatic##type##Method(env, c, m, __VA_ARGS__) : ret; }
#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_com_amazonaws_ivs_broadcast_##cls##_##name

/* Stage */
FN(void, Stage, cleanupOnMainThread)(JNIEnv *env, jclass cls) {
    jclass c; jmethodID m = method(env, &c, "stageCleanup", "()V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m);
}
FN(jlong, Stage, instantiate)(JNIEnv *env, jobject self, jobject context, jstring pkg, jobject config, jstring level)
    CALL(Long, 0, "stageInstantiate", "(" O O O O O ")J", self, context, pkg, config, level)
FN(void, Stage, joinImpl)(JNIEnv *env, jobject self, jlong handle, jstring token)
    VOID_CALL("stageJoin", "(" O "J" O ")V", self, handle, token)
FN(void, Stage, leaveImpl)(JNIEnv *env, jobject self, jlong handle)
    VOID_CALL("stageLeave", "(" O "J)V", self, handle)
FN(jboolean, Stage, publishImpl)(JNIEnv *env, jobject self, jlong handle)
    CALL(Boolean, JNI_FALSE, "stagePublish", "(" O "J)Z", self, handle)
FN(void, Stage, unpublishImpl)(JNIEnv *env, jobject self, jlong handle)
    VOID_CALL("stageUnpublish", "(" O "J)V", self, handle)
FN(jboolean, Stage, subscribeImpl)(JNIEnv *env, jobject self, jlong handle, jstring id)
    CALL(Boolean, JNI_FALSE, "stageSubscribe", "(" O "J" O ")Z", self, handle, id)
FN(void, Stage, unsubscribeImpl)(JNIEnv *env, jobject self, jlong handle, jstring id)
    VOID_CALL("stageUnsubscribe", "(" O "J" O ")V", self, handle, id)
FN(void, Stage, pauseVideoImpl)(JNIEnv *env, jobject self, jlong handle, jstring id)
    VOID_CALL("stageVideoPaused", "(" O "J" O "Z)V", self, handle, id, JNI_TRUE)
FN(void, Stage, resumeVideoImpl)(JNIEnv *env, jobject self, jlong handle, jstring id)
    VOID_CALL("stageVideoPaused", "(" O "J" O "Z)V", self, handle, id, JNI_FALSE)
FN(void, Stage_00024SessionWrapper, releaseImpl)(JNIEnv *env, jobject self, jlong handle)
    VOID_CALL("sessionRelease", "(" O "J)V", self, handle)

/* Streams and previews */
FN(void, LocalStageStream, setVideoConfigurationImpl)(JNIEnv *env, jobject self, jlong handle, jobject config)
    VOID_CALL("streamVideoConfiguration", "(" O "J" O ")V", self, handle, config)
FN(void, StageStream, getAudioRTCStatsImpl)(JNIEnv *env, jobject self, jlong handle, jstring id)
    VOID_CALL("streamStats", "(" O "J" O "Z)V", self, handle, id, JNI_TRUE)
FN(void, StageStream, getVideoRTCStatsImpl)(JNIEnv *env, jobject self, jlong handle, jstring id)
    VOID_CALL("streamStats", "(" O "J" O "Z)V", self, handle, id, JNI_FALSE)
FN(void, ImagePreviewView, setMirrored)(JNIEnv *env, jobject self, jlong handle, jboolean mirrored)
    VOID_CALL("previewMirrored", "(" O "JZ)V", self, handle, mirrored)
FN(void, ImagePreviewView, surfaceShapeUpdated)(JNIEnv *env, jobject self, jlong handle, jint w, jint h)
    VOID_CALL("previewShape", "(" O "JII)V", self, handle, w, h)
FN(void, ImagePreviewView, surfaceTextureDestroyed)(JNIEnv *env, jobject self, jlong handle)
    VOID_CALL("previewDestroyed", "(" O "J)V", self, handle)

/* Mixer */
FN(jstring, Mixer, getDeviceBinding)(JNIEnv *env, jobject self, jlong handle, jstring tag)
    CALL(Object, NULL, "mixerDeviceBinding", "(" O "J" O ")" O, self, handle, tag)
FN(jobjectArray, Mixer, getSlotBinding)(JNIEnv *env, jobject self, jlong handle, jstring slot)
    CALL(Object, NULL, "mixerSlotBinding", "(" O "J" O ")" O, self, handle, slot)
FN(jboolean, Mixer, addSlot)(JNIEnv *env, jobject self, jlong handle, jobject slot)
    CALL(Boolean, JNI_FALSE, "mixerAddSlot", "(" O "J" O ")Z", self, handle, slot)
FN(jboolean, Mixer, bind)(JNIEnv *env, jobject self, jlong handle, jstring tag, jint type, jstring slot)
    CALL(Boolean, JNI_FALSE, "mixerBind", "(" O "J" O "I" O ")Z", self, handle, tag, type, slot)
FN(jobjectArray, Mixer, getSlots)(JNIEnv *env, jobject self, jlong handle)
    CALL(Object, NULL, "mixerSlots", "(" O "J)" O, self, handle)
FN(jboolean, Mixer, removeSlot)(JNIEnv *env, jobject self, jlong handle, jstring slot)
    CALL(Boolean, JNI_FALSE, "mixerRemoveSlot", "(" O "J" O ")Z", self, handle, slot)
FN(jboolean, Mixer, transition)(JNIEnv *env, jobject self, jlong handle, jstring slot, jobject update, jdouble duration, jlong id)
    CALL(Boolean, JNI_FALSE, "mixerTransition", "(" O "J" O O "DJ)Z", self, handle, slot, update, duration, id)
FN(jboolean, Mixer, unbind)(JNIEnv *env, jobject self, jlong handle, jstring tag)
    CALL(Boolean, JNI_FALSE, "mixerUnbind", "(" O "J" O ")Z", self, handle, tag)

/* Sources */
FN(void, SurfaceSource, surfaceUpdated)(JNIEnv *env, jobject self, jlong handle)
    VOID_CALL("surfaceUpdated", "(" O "J)V", self, handle)
FN(void, SurfaceSource, setFrameCallbackActiveHint)(JNIEnv *env, jobject self, jlong handle, jboolean active)
    VOID_CALL("surfaceFrameHint", "(" O "JZ)V", self, handle, active)
FN(void, SurfaceSource, setHandsetRotation)(JNIEnv *env, jobject self, jlong handle, jfloat degrees)
    VOID_CALL("surfaceRotation", "(" O "JF)V", self, handle, degrees)
FN(void, SurfaceSource, setBufferSize)(JNIEnv *env, jobject self, jlong handle, jint w, jint h)
    VOID_CALL("surfaceBufferSize", "(" O "JII)V", self, handle, w, h)
FN(jobject, SurfaceSource, getPreview)(JNIEnv *env, jobject self, jlong handle, jobject context, jfloat w, jfloat h, jint mode)
    CALL(Object, NULL, "surfacePreview", "(" O "J" O "FFI)" O, self, handle, context, w, h, mode)
FN(void, ParticipantAudioSource, setGainImpl)(JNIEnv *env, jobject self, jlong handle, jfloat gain)
    VOID_CALL("audioGain", "(" O "JF)V", self, handle, gain)
