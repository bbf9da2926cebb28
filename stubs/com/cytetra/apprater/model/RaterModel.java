// Stand-in for the maker's app-rating library, which can't be had: the settings of its dialogs.
package com.cytetra.apprater.model;

import android.content.*;

public class RaterModel {
    private Context context;
    private String moreAppUrl;
    private String requestAppUrl;

    public static RaterModel newRaterModel() {
        return new RaterModel();
    }

    public RaterModel context(Context context) {
        this.context = context;
        return this;
    }

    public RaterModel moreAppUrl(String moreAppUrl) {
        this.moreAppUrl = moreAppUrl;
        return this;
    }

    public RaterModel requestAppUrl(String requestAppUrl) {
        this.requestAppUrl = requestAppUrl;
        return this;
    }

    // This stand-in keeps no rating state or store data.
    public RaterModel sharedPreferences(SharedPreferences sharedPreferences) {
        return this;
    }

    public RaterModel storeData(String storage) {
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getMoreAppUrl() {
        return moreAppUrl;
    }

    public String getRequestAppUrl() {
        return requestAppUrl;
    }
}
