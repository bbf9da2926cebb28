/*
 * Per-country server entry: base URLs for the API server, the notification server and the ringtone
 * storage, the country code and a list of Ring records. URLBuilder appends endpoint names straight
 * onto these bases, so each base needs a trailing slash.
 */
package com.cytetra.ringtones.popular_free.model;

import java.util.*;

public class Settings {
    private String server;
    private String serverNtf;
    private String storage;
    private String country;
    /**
     * Starts as an empty list, so getRingtones returns non-null unless setRingtones is passed
     * null.
     */
    private List<Ring> ringtones = new ArrayList<>();

    public Settings(String server, String serverNtf, String storage, String country) {
        this.server = server;
        this.serverNtf = serverNtf;
        this.storage = storage;
        this.country = country;
    }

    public String getServer() {
        return server;
    }

    public String getServerNtf() {
        return serverNtf;
    }

    public void setServerNtf(String serverNtf) {
        this.serverNtf = serverNtf;
    }

    public String getStorage() {
        return storage;
    }

    public String getCountry() {
        return country;
    }

    public List<Ring> getRingtones() {
        return ringtones;
    }

    public void setRingtones(List<Ring> ringtones) {
        this.ringtones = ringtones;
    }
}
