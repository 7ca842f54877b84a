/*
 * Stand-in for hd, the haptic device's driver library that the haptic library calls to read the
 * device's joint angles and buttons and to drive its motors. No device can be had here, so this
 * plain stand-in is the device, with a hand that moves it slowly: each of its six joints sweeps
 * across its range (-1..1 rad from hdInitDevice on, until hdSetJointRange sets another), joint i
 * standing at middle + half range * sin(2 pi (t / 20 s + i / 4)), t being the seconds since hdInitDevice.
 * The hand is stronger than the motors, so commanded torques are accepted and change nothing. It
 * holds button 0 down for the first quarter of every 20 s and button 1 for the third quarter, never
 * both at once. It exports no JNI natives; the haptic stand-in links against it.
 */
#include <math.h>
#include <time.h>

#define HD_JOINTS 6
#define EXPORT __attribute__((visibility("default")))

static double low[HD_JOINTS], high[HD_JOINTS];
static struct timespec started;

EXPORT int hdInitDevice(void) {
    for (int i = 0; i < HD_JOINTS; i++) { low[i] = -1; high[i] = 1; }
    clock_gettime(CLOCK_MONOTONIC, &started);
    return 0;
}

EXPORT void hdDisableDevice(void) {
}

/* sets the range of a joint */
EXPORT void hdSetJointRange(int joint, double min, double max) {
    if (joint < 0 || joint >= HD_JOINTS) return;
    low[joint] = min;
    high[joint] = max;
}

/* torque in -1..1 of the motor's full torque */
EXPORT void hdSetJointTorque(int joint, double t) {
}

/* copies the joints' angles (rad) into out; returns their count */
static double seconds(void) {
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (now.tv_sec - started.tv_sec) + (now.tv_nsec - started.tv_nsec) / 1e9;
}

EXPORT int hdReadJoints(double *out) {
    double t = seconds();
    for (int i = 0; i < HD_JOINTS; i++)
        out[i] = (low[i] + high[i]) / 2 + (high[i] - low[i]) / 2 * sin(2 * M_PI * (t / 20.0 + i / 4.0));
    return HD_JOINTS;
}

EXPORT void hdReadButtons(int *buttons) {
    int quarter = (int) (seconds() / 5.0) % 4;
    buttons[0] = quarter == 0;
    buttons[1] = quarter == 2;
}
