/*
 * Stand-in for the vendor's native eDNA API library (ezdnaapi, a Windows DLL these machines lack),
 * built by the stubs module with gcc into libezdnaapi.so and loaded by JNA through jna.library.path.
 * It exports the functions that cn.ralmero.appsoft.jrt.instep.ICallNativeApi declares and answers
 * them from the data file of the eDNA stand-in server (stub.edna.EdnaStubServer), named by the
 * environment variable EDNA_DATA_FILE:
 *   point  Site.Serv.ShortID longId pointType units description
 *   sample Site.Serv.ShortID utcSeconds value status
 * Every call returns 0 for success. History queries return a handle that DnaGetNextHistSmallUTC or
 * DnaGetNextHSHistSmallUTC drain one sample per call, non-zero when done.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

typedef struct { int time; double value; short status; } Sample;

typedef struct {
	char name[64], service[64], longId[64], type[8], units[16], desc[128];
	Sample *samples; int count, capacity;
} Point;

typedef struct { Sample *samples; int count, next; } Cursor;

static Point *points; static int pointCount, loaded;
static char services[256][64]; static int serviceCount;
static Cursor *cursors; static int cursorCount;

/* Like a C API, writes the text and its NUL only: the rest of the caller's buffer keeps what it held. */
static void copyText(char *to, size_t size, const char *from) {
	snprintf(to, size, "%s", from);
}

static Point *findPoint(const char *name) {
	for (int i = 0; i < pointCount; i++)
		if (strcasecmp(points[i].name, name) == 0) return &points[i];
	return NULL;
}

static Point *addPoint(const char *name) {
	Point *p = findPoint(name);
	if (p) return p;
	points = realloc(points, sizeof(Point) * (pointCount + 1));
	p = &points[pointCount++];
	memset(p, 0, sizeof(Point));
	copyText(p->name, sizeof p->name, name);
	copyText(p->service, sizeof p->service, name);
	char *dot = strrchr(p->service, '.');
	if (dot) *dot = 0;
	int known = 0;
	for (int i = 0; i < serviceCount; i++) known |= strcasecmp(services[i], p->service) == 0;
	if (!known && serviceCount < 256) copyText(services[serviceCount++], 64, p->service);
	return p;
}

static int bySampleTime(const void *a, const void *b) {
	return ((const Sample *) a)->time - ((const Sample *) b)->time;
}

static void load(void) {
	if (loaded) return;
	loaded = 1;
	const char *path = getenv("EDNA_DATA_FILE");
	FILE *f = path ? fopen(path, "r") : NULL;
	if (!f) return;
	char line[512], kind[16], name[64], a[64], b[64], c[64];
	while (fgets(line, sizeof line, f)) {
		int n = sscanf(line, "%15s %63s %63s %63s %63s", kind, name, a, b, c);
		if (n >= 5 && strcmp(kind, "point") == 0) {
			Point *p = addPoint(name);
			copyText(p->longId, sizeof p->longId, a);
			copyText(p->type, sizeof p->type, b);
			copyText(p->units, sizeof p->units, c);
			/* the description is the rest of the line after the fifth field */
			char *rest = line;
			for (int field = 0; field < 5; field++) {
				rest += strspn(rest, " \t");
				rest += strcspn(rest, " \t\r\n");
			}
			rest += strspn(rest, " \t");
			rest[strcspn(rest, "\r\n")] = 0;
			copyText(p->desc, sizeof p->desc, rest);
		} else if (n >= 5 && strcmp(kind, "sample") == 0) {
			Point *p = addPoint(name);
			if (p->count == p->capacity) {
				p->capacity = p->capacity ? p->capacity * 2 : 16;
				p->samples = realloc(p->samples, sizeof(Sample) * p->capacity);
			}
			Sample s = { atoi(a), atof(b), (short) atoi(c) };
			p->samples[p->count++] = s;
		}
	}
	fclose(f);
	for (int i = 0; i < pointCount; i++) qsort(points[i].samples, points[i].count, sizeof(Sample), bySampleTime);
}

