/*
 * Ringtone model shared by the lists, the player and the detail screen. It is Serializable so it
 * can travel in an Intent, and toString prints its JSON form. The online flag decides what the
 * path means: relative to the server storage base when the flag is set, and otherwise an absolute
 * file or an asset path.
 */
package com.cytetra.ringtones.popular_free.model;

import com.google.gson.Gson;

import java.io.Serializable;

// Equal by name, so that a downloaded copy hides its online entry.
public class Ringtone implements Serializable {
    private int id;
    private String name;
    private String path;
    private boolean online;

    public static Ringtone newRingtone(int id, String name, String path) {
        Ringtone ringtone = new Ringtone();
        ringtone.id = id;
        ringtone.name = name;
        ringtone.path = path;
        return ringtone;
    }

    /**
     * Returns the same object, so a parsed result can be flagged and added to a list in one
     * expression.
     */
    public Ringtone isOnline(boolean online) {
        this.online = online;
        return this;
    }

    public boolean isOnline() {
        return online;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ringtone && name.equals(((Ringtone) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
