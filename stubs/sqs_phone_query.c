/*
 * Stand-in for the native library sqs_phone_query and the host that it talks to,
 * which can't be had here. A host is a table file <host>.tsv, found in the folder named by the
 * environment variable SQS_HOSTS, else in the data folder; each line is barcode<TAB>attribute<TAB>content.
 *
 * sqs_send_barcode: link:<host> or login:<host> links that host when its table can be read;
 * any other code is looked up in the linked host's table and its rows are written to
 * query.txt in the data folder as attribute<TAB>content (an Error: line where it has none).
 * addHostName: adds the name as a line of host.txt in the data folder unless it is listed.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PATH_SIZE 4096
#define LINE_SIZE 8192

static char linked_host[PATH_SIZE];

static void table_path(char *path, const char *data_home, const char *host)
{
    const char *folder = getenv("SQS_HOSTS");
    snprintf(path, PATH_SIZE, "%s/%s.tsv", folder != NULL && folder[0] != '\0' ? folder : data_home, host);
}

static void strip_line_end(char *line)
{
    line[strcspn(line, "\r\n")] = '\0';
}

static const char *link_host(const char *data_home, const char *host, char *answer, size_t size)
{
    char path[PATH_SIZE];
    FILE *table;

    linked_host[0] = '\0';
    table_path(path, data_home, host);
    table = fopen(path, "r");
    if (table == NULL) {
        snprintf(answer, size, "Error: host %s has no table %s", host, path);
        return answer;
    }
    fclose(table);
    snprintf(linked_host, sizeof linked_host, "%s", host);
    return "SUCCESS";
}

static const char *query(const char *data_home, const char *code, char *answer, size_t size)
{
    char path[PATH_SIZE], line[LINE_SIZE];
    FILE *table, *out;
    int rows = 0;

    if (linked_host[0] == '\0') {
        snprintf(answer, size, "Error: not linked to a host");
        return answer;
    }
    table_path(path, data_home, linked_host);
    table = fopen(path, "r");
    if (table == NULL) {
        snprintf(answer, size, "Error: host %s has no table %s", linked_host, path);
        return answer;
    }
    snprintf(path, sizeof path, "%s/query.txt", data_home);
    out = fopen(path, "w");
    if (out == NULL) {
        fclose(table);
        snprintf(answer, size, "Error: can't write %s", path);
        return answer;
    }
    while (fgets(line, sizeof line, table) != NULL) {
        char *tab = strchr(line, '\t');
        strip_line_end(line);
        if (tab == NULL)
            continue;
        *tab = '\0';
        if (strcmp(line, code) == 0) {
            fprintf(out, "%s\n", tab + 1);
            rows++;
        }
    }
    if (rows == 0)
        fprintf(out, "Error: %s has no data for %s\n", linked_host, code);
    fclose(out);
    fclose(table);
    return "SUCCESS";
}

JNIEXPORT jstring JNICALL Java_allador_sqsamplesquery_jniUtils_sqs_1send_1barcode(
        JNIEnv *env, jclass cls, jstring data_home, jstring query_code, jstring sid, jstring scan_result)
{
    char answer[PATH_SIZE + 128];
    const char *home = (*env)->GetStringUTFChars(env, data_home, NULL);
    const char *code = (*env)->GetStringUTFChars(env, query_code, NULL);
    const char *result;

    if (strncmp(code, "link:", 5) == 0)
        result = link_host(home, code + 5, answer, sizeof answer);
    else if (strncmp(code, "login:", 6) == 0)
        result = link_host(home, code + 6, answer, sizeof answer);
    else
        result = query(home, code, answer, sizeof answer);

    (*env)->ReleaseStringUTFChars(env, query_code, code);
    (*env)->ReleaseStringUTFChars(env, data_home, home);
    return (*env)->NewStringUTF(env, result);
}

JNIEXPORT jint JNICALL Java_allador_sqsamplesquery_jniUtils_addHostName(
        JNIEnv *env, jclass cls, jstring data_home, jstring host_name)
{
    char path[PATH_SIZE], line[LINE_SIZE];
    const char *home = (*env)->GetStringUTFChars(env, data_home, NULL);
    const char *host = (*env)->GetStringUTFChars(env, host_name, NULL);
    int listed = 0, status = 0;
    FILE *file;

    snprintf(path, sizeof path, "%s/host.txt", home);
    file = fopen(path, "r");
    if (file != NULL) {
        while (!listed && fgets(line, sizeof line, file) != NULL) {
            strip_line_end(line);
            listed = strcmp(line, host) == 0;
        }
        fclose(file);
    }
    if (!listed) {
        file = fopen(path, "a");
        if (file == NULL)
            status = -1;
        else {
            fprintf(file, "%s\n", host);
            fclose(file);
        }
    }
    (*env)->ReleaseStringUTFChars(env, host_name, host);
    (*env)->ReleaseStringUTFChars(env, data_home, home);
    return status;
}
