/*
 * libbps: the keyword search of bps.search.BpsCoreSearch over eD2k servers (TCP).
 * One thread a search asks each server of the list in turn: log in, send the keyword, read the
 * results, and call the Java object back once a hit.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define TIMEOUT_SECONDS 5
#define MAX_PACKET (4 * 1024 * 1024)

typedef struct {
	JavaVM *vm;
	jobject obj; /* global reference to the BpsCoreSearch that gets the hits */
	pthread_t thread;
	int started;
	volatile int stop;
	int sock; /* the socket in use, -1 between servers */
	pthread_mutex_t lock;
	char *servers; /* "host:port" a line */
	char *keyword;
} Search;

static uint32_t get16(const unsigned char *p) { return p[0] | p[1] << 8; }
static uint32_t get32(const unsigned char *p) { return get16(p) | get16(p + 2) << 16; }
static unsigned char *put16(unsigned char *p, uint32_t v) { p[0] = v; p[1] = v >> 8; return p + 2; }
static unsigned char *put32(unsigned char *p, uint32_t v) { return put16(put16(p, v), v >> 16); }

static int send_all(int fd, const unsigned char *p, size_t n)
{
	while (n > 0) {
		ssize_t k = send(fd, p, n, MSG_NOSIGNAL);
		if (k <= 0)
			return -1;
		p += k;
		n -= k;
	}
	return 0;
}

static int recv_all(int fd, unsigned char *p, size_t n)
{
	while (n > 0) {
		ssize_t k = recv(fd, p, n, 0);
		if (k <= 0)
			return -1;
		p += k;
		n -= k;
	}
	return 0;
}

static int send_packet(int fd, int opcode, const unsigned char *data, size_t n)
{
	unsigned char head[6] = { 0xE3 };
	put32(head + 1, n + 1);
	head[5] = opcode;
	return send_all(fd, head, 6) || send_all(fd, data, n) ? -1 : 0;
}

/* Reads packets until one with the opcode wanted; its payload is malloc'd. -1 on failure. */
static int read_packet(int fd, int opcode, unsigned char **data, uint32_t *n)
{
	unsigned char head[6];
	for (;;) {
		if (recv_all(fd, head, 6) || head[0] != 0xE3)
			return -1;
		uint32_t len = get32(head + 1);
		if (len < 1 || len > MAX_PACKET)
			return -1;
		*n = len - 1;
		*data = malloc(*n + 1);
		if (*data == NULL || recv_all(fd, *data, *n)) {
			free(*data);
			return -1;
		}
		if (head[5] == opcode)
			return 0;
		free(*data);
	}
}

static void close_socket(Search *s)
{
	pthread_mutex_lock(&s->lock);
	if (s->sock >= 0)
		close(s->sock);
	s->sock = -1;
	pthread_mutex_unlock(&s->lock);
}

static int open_socket(Search *s, const char *host, int port)
{
	struct addrinfo hints = { 0 }, *res, *ai;
	struct timeval tv = { TIMEOUT_SECONDS, 0 };
	char service[16];
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof service, "%d", port);
	if (getaddrinfo(host, service, &hints, &res) != 0)
		return -1;
	for (ai = res; ai != NULL && !s->stop; ai = ai->ai_next) {
		int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
		pthread_mutex_lock(&s->lock);
		s->sock = fd;
		pthread_mutex_unlock(&s->lock);
		if (!s->stop && connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
			break;
		close_socket(s);
	}
	freeaddrinfo(res);
	return s->sock;
}

static void report(Search *s, JNIEnv *env, jmethodID callback, const unsigned char *hash,
		const unsigned char *name, size_t name_len, uint64_t size, uint32_t sources)
{
	char hex[33];
	for (int i = 0; i < 16; i++)
		sprintf(hex + 2 * i, "%02X", hash[i]);
	jbyteArray jname = (*env)->NewByteArray(env, name_len);
	jstring jhash = (*env)->NewStringUTF(env, hex);
	if (jname != NULL && jhash != NULL) {
		(*env)->SetByteArrayRegion(env, jname, 0, name_len, (const jbyte *)name);
		(*env)->CallVoidMethod(env, s->obj, callback, jname, jhash, (jlong)size, (jint)sources);
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, jname);
	(*env)->DeleteLocalRef(env, jhash);
}

/* A search result: u32 count, then each file: hash, client id, port, tags (old or compact form). */
static void parse_results(Search *s, JNIEnv *env, jmethodID callback, const unsigned char *p,
		const unsigned char *end)
{
	if (end - p < 4)
		return;
	uint32_t count = get32(p);
	p += 4;
	while (count-- > 0 && !s->stop) {
		if (end - p < 26)
			return;
		const unsigned char *hash = p, *name = NULL;
		uint32_t tags = get32(p + 22), sources = 0;
		size_t name_len = 0;
		uint64_t size = 0;
		p += 26;
		while (tags-- > 0) {
			int type, id = 0;
			if (end - p < 2)
				return;
			type = *p++;
			if (type & 0x80) {
				type &= 0x7F;
				id = *p++;
			} else {
				if (end - p < 2 || (size_t)(end - p - 2) < get16(p))
					return;
				if (get16(p) == 1)
					id = p[2];
				p += 2 + get16(p);
			}
			const unsigned char *text = NULL;
			size_t len;
			if (type == 0x02) {
				if (end - p < 2)
					return;
				len = get16(p);
				p += 2;
				text = p;
			} else if (type >= 0x11 && type <= 0x20) {
				len = type - 0x10;
				text = p;
			} else if (type == 0x03 || type == 0x08 || type == 0x09 || type == 0x0B) {
				len = type == 0x03 ? 4 : type == 0x08 ? 2 : type == 0x09 ? 1 : 8;
			} else {
				return; /* a value whose length is unknown: the rest can't be read */
			}
			if ((size_t)(end - p) < len)
				return;
			uint64_t value = 0;
			for (size_t i = 0; text == NULL && i < len; i++)
				value |= (uint64_t)p[i] << (8 * i);
			p += len;
			if (id == 0x01 && text != NULL) {
				name = text;
				name_len = len;
			} else if (id == 0x02) {
				size += value;
			} else if (id == 0x3A) {
				size += value << 32;
			} else if (id == 0x15) {
				sources = value;
			}
		}
		if (name != NULL)
			report(s, env, callback, hash, name, name_len, size, sources);
	}
}