/* The last sample at or before t, or NULL. */
static Sample *atOrBefore(Point *p, long t) {
	Sample *found = NULL;
	for (int i = 0; i < p->count && p->samples[i].time <= t; i++) found = &p->samples[i];
	return found;
}

enum { RAW, AVG, SNAP, MIN, MAX, INTERP };

/* Opens a cursor over the samples of a query, with the stand-in server's rules. */
static int query(const char *name, int start, int end, int period, int type, int *key) {
	load();
	Point *p = findPoint(name);
	if (!p) return -1;
	Cursor c = { malloc(sizeof(Sample) * 16), 0, 0 };
	int capacity = 16;
	long step = period > 0 ? period : (end - start > 0 ? end - start : 1);
	for (long s = start; s <= end; s += step) {
		Sample out = { (int) s, 0, 0 };
		int have = 0;
		if (type == RAW) {
			for (int i = 0; i < p->count; i++) {
				if (p->samples[i].time < start || p->samples[i].time > end) continue;
				if (c.count == capacity) c.samples = realloc(c.samples, sizeof(Sample) * (capacity *= 2));
				c.samples[c.count++] = p->samples[i];
			}
			break;
		} else if (type == SNAP || type == INTERP) {
			Sample *before = atOrBefore(p, s);
			if (before) {
				out.value = before->value;
				out.status = before->status;
				have = 1;
				Sample *after = before + 1;
				if (type == INTERP && before->time < s && after < p->samples + p->count)
					out.value = before->value + (after->value - before->value) * (s - before->time) / (after->time - before->time);
			}
		} else {
			if (s >= end && s != start) break;
			long hi = s + step >= end ? end + 1L : s + step;
			double sum = 0;
			int n = 0;
			for (int i = 0; i < p->count; i++) {
				Sample *v = &p->samples[i];
				if (v->time < s || v->time >= hi) continue;
				sum += v->value;
				if (n++ == 0 || type == AVG || (type == MIN ? v->value < out.value : v->value > out.value)) {
					out.value = v->value;
					out.status = v->status;
				}
			}
			if (n) {
				if (type == AVG) out.value = sum / n;
				have = 1;
			}
		}
		if (have) {
			if (c.count == capacity) c.samples = realloc(c.samples, sizeof(Sample) * (capacity *= 2));
			c.samples[c.count++] = out;
		}
	}
	cursors = realloc(cursors, sizeof(Cursor) * (cursorCount + 1));
	cursors[cursorCount] = c;
	*key = cursorCount++;
	return 0;
}

int DnaGetHistSnapUTC(const char *point, int start, int end, int interval, int *key) { return query(point, start, end, interval, SNAP, key); }
int DnaGetHistInterpUTC(const char *point, int start, int end, int interval, int *key) { return query(point, start, end, interval, INTERP, key); }
int DnaGetHistAvgUTC(const char *point, int start, int end, int interval, int *key) { return query(point, start, end, interval, AVG, key); }
int DnaGetHistMaxUTC(const char *point, int start, int end, int interval, int *key) { return query(point, start, end, interval, MAX, key); }
int DnaGetHistMinUTC(const char *point, int start, int end, int interval, int *key) { return query(point, start, end, interval, MIN, key); }
int DnaGetHistRawUTC(const char *point, int start, int end, int *key) { return query(point, start, end, 0, RAW, key); }

/* The data file has whole seconds, so the millisecond parts are 0. */
int DnaGetHSHistSnapUTC(const char *point, int start, short startMs, int end, short endMs, int interval, short intervalMs, int *key) {
	return query(point, start, end, interval, SNAP, key);
}

int DnaGetHSHistRawUTC(const char *point, int start, short startMs, int end, short endMs, int *key) {
	return query(point, start, end, 0, RAW, key);
}

int DnaGetNextHistSmallUTC(int key, double *value, int *time, short *status) {
	if (key < 0 || key >= cursorCount || cursors[key].next >= cursors[key].count) return -1;
	Sample *s = &cursors[key].samples[cursors[key].next++];
	*value = s->value;
	*time = s->time;
	*status = s->status;
	return 0;
}

