/*
 * Read-only holder for the shared part of the settings answer: last update time, notification
 * server base, interstitial switch and send delay. No setters exist, so only a reflective reader
 * such as a JSON parser can fill it.
 */
package com.cytetra.ringtones.popular_free.model;

public class CommonInfo {
    private long lastUpdate;
    private String serverNtf;
    private boolean supportInter;
    private long awaitSend;

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getServerNtf() {
        return serverNtf;
    }

    public boolean isSupportInter() {
        return supportInter;
    }

    public long getAwaitSend() {
        return awaitSend;
    }
}
