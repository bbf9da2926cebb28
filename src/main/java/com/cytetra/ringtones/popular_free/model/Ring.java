/*
 * Read-only record of a ringtone's id, name and path, as listed in a Settings entry.
 */
package com.cytetra.ringtones.popular_free.model;

public class Ring {
    private int id;
    private String name;
    private String path;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
