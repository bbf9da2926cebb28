// Stand-in for the maker's app-rating library, which can't be had: its dialogs and store links.
package com.cytetra.apprater;

import android.app.*;
import android.content.*;
import android.net.Uri;

import com.cytetra.apprater.model.RaterModel;

public class AppRater {
    private final RaterModel model;

    private AppRater(RaterModel model) {
        this.model = model;
    }

    public static AppRater newAppRate(RaterModel model) {
        return new AppRater(model);
    }

    public static void openById(Context context, String id, RaterModel model) {
        String url = id.startsWith("http") ? id : model != null ? String.format(model.getRequestAppUrl(), id)
                : "https://play.google.com/store/apps/details?id=" + id;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showPopupExit(boolean cancelable) {
        dialog("Leave the app?").setCancelable(cancelable).setPositiveButton("More apps", (d, which) -> openById(model.getContext(), model.getMoreAppUrl(), null)).show();
    }

    public void showRateAlertDialog() {
        dialog("Do you like this app? Please rate it.").setNeutralButton("Later", null).setPositiveButton("Rate", (d, which) -> openById(model.getContext(), model.getContext().getPackageName(), model)).show();
    }

    private AlertDialog.Builder dialog(String message) {
        return new AlertDialog.Builder(model.getContext()).setMessage(message).setNegativeButton("Exit", (d, which) -> ((Activity) model.getContext()).finish());
    }
}