static void search_server(Search *s, JNIEnv *env, jmethodID callback, const char *host, int port)
{
	unsigned char login[48], *q = login, *data = NULL, *search;
	size_t keyword_len = strlen(s->keyword);
	uint32_t n;
	int fd = open_socket(s, host, port);
	if (fd < 0)
		return;
	for (int i = 0; i < 16; i++)
		*q++ = rand();
	q = put32(q, 0);
	q = put16(q, 4662);
	q = put32(q, 2);
	*q++ = 0x02;
	q = put16(q, 1);
	*q++ = 0x01;
	q = put16(q, 3);
	memcpy(q, "bps", 3);
	q += 3;
	*q++ = 0x03;
	q = put16(q, 1);
	*q++ = 0x11;
	q = put32(q, 0x3C);
	search = malloc(keyword_len + 3);
	if (search != NULL && send_packet(fd, 0x01, login, q - login) == 0
			&& read_packet(fd, 0x40, &data, &n) == 0) {
		free(data);
		search[0] = 0x01;
		put16(search + 1, keyword_len);
		memcpy(search + 3, s->keyword, keyword_len);
		if (send_packet(fd, 0x16, search, keyword_len + 3) == 0 && read_packet(fd, 0x16, &data, &n) == 0) {
			parse_results(s, env, callback, data, data + n);
			free(data);
		}
	}
	free(search);
	close_socket(s);
}

static void *run(void *arg)
{
	Search *s = arg;
	JNIEnv *env;
	char *rest = NULL, host[256];
	int port;
	if ((*s->vm)->AttachCurrentThread(s->vm, (void **)&env, NULL) != JNI_OK)
		return NULL;
	jclass cls = (*env)->GetObjectClass(env, s->obj);
	jmethodID callback = (*env)->GetMethodID(env, cls, "onResult", "([BLjava/lang/String;JI)V");
	for (char *line = strtok_r(s->servers, "\r\n", &rest); line != NULL && callback != NULL && !s->stop;
			line = strtok_r(NULL, "\r\n", &rest)) {
		if (sscanf(line, " %255[^: ]:%d", host, &port) == 2)
			search_server(s, env, callback, host, port);
	}
	(*env)->DeleteLocalRef(env, cls);
	(*s->vm)->DetachCurrentThread(s->vm);
	return NULL;
}

JNIEXPORT jlong JNICALL Java_bps_search_BpsCoreSearch_create(JNIEnv *env, jobject thiz, jobject obj)
{
	Search *s = calloc(1, sizeof *s);
	if (s == NULL)
		return 0;
	(*env)->GetJavaVM(env, &s->vm);
	s->obj = (*env)->NewGlobalRef(env, obj);
	s->sock = -1;
	pthread_mutex_init(&s->lock, NULL);
	jclass cls = (*env)->GetObjectClass(env, obj);
	(*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, "nHandle", "J"), (jlong)(intptr_t)s);
	srand(time(NULL) ^ (intptr_t)s);
	return (jlong)(intptr_t)s;
}

/* type 0, any file, is the only one passed: the search sends the keyword alone. */
JNIEXPORT void JNICALL Java_bps_search_BpsCoreSearch_startSearch(JNIEnv *env, jobject thiz, jstring keyword,
		jint type)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	Search *s = (Search *)(intptr_t)(*env)->GetLongField(env, thiz, (*env)->GetFieldID(env, cls, "nHandle", "J"));
	jstring list = (*env)->GetObjectField(env, thiz,
			(*env)->GetFieldID(env, cls, "strServerList", "Ljava/lang/String;"));
	if (s == NULL || s->started || keyword == NULL)
		return;
	const char *chars = list != NULL ? (*env)->GetStringUTFChars(env, list, NULL) : NULL;
	s->servers = strdup(chars != NULL ? chars : "");
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, list, chars);
	chars = (*env)->GetStringUTFChars(env, keyword, NULL);
	s->keyword = strdup(chars != NULL ? chars : "");
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, keyword, chars);
	s->started = s->servers != NULL && s->keyword != NULL && pthread_create(&s->thread, NULL, run, s) == 0;
}

JNIEXPORT void JNICALL Java_bps_search_BpsCoreSearch_destory(JNIEnv *env, jobject thiz, jlong handle)
{
	Search *s = (Search *)(intptr_t)handle;
	if (s == NULL)
		return;
	pthread_mutex_lock(&s->lock);
	s->stop = 1;
	if (s->sock >= 0)
		shutdown(s->sock, SHUT_RDWR);
	pthread_mutex_unlock(&s->lock);
	if (s->started)
		pthread_join(s->thread, NULL);
	(*env)->DeleteGlobalRef(env, s->obj);
	pthread_mutex_destroy(&s->lock);
	free(s->servers);
	free(s->keyword);
	free(s);
}
