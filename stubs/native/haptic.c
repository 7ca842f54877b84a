/*
 * Stand-in for haptic, the native library (a Windows DLL) through which
 * norvanex.utility.haptic.HapticWrapper reaches the haptic device. Like the real one it sits on
 * hd, the device's driver library (see hd.c), and passes the calls on: the vector holds one angle
 * (rad) for each of the device's six joints, setConstraints sets a joint's range, the buttons
 * array has two entries, and a torque of Short.MAX_VALUE is full torque. The crane's position and
 * velocity given by setPosVel are accepted; the stand-in device has no position servo to use them.
 */
#include <jni.h>

#define J(name) Java_norvanex_utility_haptic_HapticWrapper_##name

int hdInitDevice(void);
void hdDisableDevice(void);
void hdSetJointRange(int joint, double min, double max);
void hdSetJointTorque(int joint, double t);
int hdReadJoints(double *out);
void hdReadButtons(int *buttons);

JNIEXPORT jint JNICALL J(InitHaptic)(JNIEnv *env, jobject o, jdoubleArray data) {
    return hdInitDevice();
}

JNIEXPORT void JNICALL J(DisableHaptic)(JNIEnv *env, jobject o) {
    hdDisableDevice();
}

JNIEXPORT jdoubleArray JNICALL J(GetVector)(JNIEnv *env, jobject o) {
    double angles[6];
    int n = hdReadJoints(angles);
    jdoubleArray result = (*env)->NewDoubleArray(env, n);
    (*env)->SetDoubleArrayRegion(env, result, 0, n, angles);
    return result;
}

JNIEXPORT jintArray JNICALL J(getButtons)(JNIEnv *env, jobject o) {
    jint buttons[2];
    hdReadButtons(buttons);
    jintArray result = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, result, 0, 2, buttons);
    return result;
}

JNIEXPORT void JNICALL J(setTorque)(JNIEnv *env, jobject o, jint type, jlong pos) {
    hdSetJointTorque(type, pos / 32767.0);
}

JNIEXPORT void JNICALL J(setPosVel)(JNIEnv *env, jobject o, jint type, jdoubleArray posVel) {
}

JNIEXPORT void JNICALL J(setConstraints)(JNIEnv *env, jobject o, jint type,
        jdouble craneMin, jdouble craneMax, jdouble hapticMin, jdouble hapticMax) {
    hdSetJointRange(type, hapticMin, hapticMax);
}
