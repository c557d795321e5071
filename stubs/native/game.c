/*
 * Stand-in for the native game library "game" (the cocos2d-x game itself is not part of this
 * project). It holds the one JNI function the Java side calls, and logs the uuid it is handed
 * through android.util.Log.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_jp_elvevio_util_users_Users_nativeStoreUuid(JNIEnv *env, jclass clazz, jstring uuid)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "game");
	(*env)->CallStaticIntMethod(env, log, i, tag, uuid);
}
