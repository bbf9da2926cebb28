// Stand-in for the maker's app-rating library, which can't be had.
package com.cytetra.apprater;

import android.content.Context;
import android.net.*;

public class RateUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
