/*
 * Stand-in for rovsim, the ROV's dynamic model (a native library) that norvanex.rov.ROVWrapper
 * reaches through JNI. The model can't be had, so this plain stand-in reads an input file of its
 * own and moves one ROV toward the reference it is given.
 *
 * Input file: one entry a line, words separated by blanks, '#' starts a comment.
 *   name      NAME                     the ROV's (body's) name
 *   timestep  DT                       s
 *   reference NAME position|force      the reference point's name and what it gives: a position
 *                                      and velocity to go to, or a force to push with
 *   mass      M [I]                    kg, and kg m^2 about each axis (default 1000 and M)
 *   tau       T                        s, how fast the ROV takes up its reference (default 5)
 *   start     X Y Z ROLL PITCH YAW     first position (m, rad; default 0)
 *   thruster  NAME X Y Z DX DY DZ F    place (m) and direction in the body, capacity (N);
 *                                      one line a thruster
 *   umbilical X Y Z TENSION            the cable's attack point in the body (m), its tension (N)
 * name, timestep and reference are needed; init returns -1 without them, on a line it can't read
 * or for a file it can't open.
 *
 * Model: position and velocity in the global frame (z up, angles in rad), turned by yaw only.
 * With a position reference the wanted velocity is vref + (pref - pos) / tau and the thrusters
 * push to reach it within tau; with a force reference (body frame) they push with that force and
 * the water slows the ROV by vel / tau. The push is kept within the thrusters' total capacity and
 * shared among them along their directions, in proportion to their capacity. The umbilical
 * pulls the ROV with its tension toward the launch point (0, 0, 0).
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>

#define J(name) Java_norvanex_rov_ROVWrapper_##name
#define MAX_THRUSTERS 32
#define TEXT 64

static char name[TEXT], refName[TEXT], thrName[MAX_THRUSTERS][TEXT];
static double dt, mass, inertia, tau;
static int forceRef, nThr, umbilical;
static double pos[6], vel[6], pref[6], vref[6], fref[6], cap[6], cable[6];
static double thrPos[MAX_THRUSTERS][3], thrDir[MAX_THRUSTERS][3], thrCap[MAX_THRUSTERS];
static double thrForce[MAX_THRUSTERS][3], umbPos[3], tension;

/* turns the x-y part of v (and of the moment in v + 3) by the angle a about z */
static void turn(double *v, double a) {
    for (int k = 0; k < 6; k += 3) {
        double x = v[k] * cos(a) - v[k + 1] * sin(a);
        v[k + 1] = v[k] * sin(a) + v[k + 1] * cos(a);
        v[k] = x;
    }
}

static void cross(const double *a, const double *b, double *c) {
    c[0] = a[1] * b[2] - a[2] * b[1];
    c[1] = a[2] * b[0] - a[0] * b[2];
    c[2] = a[0] * b[1] - a[1] * b[0];
}

static double length(const double *v) {
    return sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
}

static double clamp(double v, double limit) {
    return v > limit ? limit : v < -limit ? -limit : v;
}

/* the umbilical's pull (global frame) toward the launch point, and its moment about the ROV */
static void cableForce(void) {
    double arm[6] = {umbPos[0], umbPos[1], umbPos[2], 0, 0, 0}, at[3];
    memset(cable, 0, sizeof cable);
    if (!umbilical) return;
    turn(arm, pos[5]);
    for (int k = 0; k < 3; k++) at[k] = pos[k] + arm[k];
    double d = length(at);
    if (d < 1e-9) return;
    for (int k = 0; k < 3; k++) cable[k] = -tension * at[k] / d;
    cross(arm, cable, cable + 3);
}

