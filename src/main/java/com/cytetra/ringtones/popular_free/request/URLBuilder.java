/*
 * Builds request URLs from the active Settings. newInstance fixes a query carrying the locale and
 * device id, and each endpoint method appends its path and that query to a server base, returning
 * a Step whose url() is the final string. For example, search("rain") on a base ending in "/us/"
 * gives ".../us/search?lang=..&device=..&key=rain". getInstance is null until newInstance runs,
 * which StartingActivity checks before moving on.
 */
package com.cytetra.ringtones.popular_free.request;

import android.net.Uri;

import com.cytetra.ringtones.popular_free.model.Settings;

public class URLBuilder {
    // The server on this machine; the system property "ringtones.port" sets its port.
    public static final String DEFAULT_DOMAIN = "http://localhost:" + System.getProperty("ringtones.port", "8765") + "/";
    public static final String DEFAULT_STORAGE = DEFAULT_DOMAIN + "storage/";
    private static URLBuilder instance;
    private final Settings settings;
    private final String query;

    private URLBuilder(Settings settings, String query) {
        this.settings = settings;
        this.query = query;
    }

    public static void newInstance(Settings settings, String locale, String androidId) {
        instance = new URLBuilder(settings, "?lang=" + locale + "&device=" + androidId);
    }

    public static URLBuilder getInstance() {
        return instance;
    }

    public String getStorage() {
        return settings.getStorage();
    }

    public Step moreApps() {
        return new Step(settings.getServer() + "moreapps" + query);
    }

    public Step clickAdvertise(String appId) {
        return new Step(settings.getServer() + "click" + query + "&app=" + appId);
    }

    public Step search(String key) {
        // Uri.encode escapes the typed text, so "rain drops" is sent as "rain%20drops", and an "&"
        // in the key cannot start a new parameter.
        return new Step(settings.getServer() + "search" + query + "&key=" + Uri.encode(key));
    }

    public Step notification() {
        return new Step(settings.getServerNtf() + "notification" + query);
    }

    public static class Step {
        private final String url;

        private Step(String url) {
            this.url = url;
        }

        public String url() {
            return url;
        }
    }
}
