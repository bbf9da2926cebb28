/*
 * Top level of the settings answer: the shared CommonInfo plus a list of Settings entries. getType
 * returns the class itself, for use as a JSON parse target.
 */
package com.cytetra.ringtones.popular_free.model;

import java.lang.reflect.Type;
import java.util.List;

public class JsonSetting {
    private CommonInfo commonInfo;
    private List<Settings> serverInfo;

    public static Type getType() {
        return JsonSetting.class;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public List<Settings> getServerInfo() {
        return serverInfo;
    }
}