static int readFile(const char *file) {
    char line[512], word[TEXT], kind[TEXT];
    int n = 0;
    FILE *f = fopen(file, "r");
    if (!f) return -1;
    name[0] = refName[0] = 0;
    dt = nThr = umbilical = 0;
    mass = 1000;
    inertia = -1;
    tau = 5;
    memset(pos, 0, sizeof pos);
    while (fgets(line, sizeof line, f)) {
        n++;
        line[strcspn(line, "#\r\n")] = 0;
        if (sscanf(line, "%63s", word) != 1) continue;
        int ok;
        if (!strcmp(word, "name")) ok = sscanf(line, "%*s %63s", name) == 1;
        else if (!strcmp(word, "timestep")) ok = sscanf(line, "%*s %lf", &dt) == 1 && dt > 0;
        else if (!strcmp(word, "reference")) {
            ok = sscanf(line, "%*s %63s %63s", refName, kind) == 2
                && (!strcmp(kind, "position") || !strcmp(kind, "force"));
            forceRef = !strcmp(kind, "force");
        }
        else if (!strcmp(word, "mass")) ok = sscanf(line, "%*s %lf %lf", &mass, &inertia) >= 1 && mass > 0;
        else if (!strcmp(word, "tau")) ok = sscanf(line, "%*s %lf", &tau) == 1 && tau > 0;
        else if (!strcmp(word, "start"))
            ok = sscanf(line, "%*s %lf %lf %lf %lf %lf %lf", pos, pos + 1, pos + 2, pos + 3, pos + 4, pos + 5) == 6;
        else if (!strcmp(word, "thruster") && nThr < MAX_THRUSTERS) {
            double *p = thrPos[nThr], *d = thrDir[nThr];
            ok = sscanf(line, "%*s %63s %lf %lf %lf %lf %lf %lf %lf", thrName[nThr],
                        p, p + 1, p + 2, d, d + 1, d + 2, &thrCap[nThr]) == 8 && length(d) > 0;
            double l = length(d);
            for (int k = 0; ok && k < 3; k++) d[k] /= l;
            nThr += ok;
        }
        else if (!strcmp(word, "umbilical"))
            ok = umbilical = sscanf(line, "%*s %lf %lf %lf %lf", umbPos, umbPos + 1, umbPos + 2, &tension) == 4;
        else ok = 0;
        if (!ok) {
            fprintf(stderr, "rovsim: %s line %d can't be read\n", file, n);
            fclose(f);
            return -1;
        }
    }
    fclose(f);
    if (!name[0] || dt <= 0 || !refName[0]) {
        fprintf(stderr, "rovsim: %s needs name, timestep and reference\n", file);
        return -1;
    }
    return 0;
}

JNIEXPORT jint JNICALL J(init)(JNIEnv *env, jobject o, jstring fileName) {
    const char *file = (*env)->GetStringUTFChars(env, fileName, NULL);
    int status = readFile(file);
    (*env)->ReleaseStringUTFChars(env, fileName, file);
    if (status == -1) return -1;
    if (inertia <= 0) inertia = mass;
    memset(vel, 0, sizeof vel);
    memset(vref, 0, sizeof vref);
    memset(fref, 0, sizeof fref);
    memset(thrForce, 0, sizeof thrForce);
    memcpy(pref, pos, sizeof pos);
    memset(cap, 0, sizeof cap);
    for (int i = 0; i < nThr; i++) {
        double m[3];
        cross(thrPos[i], thrDir[i], m);
        for (int k = 0; k < 3; k++) {
            cap[k] += thrCap[i] * fabs(thrDir[i][k]);
            cap[3 + k] += thrCap[i] * fabs(m[k]);
        }
    }
    cableForce();
    return 0;
}

JNIEXPORT void JNICALL J(step)(JNIEnv *env, jobject o) {
    double push[6];
    for (int k = 0; k < 6; k++) {
        double m = k < 3 ? mass : inertia, d = pref[k] - pos[k];
        if (k >= 3) d = atan2(sin(d), cos(d));
        push[k] = m * (vref[k] + d / tau - vel[k]) / tau - (k < 3 ? cable[k] : 0);
    }
    /* the thrusters push in the body frame */
    turn(push, -pos[5]);
    if (forceRef) memcpy(push, fref, sizeof push);
    for (int k = 0; nThr > 0 && k < 6; k++) push[k] = clamp(push[k], cap[k]);
    for (int i = 0; i < nThr; i++) {
        double along = 0, share = 0;
        for (int j = 0; j < nThr; j++)
            share += thrCap[j] * fabs(thrDir[j][0] * thrDir[i][0] + thrDir[j][1] * thrDir[i][1] + thrDir[j][2] * thrDir[i][2]);
        for (int k = 0; k < 3; k++) along += push[k] * thrDir[i][k];
        double t = thrCap[i] * clamp(along / share, 1);
        for (int k = 0; k < 3; k++) thrForce[i][k] = t * thrDir[i][k];
    }
    turn(push, pos[5]);
    for (int k = 0; k < 6; k++) {
        double acc = (push[k] + (k < 3 ? cable[k] : 0)) / (k < 3 ? mass : inertia);
        if (forceRef) acc -= vel[k] / tau;
        vel[k] += acc * dt;
        pos[k] += vel[k] * dt;
    }
    cableForce();
}

