/* JNI side of basic.common.amr.AmrEncoder and AmrDecoder, over the opencore-amrnb codec. */
#include <jni.h>
#include <stdint.h>
#include <opencore-amrnb/interf_dec.h>
#include <opencore-amrnb/interf_enc.h>

#define PCM_FRAME 160   /* 20 ms of 8 kHz mono samples */
#define AMR_FRAME_MAX 32

static void *enc_state;   /* the encoder is process-wide, as AmrEncoder describes */
static int enc_dtx;

JNIEXPORT void JNICALL Java_basic_common_amr_AmrEncoder_init(JNIEnv *env, jclass cls, jint dtx) {
    if (enc_state) Encoder_Interface_exit(enc_state);
    enc_dtx = dtx;
    enc_state = Encoder_Interface_init(dtx);
}

JNIEXPORT jint JNICALL Java_basic_common_amr_AmrEncoder_encode(JNIEnv *env, jclass cls, jint mode,
                                                               jshortArray speech, jbyteArray out) {
    jshort pcm[PCM_FRAME] = {0};
    unsigned char amr[AMR_FRAME_MAX * 2];
    jsize n = (*env)->GetArrayLength(env, speech);
    jsize cap = (*env)->GetArrayLength(env, out);
    int len;
    if (!enc_state) return -1;
    (*env)->GetShortArrayRegion(env, speech, 0, n < PCM_FRAME ? n : PCM_FRAME, pcm);
    len = Encoder_Interface_Encode(enc_state, (enum Mode) mode, pcm, amr, 0);
    if (len < 0) return len;
    if (len > cap) len = cap;
    (*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *) amr);
    return len;
}

JNIEXPORT void JNICALL Java_basic_common_amr_AmrEncoder_reset(JNIEnv *env, jclass cls) {
    if (enc_state) Encoder_Interface_exit(enc_state);
    enc_state = Encoder_Interface_init(enc_dtx);
}

JNIEXPORT void JNICALL Java_basic_common_amr_AmrEncoder_exit(JNIEnv *env, jclass cls) {
    if (enc_state) Encoder_Interface_exit(enc_state);
    enc_state = 0;
}

JNIEXPORT jlong JNICALL Java_basic_common_amr_AmrDecoder_init(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) Decoder_Interface_init();
}

JNIEXPORT void JNICALL Java_basic_common_amr_AmrDecoder_decode(JNIEnv *env, jclass cls, jlong state,
                                                               jbyteArray in, jshortArray out) {
    unsigned char amr[AMR_FRAME_MAX] = {0};
    jshort pcm[PCM_FRAME];
    jsize n = (*env)->GetArrayLength(env, in);
    jsize m = (*env)->GetArrayLength(env, out);
    (*env)->GetByteArrayRegion(env, in, 0, n < AMR_FRAME_MAX ? n : AMR_FRAME_MAX, (jbyte *) amr);
    Decoder_Interface_Decode((void *) (intptr_t) state, amr, pcm, 0);
    (*env)->SetShortArrayRegion(env, out, 0, m < PCM_FRAME ? m : PCM_FRAME, pcm);
}

JNIEXPORT void JNICALL Java_basic_common_amr_AmrDecoder_exit(JNIEnv *env, jclass cls, jlong state) {
    if (state) Decoder_Interface_exit((void *) (intptr_t) state);
}
