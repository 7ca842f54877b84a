/*
 * Stand-in for JoystickWrapper, the native joystick library (a Windows DLL) that
 * norvanex.utility.joystick.JoystickWrapper reaches through JNI. No joystick
 * can be had here, so this plain stand-in keeps the registered actions itself and plays the part
 * of a stick that sweeps slowly: after each update, action i reads
 * 32000 * sin(2 pi (t / 20 s + i / 4)), t being the seconds since VTJoyInitC; the Java side scales
 * it by 1/32000 to -1..1. Every int call succeeds (returns 0) except loading or saving a
 * configuration file that can't be read or written. The configuration file holds the user tag and
 * the registered actions; the Windows separator '\' in a file name is taken as '/'.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define J(name) Java_norvanex_utility_joystick_JoystickWrapper_##name
#define MAX_ACTIONS 64
#define TEXT 256

static int nActions;
static int actionId[MAX_ACTIONS];
static int actionType[MAX_ACTIONS];
static char actionName[MAX_ACTIONS][TEXT];
static int data[MAX_ACTIONS];
static char userTag[TEXT];
static char errorMsg[2 * TEXT] = "No error";
static struct timespec started;

static double seconds(void) {
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (now.tv_sec - started.tv_sec) + (now.tv_nsec - started.tv_nsec) / 1e9;
}

/* copies a Java string into buf, taking '\' as '/' when it names a file */
static void copyString(JNIEnv *env, jstring s, char *buf, int isFile) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(buf, TEXT, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    if (isFile) for (char *p = buf; *p; p++) if (*p == '\\') *p = '/';
}

/* reads the user tag of a configuration file into tag; -1 if the file can't be read */
static int readTag(const char *file, char *tag) {
    char line[TEXT];
    FILE *f = fopen(file, "r");
    if (!f) {
        snprintf(errorMsg, sizeof errorMsg, "Cannot read configuration %s", file);
        return -1;
    }
    tag[0] = 0;
    while (fgets(line, TEXT, f)) {
        if (strncmp(line, "tag=", 4) == 0) {
            line[strcspn(line, "\r\n")] = 0;
            snprintf(tag, TEXT, "%s", line + 4);
        }
    }
    fclose(f);
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoyInitC)(JNIEnv *env, jclass c, jint handle) {
    clock_gettime(CLOCK_MONOTONIC, &started);
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoyUnInitC)(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoyRegActionsC)(JNIEnv *env, jclass c, jint id, jint type, jstring name, jstring label) {
    if (nActions == MAX_ACTIONS) {
        snprintf(errorMsg, sizeof errorMsg, "More than %d actions registered", MAX_ACTIONS);
        return -1;
    }
    actionId[nActions] = id;
    actionType[nActions] = type;
    copyString(env, name, actionName[nActions], 0);
    data[nActions++] = 0;
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoyMapRegisteredActionsC)(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoyGetNumRegisteredActionsC)(JNIEnv *env, jclass c) {
    return nActions;
}

JNIEXPORT jint JNICALL J(VTJoyDeleteAllRegisteredActionsC)(JNIEnv *env, jclass c) {
    nActions = 0;
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoyUpdateActionDataC)(JNIEnv *env, jclass c) {
    double t = seconds();
    for (int i = 0; i < nActions; i++)
        data[i] = (int) (32000 * sin(2 * M_PI * (t / 20.0 + i / 4.0)));
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoyGetActionDataC)(JNIEnv *env, jclass c, jintArray buffer, jint length) {
    (*env)->SetIntArrayRegion(env, buffer, 0, length < nActions ? length : nActions, data);
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoyLoadConfigurationC)(JNIEnv *env, jclass c, jstring file) {
    char name[TEXT];
    copyString(env, file, name, 1);
    return readTag(name, userTag);
}

JNIEXPORT jint JNICALL J(VTJoySaveConfigurationC)(JNIEnv *env, jclass c, jstring file) {
    char name[TEXT];
    copyString(env, file, name, 1);
    FILE *f = fopen(name, "w");
    if (!f) {
        snprintf(errorMsg, sizeof errorMsg, "Cannot write configuration %s", name);
        return -1;
    }
    fprintf(f, "tag=%s\n", userTag);
    for (int i = 0; i < nActions; i++)
        fprintf(f, "action=%d %d %s\n", actionId[i], actionType[i], actionName[i]);
    fclose(f);
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoySelectFilteredDevicesC)(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL J(VTJoyConfigureDeviceActionsC)(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jstring JNICALL J(VTJoyLastRegisteredErrorMsgC)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, errorMsg);
}

/* the window handle: the component's identity hash, never 0 */
JNIEXPORT jint JNICALL J(getHWND)(JNIEnv *env, jclass c, jobject component, jstring vmName) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID hash = (*env)->GetStaticMethodID(env, system, "identityHashCode", "(Ljava/lang/Object;)I");
    jint h = (*env)->CallStaticIntMethod(env, system, hash, component);
    return h ? h : 1;
}

JNIEXPORT jstring JNICALL J(VTJoyGetUserTagC__)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, userTag);
}

/* the tag stored in a configuration file, or "JOY_ERROR" if it can't be read */
JNIEXPORT jstring JNICALL J(VTJoyGetUserTagC__Ljava_lang_String_2)(JNIEnv *env, jclass c, jstring file) {
    char name[TEXT], tag[TEXT];
    copyString(env, file, name, 1);
    return (*env)->NewStringUTF(env, readTag(name, tag) == -1 ? "JOY_ERROR" : tag);
}

JNIEXPORT jint JNICALL J(VTJoySetUserTagC)(JNIEnv *env, jclass c, jstring tag) {
    copyString(env, tag, userTag, 0);
    return 0;
}
