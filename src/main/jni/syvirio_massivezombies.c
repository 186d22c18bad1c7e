/*
 * libsyvirio_massivezombies: the native methods of MassiveZombiesMainActivity.
 *
 * set001 keeps one step from (x, y) towards (c_x, c_y) of length speed; cal001d, get001d,
 * get001nx and get001ny read that step. cal001h tests two centred rectangles for overlap.
 *
 * decodeBitmap and execute belong to hiding the game's own bitmap assets. This library holds no
 * decoder: decodeBitmap leaves the bytes as they are, execute prepares nothing, and the assets
 * are plain PNG files.
 */
#include <jni.h>
#include <math.h>

static float step_d;   /* distance between the two points */
static float step_nx;  /* position after the step */
static float step_ny;
static int step_dir;   /* 2 down, 4 left, 6 right, 8 up */

JNIEXPORT void JNICALL Java_com_syvirio_massivezombies_MassiveZombiesMainActivity_set001(
    JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat c_x, jfloat c_y, jfloat speed) {
  float dx = c_x - x;
  float dy = c_y - y;
  step_d = sqrtf(dx * dx + dy * dy);
  if (step_d <= speed) {
    /* the target is within one step: land on it */
    step_nx = c_x;
    step_ny = c_y;
  } else {
    step_nx = x + dx / step_d * speed;
    step_ny = y + dy / step_d * speed;
  }
  /* screen y grows downward; the larger of |dx| and |dy| decides */
  if (fabsf(dx) > fabsf(dy))
    step_dir = dx < 0 ? 4 : 6;
  else
    step_dir = dy < 0 ? 8 : 2;
}

JNIEXPORT jint JNICALL Java_com_syvirio_massivezombies_MassiveZombiesMainActivity_cal001d(
    JNIEnv *env, jclass cls) {
  return step_dir;
}

JNIEXPORT jfloat JNICALL Java_com_syvirio_massivezombies_MassiveZombiesMainActivity_get001d(
    JNIEnv *env, jclass cls) {
  return step_d;
}

JNIEXPORT jfloat JNICALL Java_com_syvirio_massivezombies_MassiveZombiesMainActivity_get001nx(
    JNIEnv *env, jclass cls) {
  return step_nx;
}

JNIEXPORT jfloat JNICALL Java_com_syvirio_massivezombies_MassiveZombiesMainActivity_get001ny(
    JNIEnv *env, jclass cls) {
  return step_ny;
}

/* true when the w x h rectangle centred on (x, y) overlaps the c_w x c_h one centred on (c_x, c_y) */
JNIEXPORT jboolean JNICALL Java_com_syvirio_massivezombies_MassiveZombiesMainActivity_cal001h(
    JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat c_x, jfloat c_y,
    jfloat w, jfloat h, jfloat c_w, jfloat c_h) {
  return fabsf(x - c_x) < (w + c_w) / 2.0f && fabsf(y - c_y) < (h + c_h) / 2.0f;
}

JNIEXPORT void JNICALL Java_com_syvirio_massivezombies_MassiveZombiesMainActivity_decodeBitmap(
    JNIEnv *env, jobject obj, jbyteArray data) {
}

JNIEXPORT jboolean JNICALL Java_com_syvirio_massivezombies_MassiveZombiesMainActivity_execute(
    JNIEnv *env, jobject obj) {
  return JNI_TRUE;
}
