/*
 * Stand-in for NewTV's native device SDK (libnewtvsdk), which can't be had: the functions that
 * tv.newtv.ottsdk calls. It keeps the key/values setData sets, logs the device in by the MAC given
 * to init and, as a licence check's stand-in, refuses every login that carries a DEVICE_LICENSE;
 * it answers EPG, AD, upgrade and product look-ups from
 * $stub.data/newtv.txt ("<call> <argument> <answer>" lines) and keeps pay orders, which stay unpaid.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NOT_LOGGED_IN -1
#define NO_ANSWER -2
#define NO_ORDER -3
#define NOT_PAID -4

#define MAX_KEYS 64
#define MAX_ORDERS 256

static char *keys[MAX_KEYS], *values[MAX_KEYS];
static int nkeys, logins;
static char token[32];

struct order { char id[16]; char *json; };
static struct order orders[MAX_ORDERS];
static int norders;

static const char *get_value(const char *key) {
    for (int i = 0; i < nkeys; i++)
        if (strcmp(keys[i], key) == 0) return values[i];
    return NULL;
}

static void set_value(const char *key, const char *value) {
    for (int i = 0; i < nkeys; i++)
        if (strcmp(keys[i], key) == 0) { free(values[i]); values[i] = strdup(value); return; }
    if (nkeys == MAX_KEYS) return;
    keys[nkeys] = strdup(key);
    values[nkeys++] = strdup(value);
}

/* The answer for call/arg in the data file, malloc'd, or NULL. */
static char *lookup(JNIEnv *env, const char *call, const char *arg) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring dir = (jstring) (*env)->CallStaticObjectMethod(env, sys, gp, (*env)->NewStringUTF(env, "stub.data"));
    const char *d = dir ? (*env)->GetStringUTFChars(env, dir, NULL) : "stubs/data";
    char path[4096];
    snprintf(path, sizeof path, "%s/newtv.txt", d);
    if (dir) (*env)->ReleaseStringUTFChars(env, dir, d);
    FILE *f = fopen(path, "r");
    if (!f) return NULL;
    char *line = NULL, *answer = NULL;
    size_t cap = 0;
    while (!answer && getline(&line, &cap, f) > 0) {
        line[strcspn(line, "\r\n")] = 0;
        char *c = strtok(line, " "), *a = strtok(NULL, " "), *rest = strtok(NULL, "");
        if (c && a && rest && c[0] != '#' && strcmp(c, call) == 0 && strcmp(a, arg ? arg : "-") == 0)
            answer = strdup(rest);
    }
    free(line);
    fclose(f);
    return answer;
}

static void set_result(JNIEnv *env, jobject response, const char *text) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, response), "setResult", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, response, m, (*env)->NewStringUTF(env, text));
}

