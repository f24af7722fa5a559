/*
 * Stand-in for the game's native engine, libjni.so (loaded by JNILib). It is not the engine: it
 * computes nothing for the game. It exports every native method of the shell, and records each
 * call it receives as one line, "Class.method(arg, arg, ...)", so that a run can read it back.
 * Lines are appended to the file named by the system property "tf.engine.log", or printed to
 * standard output when that property is not set. Arrays are written as [a, b, ...], other
 * objects through toString().
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <pthread.h>

static pthread_mutex_t record_lock = PTHREAD_MUTEX_INITIALIZER;

static void put_object(JNIEnv *env, FILE *out, jobject o)
{
    if (o == NULL) {
        fputs("null", out);
        return;
    }
    jclass object_array = (*env)->FindClass(env, "[Ljava/lang/Object;");
    if ((*env)->IsInstanceOf(env, o, object_array)) {
        jsize n = (*env)->GetArrayLength(env, (jobjectArray) o);
        fputc('[', out);
        for (jsize i = 0; i < n; i++) {
            jobject e = (*env)->GetObjectArrayElement(env, (jobjectArray) o, i);
            if (i > 0)
                fputs(", ", out);
            put_object(env, out, e);
            (*env)->DeleteLocalRef(env, e);
        }
        fputc(']', out);
    } else {
        jclass object = (*env)->FindClass(env, "java/lang/Object");
        jmethodID to_string = (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;");
        jstring s = (jstring) (*env)->CallObjectMethod(env, o, to_string);
        const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
        fputs(chars, out);
        (*env)->ReleaseStringUTFChars(env, s, chars);
        (*env)->DeleteLocalRef(env, s);
        (*env)->DeleteLocalRef(env, object);
    }
    (*env)->DeleteLocalRef(env, object_array);
}

static FILE *open_log(JNIEnv *env)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "tf.engine.log");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property, key);
    FILE *out = stdout;
    if (path != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
        out = fopen(chars, "a");
        (*env)->ReleaseStringUTFChars(env, path, chars);
    }
    return out == NULL ? stdout : out;
}

/* types: i int, l long, f float, z boolean, o object (String or Object[]) */
static void record(JNIEnv *env, const char *name, const char *types, ...)
{
    va_list args;
    pthread_mutex_lock(&record_lock);
    FILE *out = open_log(env);
    fprintf(out, "%s(", name);
    va_start(args, types);
    for (const char *t = types; *t; t++) {
        if (t != types)
            fputs(", ", out);
        switch (*t) {
        case 'i': fprintf(out, "%d", va_arg(args, int)); break;
        case 'l': fprintf(out, "%lld", (long long) va_arg(args, jlong)); break;
        case 'f': fprintf(out, "%g", va_arg(args, double)); break;
        case 'z': fputs(va_arg(args, int) ? "true" : "false", out); break;
        default: put_object(env, out, va_arg(args, jobject)); break;
        }
    }
    va_end(args);
    fputs(")\n", out);
    if (out == stdout)
        fflush(out);
    else
        fclose(out);
    pthread_mutex_unlock(&record_lock);
}

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_step(JNIEnv *env, jclass cls)
{ record(env, "JNILib.step", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_onPause(JNIEnv *env, jclass cls)
{ record(env, "JNILib.onPause", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_onRestart(JNIEnv *env, jclass cls)
{ record(env, "JNILib.onRestart", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_onResume(JNIEnv *env, jclass cls)
{ record(env, "JNILib.onResume", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_onStart(JNIEnv *env, jclass cls)
{ record(env, "JNILib.onStart", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_onStop(JNIEnv *env, jclass cls)
{ record(env, "JNILib.onStop", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_onDestroy(JNIEnv *env, jclass cls)
{ record(env, "JNILib.onDestroy", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_init(JNIEnv *env, jclass cls, jstring path)
{ record(env, "JNILib.init", "o", path); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_touch(JNIEnv *env, jclass cls, jint pid, jint type, jfloat x, jfloat y)
{ record(env, "JNILib.touch", "iiff", pid, type, x, y); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_keyPress(JNIEnv *env, jclass cls, jint kc)
{ record(env, "JNILib.keyPress", "i", kc); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_handleKeypresses(JNIEnv *env, jclass cls)
{ record(env, "JNILib.handleKeypresses", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_handleTouches(JNIEnv *env, jclass cls)
{ record(env, "JNILib.handleTouches", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_gotActivityResults(JNIEnv *env, jclass cls, jstring package_name, jint uri_hash)
{ record(env, "JNILib.gotActivityResults", "oi", package_name, uri_hash); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_accelerometer(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{ record(env, "JNILib.accelerometer", "fff", x, y, z); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_nativeResize(JNIEnv *env, jclass cls, jint w, jint h, jfloat density)
{ record(env, "JNILib.nativeResize", "iif", w, h, density); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_adAdmobLoadGood(JNIEnv *env, jclass cls, jint id)
{ record(env, "JNILib.adAdmobLoadGood", "i", id); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_adAdmobLoadBad(JNIEnv *env, jclass cls, jint id)
{ record(env, "JNILib.adAdmobLoadBad", "i", id); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_soundLoaded(JNIEnv *env, jclass cls, jint id)
{ record(env, "JNILib.soundLoaded", "i", id); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_setUserDocumentsDir(JNIEnv *env, jclass cls, jstring doc_path)
{ record(env, "JNILib.setUserDocumentsDir", "o", doc_path); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_setApplicationDocumentsDir(JNIEnv *env, jclass cls, jstring doc_path)
{ record(env, "JNILib.setApplicationDocumentsDir", "o", doc_path); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_setLocales(JNIEnv *env, jclass cls, jstring language_code, jstring language_country)
{ record(env, "JNILib.setLocales", "oo", language_code, language_country); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_setPackageName(JNIEnv *env, jclass cls, jstring packageName)
{ record(env, "JNILib.setPackageName", "o", packageName); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_musicFinished(JNIEnv *env, jclass cls, jint id)
{ record(env, "JNILib.musicFinished", "i", id); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_remoteNotificationRegistered(JNIEnv *env, jclass cls, jstring token)
{ record(env, "JNILib.remoteNotificationRegistered", "o", token); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_remoteNotificationRegistrationFailed(JNIEnv *env, jclass cls, jstring error_message)
{ record(env, "JNILib.remoteNotificationRegistrationFailed", "o", error_message); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_sendRemoteNotificationEvent(JNIEnv *env, jclass cls, jobjectArray message)
{ record(env, "JNILib.sendRemoteNotificationEvent", "o", message); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_enterTextOnKeyboard(JNIEnv *env, jclass cls, jstring new_text, jint start, jint before, jint count)
{ record(env, "JNILib.enterTextOnKeyboard", "oiii", new_text, start, before, count); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNILib_enterTextOnKeyboardDone(JNIEnv *env, jclass cls)
{ record(env, "JNILib.enterTextOnKeyboardDone", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfAskRating_ratedNever(JNIEnv *env, jclass cls)
{ record(env, "TfAskRating.ratedNever", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfAskRating_ratedNo(JNIEnv *env, jclass cls)
{ record(env, "TfAskRating.ratedNo", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfAskRating_ratedYes(JNIEnv *env, jclass cls)
{ record(env, "TfAskRating.ratedYes", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfGooglePlayServiceAPI_onGooglePlayLoginSuccessful(JNIEnv *env, jclass cls, jstring id, jstring firstName, jstring lastName, jstring name)
{ record(env, "TfGooglePlayServiceAPI.onGooglePlayLoginSuccessful", "oooo", id, firstName, lastName, name); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfGooglePlayServiceAPI_onGooglePlayLoginFailed(JNIEnv *env, jclass cls)
{ record(env, "TfGooglePlayServiceAPI.onGooglePlayLoginFailed", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfGooglePlayServiceAPI_onGooglePlayLoggedOut(JNIEnv *env, jclass cls)
{ record(env, "TfGooglePlayServiceAPI.onGooglePlayLoggedOut", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfGooglePlayServiceAPI_onGooglePlayFetchedFriends(JNIEnv *env, jclass cls, jobjectArray friends)
{ record(env, "TfGooglePlayServiceAPI.onGooglePlayFetchedFriends", "o", friends); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfGetSocial_openView(JNIEnv *env, jclass cls)
{ record(env, "TfGetSocial.openView", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfGetSocial_closeView(JNIEnv *env, jclass cls)
{ record(env, "TfGetSocial.closeView", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfMobileEsports_error(JNIEnv *env, jclass cls, jint e)
{ record(env, "TfMobileEsports.error", "i", e); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfMobileEsports_gameCanceled(JNIEnv *env, jclass cls)
{ record(env, "TfMobileEsports.gameCanceled", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfMobileEsports_gameFinished(JNIEnv *env, jclass cls, jstring result)
{ record(env, "TfMobileEsports.gameFinished", "o", result); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfMobileEsports_gameStarted(JNIEnv *env, jclass cls, jstring url)
{ record(env, "TfMobileEsports.gameStarted", "o", url); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfPrilanex_error(JNIEnv *env, jclass cls, jint errorCode)
{ record(env, "TfPrilanex.error", "i", errorCode); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfPrilanex_gameCanceled(JNIEnv *env, jclass cls)
{ record(env, "TfPrilanex.gameCanceled", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfPrilanex_gameStarted(JNIEnv *env, jclass cls, jstring matchId)
{ record(env, "TfPrilanex.gameStarted", "o", matchId); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfPrilanex_gameJoined(JNIEnv *env, jclass cls, jstring matchId, jstring opponentUserName)
{ record(env, "TfPrilanex.gameJoined", "oo", matchId, opponentUserName); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfPrilanex_gameCreated(JNIEnv *env, jclass cls, jstring matchId, jstring token, jint turnTimeout)
{ record(env, "TfPrilanex.gameCreated", "ooi", matchId, token, turnTimeout); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_TfPrilanex_gameFinished(JNIEnv *env, jclass cls, jstring winningScore)
{ record(env, "TfPrilanex.gameFinished", "o", winningScore); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNIFacebook_onFacebookInfoFetched(JNIEnv *env, jclass cls, jstring id, jstring first_name, jstring last_name, jstring full_name)
{ record(env, "JNIFacebook.onFacebookInfoFetched", "oooo", id, first_name, last_name, full_name); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNIFacebook_onFacebookStatusShared(JNIEnv *env, jclass cls)
{ record(env, "JNIFacebook.onFacebookStatusShared", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNIFacebook_onFacebookFriendsInfoFetched(JNIEnv *env, jclass cls, jobjectArray friends)
{ record(env, "JNIFacebook.onFacebookFriendsInfoFetched", "o", friends); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNIFacebook_onFacebookRequestSent(JNIEnv *env, jclass cls)
{ record(env, "JNIFacebook.onFacebookRequestSent", ""); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNIFacebook_onFacebookRequestsFetched(JNIEnv *env, jclass cls, jobjectArray requests)
{ record(env, "JNIFacebook.onFacebookRequestsFetched", "o", requests); }

JNIEXPORT void JNICALL Java_com_alnetia_tf_JNIFacebook_onFacebookFailed(JNIEnv *env, jclass cls)
{ record(env, "JNIFacebook.onFacebookFailed", ""); }
