/*
 * Stand-in for hd, the haptic device's driver library that the haptic library calls to read the
 * device's joint angles and buttons and to drive its motors. No device can be had here, so this
 * plain stand-in is the device: an arm of up to six joints whose angles start in the middle of
 * the range given for each joint and turn with the torque commanded to it (full torque, 1.0,
 * turns a joint 1 rad/s), kept inside that range. Nobody holds it, so its two buttons stay up.
 * It exports no JNI natives; the haptic stand-in links against it.
 */
#include <time.h>

#define HD_JOINTS 6

static int joints;
static int enabled;
static double angle[HD_JOINTS], low[HD_JOINTS], high[HD_JOINTS], torque[HD_JOINTS];
static struct timespec last;

#define EXPORT __attribute__((visibility("default")))

EXPORT int hdInitDevice(void) {
    joints = 0;
    enabled = 1;
    clock_gettime(CLOCK_MONOTONIC, &last);
    return 0;
}

EXPORT void hdDisableDevice(void) {
    enabled = 0;
}

/* sets the range of a joint and puts the joint in its middle; joints then counts up to it */
EXPORT void hdSetJointRange(int joint, double min, double max) {
    if (joint < 0 || joint >= HD_JOINTS) return;
    low[joint] = min < max ? min : max;
    high[joint] = min < max ? max : min;
    angle[joint] = (min + max) / 2;
    torque[joint] = 0;
    if (joint >= joints) joints = joint + 1;
}

/* torque in -1..1 of the motor's full torque */
EXPORT void hdSetJointTorque(int joint, double t) {
    if (joint >= 0 && joint < HD_JOINTS) torque[joint] = t;
}

/* turns the joints for the time since the last read and copies their angles; returns their count */
EXPORT int hdReadJoints(double *out) {
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    double dt = (now.tv_sec - last.tv_sec) + (now.tv_nsec - last.tv_nsec) / 1e9;
    last = now;
    for (int i = 0; i < joints; i++) {
        if (enabled) angle[i] += torque[i] * dt;
        if (angle[i] < low[i]) angle[i] = low[i];
        if (angle[i] > high[i]) angle[i] = high[i];
        out[i] = angle[i];
    }
    return joints;
}

EXPORT void hdReadButtons(int *buttons) {
    buttons[0] = 0;
    buttons[1] = 0;
}