int DnaGetNextHSHistSmallUTC(int key, double *value, int *time, short *status, short *millis) {
	*millis = 0;
	return DnaGetNextHistSmallUTC(key, value, time, status);
}

int DNAGetRTShort(const char *point, double *value, int *time, short *status) {
	load();
	Point *p = findPoint(point);
	if (!p || p->count == 0) return -1;
	Sample *s = &p->samples[p->count - 1];
	*value = s->value;
	*time = s->time;
	*status = s->status;
	return 0;
}

static int serviceEntry(int index, char *name, short nameSize, char *desc, short descSize, char *type, short typeSize, char *status, short statusSize) {
	if (index >= serviceCount) return -1;
	copyText(name, nameSize, services[index]);
	copyText(desc, descSize, services[index]);
	copyText(type, typeSize, "RT");
	copyText(status, statusSize, "OK");
	return 0;
}

/* JNA passes the key back by value, so the enumeration's next index is kept here. */
static int serviceNext;

int DnaGetServiceEntry(const char *serviceType, const char *pointName, int *key, char *name, short nameSize, char *desc, short descSize,
		char *type, short typeSize, char *status, short statusSize) {
	load();
	*key = 1;
	serviceNext = 1;
	return serviceEntry(0, name, nameSize, desc, descSize, type, typeSize, status, statusSize);
}

int DnaGetNextServiceEntry(int key, char *name, short nameSize, char *desc, short descSize, char *type, short typeSize, char *status, short statusSize) {
	return serviceEntry(serviceNext++, name, nameSize, desc, descSize, type, typeSize, status, statusSize);
}

/* Writes the point at or after index that belongs to the service; returns its index or -1. */
static int pointEntry(const char *service, int index, char *name, short nameSize, double *value, char *time, short timeSize,
		char *status, short statusSize, char *desc, short descSize, char *units, short unitsSize) {
	for (; index < pointCount; index++) {
		Point *p = &points[index];
		if (strcasecmp(p->service, service) != 0) continue;
		Sample *last = p->count ? &p->samples[p->count - 1] : NULL;
		copyText(name, nameSize, p->name);
		*value = last ? last->value : 0;
		snprintf(time, timeSize, "%d", last ? last->time : 0);
		snprintf(status, statusSize, "%d", last ? last->status : 0);
		copyText(desc, descSize, p->desc);
		copyText(units, unitsSize, p->units);
		return index;
	}
	return -1;
}

static char enumService[64];
static int enumNext;

int DnaGetPointEntry(const char *service, short serviceSize, int *key, char *name, short nameSize, double *value, char *time, short timeSize,
		char *status, short statusSize, char *desc, short descSize, char *units, short unitsSize) {
	load();
	copyText(enumService, sizeof enumService, service);
	int index = pointEntry(enumService, 0, name, nameSize, value, time, timeSize, status, statusSize, desc, descSize, units, unitsSize);
	enumNext = index + 1;
	*key = enumNext;
	return index < 0 ? -1 : 0;
}

int DnaGetNextPointEntry(int key, char *name, short nameSize, double *value, char *time, short timeSize, char *status, short statusSize,
		char *desc, short descSize, char *units, short unitsSize) {
	int index = pointEntry(enumService, enumNext, name, nameSize, value, time, timeSize, status, statusSize, desc,
			descSize, units, unitsSize);
	enumNext = index + 1;
	return index < 0 ? -1 : 0;
}

int LongIdFromShortId(const char *point, char *longId, short size) {
	load();
	Point *p = findPoint(point);
	if (!p) return -1;
	copyText(longId, size, p->longId);
	return 0;
}

/* The latest value of each point as a native (little-endian) double into values. */
int DNAGetRTAllList(short count, const char **pointNames, char *values, const char **time, short timeSize, const char **status,
		short statusSize, const char **desc, short descSize, const char **units, short unitsSize) {
	load();
	for (int i = 0; i < count; i++) {
		Point *p = findPoint(pointNames[i]);
		if (!p) return -1;
		double v = p->count ? p->samples[p->count - 1].value : 0;
		memcpy(values + 8 * i, &v, 8);
	}
	return 0;
}