static jdoubleArray doubles(JNIEnv *env, const double *v, int n) {
    jdoubleArray a = (*env)->NewDoubleArray(env, n);
    (*env)->SetDoubleArrayRegion(env, a, 0, n, v);
    return a;
}

JNIEXPORT jdoubleArray JNICALL J(getMotionC)(JNIEnv *env, jobject o) {
    double m[12];
    memcpy(m, pos, sizeof pos);
    memcpy(m + 6, vel, sizeof vel);
    return doubles(env, m, 12);
}

JNIEXPORT jdouble JNICALL J(getTimeStepC)(JNIEnv *env, jobject o) {
    return dt;
}

JNIEXPORT jint JNICALL J(getNThrusters)(JNIEnv *env, jobject o) {
    return nThr;
}

JNIEXPORT jdoubleArray JNICALL J(getThrusterConfigC)(JNIEnv *env, jobject o) {
    return doubles(env, &thrPos[0][0], 3 * nThr);
}

JNIEXPORT jdoubleArray JNICALL J(getThrusterForcesC)(JNIEnv *env, jobject o) {
    return doubles(env, &thrForce[0][0], 3 * nThr);
}

JNIEXPORT jint JNICALL J(getRefTypeC)(JNIEnv *env, jobject o) {
    return forceRef ? 0 : 1;
}

JNIEXPORT void JNICALL J(setReference)(JNIEnv *env, jobject o, jfloatArray p, jfloatArray v) {
    float fp[6], fv[6];
    (*env)->GetFloatArrayRegion(env, p, 0, 6, fp);
    (*env)->GetFloatArrayRegion(env, v, 0, 6, fv);
    for (int k = 0; k < 6; k++) {
        pref[k] = fp[k];
        vref[k] = fv[k];
    }
}

JNIEXPORT jstring JNICALL J(getThrusterNameC)(JNIEnv *env, jobject o, jint i) {
    return (*env)->NewStringUTF(env, i >= 0 && i < nThr ? thrName[i] : "");
}

/* per thruster its force capacity (N) and the largest moment it gives about the ROV (N m) */
JNIEXPORT jdoubleArray JNICALL J(getThrusterCapacityC)(JNIEnv *env, jobject o) {
    double c[2 * MAX_THRUSTERS], m[3];
    for (int i = 0; i < nThr; i++) {
        cross(thrPos[i], thrDir[i], m);
        c[2 * i] = thrCap[i];
        c[2 * i + 1] = thrCap[i] * length(m);
    }
    return doubles(env, c, 2 * nThr);
}

JNIEXPORT jdoubleArray JNICALL J(getUmbilicalConfigC)(JNIEnv *env, jobject o) {
    return doubles(env, umbPos, 3);
}

JNIEXPORT void JNICALL J(setForceReferenceC)(JNIEnv *env, jobject o, jfloatArray f) {
    float ff[6];
    (*env)->GetFloatArrayRegion(env, f, 0, 6, ff);
    for (int k = 0; k < 6; k++) fref[k] = ff[k];
}

JNIEXPORT jdoubleArray JNICALL J(getCableForceC)(JNIEnv *env, jobject o) {
    return doubles(env, cable, 6);
}

JNIEXPORT jdoubleArray JNICALL J(getTotalThrustCapacityC)(JNIEnv *env, jobject o) {
    return doubles(env, cap, 6);
}

JNIEXPORT jstring JNICALL J(getNameC)(JNIEnv *env, jobject o) {
    return (*env)->NewStringUTF(env, name);
}

JNIEXPORT jstring JNICALL J(getRefPointC)(JNIEnv *env, jobject o) {
    return (*env)->NewStringUTF(env, refName);
}

JNIEXPORT jboolean JNICALL J(hasUmbilicalC)(JNIEnv *env, jobject o) {
    return umbilical ? JNI_TRUE : JNI_FALSE;
}
