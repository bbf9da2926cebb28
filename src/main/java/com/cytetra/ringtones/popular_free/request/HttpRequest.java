/*
 * Minimal HTTP GET helper. sendGet reads the whole body as one UTF-8 string: the "\\A" delimiter
 * makes the scanner return everything in one token, and an empty body gives "". With useCache, the
 * answer is kept per exact URL in a thread-safe map until cleanCache, so a repeated URL skips the
 * network.
 */
package com.cytetra.ringtones.popular_free.request;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class HttpRequest {
    private static final Map<String, String> cache = new ConcurrentHashMap<>();

    public static String sendGet(String url) throws IOException {
        return sendGet(url, false);
    }

    public static String sendGet(String url, boolean useCache) throws IOException {
        String answer = useCache ? cache.get(url) : null;
        if (answer == null) {
            try (Scanner scanner = new Scanner(open(url), "UTF-8").useDelimiter("\\A")) {
                answer = scanner.hasNext() ? scanner.next() : "";
            }
            if (useCache) {
                cache.put(url, answer);
            }
        }
        return answer;
    }

    // An error answer (4xx, 5xx) throws.
    static InputStream open(String url) throws IOException {
        return new URL(url).openStream();
    }

    public static void cleanCache() {
        cache.clear();
    }
}