static char *utf(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static char *map_get(JNIEnv *env, jobject map, const char *key) {
    if (!map) return NULL;
    jmethodID get = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/Map"), "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    return utf(env, (jstring) (*env)->CallObjectMethod(env, map, get, (*env)->NewStringUTF(env, key)));
}

/* A logged-in look-up of call/arg answered into response. */
static jint answer(JNIEnv *env, const char *call, jstring arg, jobject response) {
    if (!logins) return NOT_LOGGED_IN;
    char *a = utf(env, arg);
    char *text = lookup(env, call, a);
    free(a);
    if (!text) return NO_ANSWER;
    set_result(env, response, text);
    free(text);
    return 0;
}

#define API(ret, name) JNIEXPORT ret JNICALL Java_tv_newtv_ottsdk_common_NativeApi_##name

API(jint, init)(JNIEnv *env, jclass c, jstring mac, jstring server, jstring ungzip, jstring workspace) {
    jstring in[] = {mac, server, workspace};
    const char *names[] = {"MAC", "SERVER", "WORKSPACE"};
    for (int i = 0; i < 3; i++) {
        char *v = utf(env, in[i]);
        if (v) set_value(names[i], v);
        free(v);
    }
    return 0;
}

API(jint, setData)(JNIEnv *env, jclass c, jstring key, jstring value) {
    char *k = utf(env, key), *v = utf(env, value);
    set_value(k, v ? v : "");
    free(k);
    free(v);
    return 0;
}

API(jstring, loginDeviceLogin)(JNIEnv *env, jclass c) {
    const char *license = get_value("DEVICE_LICENSE");
    if (license && *license) return (*env)->NewStringUTF(env, "{\"status\":\"-1\",\"msg\":\"license refused\"}");
    const char *id = get_value("MAC");
    if (!id || !*id) return (*env)->NewStringUTF(env, "{\"status\":\"-1\",\"msg\":\"no device id\"}");
    unsigned long h = 5381;
    for (const char *p = id; *p; p++) h = h * 33 + (unsigned char) *p;
    snprintf(token, sizeof token, "%08lx%04d", h & 0xffffffffUL, ++logins);
    set_value("TOKEN", token);
    char out[1024];
    snprintf(out, sizeof out, "{\"status\":\"0\",\"deviceId\":\"%s\",\"token\":\"%s\"}", id, token);
    return (*env)->NewStringUTF(env, out);
}

API(jint, epgGetSystemResource)(JNIEnv *env, jclass c, jstring version, jstring panelid, jobject r) { return answer(env, "epgGetSystemResource", version, r); }
API(jint, epgGetPanelList)(JNIEnv *env, jclass c, jobject r) { return answer(env, "epgGetPanelList", NULL, r); }
API(jint, epgGetPageInfo)(JNIEnv *env, jclass c, jstring pageid, jobject r) { return answer(env, "epgGetPageInfo", pageid, r); }
API(jint, epgGetCornerList)(JNIEnv *env, jclass c, jobject r) { return answer(env, "epgGetCornerList", NULL, r); }
API(jint, epgGetCategoryTree)(JNIEnv *env, jclass c, jstring id, jobject r) { return answer(env, "epgGetCategoryTree", id, r); }
API(jint, epgGetCategoryContent)(JNIEnv *env, jclass c, jstring item, jobject r) { return answer(env, "epgGetCategoryContent", item, r); }
API(jint, epgGetContentDetail)(JNIEnv *env, jclass c, jstring item, jobject r) { return answer(env, "epgGetContentDetail", item, r); }
API(jint, epgGetDetailSubContent)(JNIEnv *env, jclass c, jstring id, jstring uuid, jobject r) { return answer(env, "epgGetDetailSubContent", id, r); }
API(jint, epgGetAppListBySpeech)(JNIEnv *env, jclass c, jobject r) { return answer(env, "epgGetAppListBySpeech", NULL, r); }
API(jint, epgGetAlternateList)(JNIEnv *env, jclass c, jstring uuid, jobject r) { return answer(env, "epgGetAlternateList", uuid, r); }
API(jint, epgGetFilterKeywords)(JNIEnv *env, jclass c, jstring query, jobject r) { return answer(env, "epgGetFilterKeywords", query, r); }
API(jint, epgGetSearch)(JNIEnv *env, jclass c, jstring query, jint page, jint size, jobject r) { return answer(env, "epgGetSearch", query, r); }
API(jint, adGetAD)(JNIEnv *env, jclass c, jstring params, jobject r) { return answer(env, "adGetAD", params, r); }
API(jint, adGetLocalAd)(JNIEnv *env, jclass c, jstring file, jobject r) { return answer(env, "adGetLocalAd", file, r); }

API(jint, upgradeGetInfo)(JNIEnv *env, jclass c, jint type, jint vendor, jint mactype, jobject r) {
    char t[16];
    snprintf(t, sizeof t, "%d", type);
    return answer(env, "upgradeGetInfo", (*env)->NewStringUTF(env, t), r);
}

/* Keeps name=value under key when logged in. */
static jint keep(JNIEnv *env, const char *key, jstring value) {
    if (!logins) return NOT_LOGGED_IN;
    char *v = utf(env, value);
    set_value(key, v ? v : "");
    free(v);
    return 0;
}

API(jint, adReport)(JNIEnv *env, jclass c, jstring info) { return keep(env, "AD_REPORT", info); }
API(jint, adEnablePreloadHotAd)(JNIEnv *env, jclass c, jstring name) { return keep(env, "PRELOAD_HOT_AD", name); }
API(jint, logUpload)(JNIEnv *env, jclass c, jint level, jstring data) { return keep(env, "LOG", data); }

/* A new unpaid order for params' productId, priced from the data file's product line. */
static jint new_order(JNIEnv *env, int paytype, jobject params, jobject r) {
    if (!logins) return NOT_LOGGED_IN;
    if (norders == MAX_ORDERS) return NO_ANSWER;
    char *pid = map_get(env, params, "productId");
    char *product = lookup(env, "product", pid);
    if (!product) { free(pid); return NO_ANSWER; }
    struct order *o = &orders[norders];
    snprintf(o->id, sizeof o->id, "NT%08d", ++norders);
    char json[2048];
    snprintf(json, sizeof json, "{\"businessOrderId\":\"%s\",\"productId\":\"%s\",\"product\":%s,\"payType\":%d,\"payStatus\":\"UNPAID\"}",
             o->id, pid, product, paytype);
    o->json = strdup(json);
    free(pid);
    free(product);
    set_result(env, r, o->json);
    return 0;
}

static struct order *find_order(const char *id) {
    for (int i = 0; id && i < norders; i++)
        if (strcmp(orders[i].id, id) == 0) return &orders[i];
    return NULL;
}

/* Answers the order named by id (freed here); refund asks to pay it back, which an unpaid order refuses. */
static jint order_call(JNIEnv *env, char *id, jobject r, int refund) {
    if (!logins) { free(id); return NOT_LOGGED_IN; }
    struct order *o = find_order(id);
    free(id);
    if (!o) return NO_ORDER;
    if (refund) return NOT_PAID;
    set_result(env, r, o->json);
    return 0;
}

API(jint, payScanPay)(JNIEnv *env, jclass c, jint type, jobject params, jobject r) { return new_order(env, type, params, r); }
API(jint, payPaPay)(JNIEnv *env, jclass c, jobject params, jobject r) { return new_order(env, 0, params, r); }
API(jint, payPaPayActive)(JNIEnv *env, jclass c, jobject params, jobject r) { return order_call(env, map_get(env, params, "businessOrderId"), r, 0); }
API(jint, payUnifyRefund)(JNIEnv *env, jclass c, jobject params, jobject r) { return order_call(env, map_get(env, params, "businessOrderId"), r, 1); }
API(jint, payQueryPaPayOrder)(JNIEnv *env, jclass c, jstring id, jobject r) { return order_call(env, utf(env, id), r, 0); }
API(jint, payQueryOrder)(JNIEnv *env, jclass c, jobject params, jobject r) { return order_call(env, map_get(env, params, "businessOrderId"), r, 0); }

API(jint, payGetOrderFlow)(JNIEnv *env, jclass c, jobject params, jobject r) {
    if (!logins) return NOT_LOGGED_IN;
    size_t len = 2;
    for (int i = 0; i < norders; i++) len += strlen(orders[i].json) + 1;
    char *out = calloc(len + 1, 1);
    strcpy(out, "[");
    for (int i = 0; i < norders; i++) {
        if (i) strcat(out, ",");
        strcat(out, orders[i].json);
    }
    strcat(out, "]");
    set_result(env, r, out);
    free(out);
    return 0;
}
