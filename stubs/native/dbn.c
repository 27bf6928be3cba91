/*
 * Stand-in for the native library "dbn" (libdbn.so) that
 * com.ralvaro.hair.core.DBNTransformWrapper loads. The real library is not here. This one does
 * the two calculations plainly:
 *  - calculateControlPoints: a least-squares similarity (scale, rotation, shift) that maps the
 *    style's reference contour onto the points chosen on the photo, applied to the style's hair
 *    outline;
 *  - calculateVerticeAndTexCoords: a regular grid over the hair image, moved by the similarity
 *    that fits the hair outline to the control points, plus each control point's remaining offset
 *    weighted by inverse squared distance.
 * certify is not written: nothing calls it.
 */
#include <jni.h>
#include <stdlib.h>
#include <math.h>
#include <stdint.h>

typedef struct {
	float a, b, tx, ty; /* x' = a*x - b*y + tx, y' = b*x + a*y + ty */
} similarity;

/* least-squares similarity taking n points src onto dst (x, y pairs) */
static similarity fit(const float *src, const float *dst, int n)
{
	similarity s = { 1, 0, 0, 0 };
	float sx = 0, sy = 0, dx = 0, dy = 0, num_a = 0, num_b = 0, den = 0;
	int i;
	if (n <= 0)
		return s;
	for (i = 0; i < n; i++) {
		sx += src[2 * i]; sy += src[2 * i + 1];
		dx += dst[2 * i]; dy += dst[2 * i + 1];
	}
	sx /= n; sy /= n; dx /= n; dy /= n;
	for (i = 0; i < n; i++) {
		float px = src[2 * i] - sx, py = src[2 * i + 1] - sy;
		float qx = dst[2 * i] - dx, qy = dst[2 * i + 1] - dy;
		num_a += px * qx + py * qy;
		num_b += px * qy - py * qx;
		den += px * px + py * py;
	}
	if (den > 0) {
		s.a = num_a / den;
		s.b = num_b / den;
	}
	s.tx = dx - (s.a * sx - s.b * sy);
	s.ty = dy - (s.b * sx + s.a * sy);
	return s;
}

static void apply(const similarity *s, float x, float y, float *out)
{
	out[0] = s->a * x - s->b * y + s->tx;
	out[1] = s->b * x + s->a * y + s->ty;
}

JNIEXPORT jlong JNICALL Java_com_ralvaro_hair_core_DBNTransformWrapper_init(JNIEnv *env, jobject self, jobject context)
{
	/* the handle only has to be unique and freeable */
	return (jlong) (intptr_t) malloc(1);
}

JNIEXPORT void JNICALL Java_com_ralvaro_hair_core_DBNTransformWrapper_release(JNIEnv *env, jobject self, jlong ptr)
{
	free((void *) (intptr_t) ptr);
}

JNIEXPORT jint JNICALL Java_com_ralvaro_hair_core_DBNTransformWrapper_calculateControlPoints(JNIEnv *env, jobject self,
		jlong ptr, jfloatArray referenceHair, jfloatArray referenceSelected, jfloatArray selected, jfloatArray hair,
		jint refHairPixelNumber, jint hairNumber)
{
	int nRef = (*env)->GetArrayLength(env, referenceSelected) / 2;
	int nSel = (*env)->GetArrayLength(env, selected) / 2;
	int n = nRef < nSel ? nRef : nSel;
	int count = hairNumber;
	int i;
	float *refHair, *refSel, *sel, *out;
	similarity s;
	if (count > refHairPixelNumber)
		count = refHairPixelNumber;
	if (count > (*env)->GetArrayLength(env, referenceHair) / 2)
		count = (*env)->GetArrayLength(env, referenceHair) / 2;
	if (count > (*env)->GetArrayLength(env, hair) / 2)
		count = (*env)->GetArrayLength(env, hair) / 2;
	refHair = (*env)->GetFloatArrayElements(env, referenceHair, NULL);
	refSel = (*env)->GetFloatArrayElements(env, referenceSelected, NULL);
	sel = (*env)->GetFloatArrayElements(env, selected, NULL);
	out = (*env)->GetFloatArrayElements(env, hair, NULL);
	s = fit(refSel, sel, n);
	for (i = 0; i < count; i++)
		apply(&s, refHair[2 * i], refHair[2 * i + 1], out + 2 * i);
	(*env)->ReleaseFloatArrayElements(env, referenceHair, refHair, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, referenceSelected, refSel, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, selected, sel, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, hair, out, 0);
	return count;
}

/* returns the number of vertices on a side of the grid: sqrt(length of vertice / 2) */
JNIEXPORT jint JNICALL Java_com_ralvaro_hair_core_DBNTransformWrapper_calculateVerticeAndTexCoords(JNIEnv *env,
		jobject self, jlong ptr, jfloatArray vertice, jfloatArray texCoords, jfloatArray hair, jfloatArray control,
		jint hairNumber, jint width, jint height)
{
	int side = (int) sqrt((*env)->GetArrayLength(env, vertice) / 2);
	int n = hairNumber;
	int row, col, k;
	float *v, *t, *h, *c, *offset;
	similarity s;
	if (side < 2)
		return 0;
	if (n > (*env)->GetArrayLength(env, hair) / 2)
		n = (*env)->GetArrayLength(env, hair) / 2;
	if (n > (*env)->GetArrayLength(env, control) / 2)
		n = (*env)->GetArrayLength(env, control) / 2;
	v = (*env)->GetFloatArrayElements(env, vertice, NULL);
	t = (*env)->GetFloatArrayElements(env, texCoords, NULL);
	h = (*env)->GetFloatArrayElements(env, hair, NULL);
	c = (*env)->GetFloatArrayElements(env, control, NULL);
	s = fit(h, c, n);
	offset = malloc(sizeof(float) * 2 * (n > 0 ? n : 1));
	for (k = 0; k < n; k++) {
		float p[2];
		apply(&s, h[2 * k], h[2 * k + 1], p);
		offset[2 * k] = c[2 * k] - p[0];
		offset[2 * k + 1] = c[2 * k + 1] - p[1];
	}
	for (row = 0; row < side; row++) {
		for (col = 0; col < side; col++) {
			int i = row * side + col;
			float x = (float) width * col / (side - 1);
			float y = (float) height * row / (side - 1);
			float sum = 0, ox = 0, oy = 0;
			t[2 * i] = x;
			t[2 * i + 1] = y;
			apply(&s, x, y, v + 2 * i);
			for (k = 0; k < n; k++) {
				float ddx = x - h[2 * k], ddy = y - h[2 * k + 1];
				float w = 1.0f / (ddx * ddx + ddy * ddy + 1.0f);
				sum += w;
				ox += w * offset[2 * k];
				oy += w * offset[2 * k + 1];
			}
			if (sum > 0) {
				v[2 * i] += ox / sum;
				v[2 * i + 1] += oy / sum;
			}
		}
	}
	free(offset);
	(*env)->ReleaseFloatArrayElements(env, vertice, v, 0);
	(*env)->ReleaseFloatArrayElements(env, texCoords, t, 0);
	(*env)->ReleaseFloatArrayElements(env, hair, h, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, control, c, JNI_ABORT);
	return side;
}
