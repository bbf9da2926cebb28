/*
 * Static helpers shared across the app: logging, the no-network dialog, the write-settings prompt
 * and the three sources of ringtone lists. Downloaded ringtones come from a folder under the
 * public ringtones directory, and bundled ones from the "ringtones" asset folder. The server's
 * default list comes from a JSON file in the cache directory; it is parsed once and kept in
 * defaultOnlineRingtones until destroyData clears it. Local entries are numbered by their position
 * in the list and named by their file name without its extension.
 */
package com.cytetra.ringtones.popular_free;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cytetra.apprater.RateUtils;
import com.cytetra.ringtones.popular_free.model.Ringtone;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

public class Utils {
    private static final String CACHE_RINGTONES = "popularfreering.json";
    // null means read the cache file again.
    public static List<Ringtone> defaultOnlineRingtones;

    public static void LOG(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOG(Exception e, String... messages) {
        // The message parts are joined with single spaces under one fixed tag, so LOG(e, "Play",
        // "Soft Chime") logs "Play Soft Chime" together with the stack trace.
        Log.e("PopularFree", TextUtils.join(" ", messages), e);
    }

    // Nothing in the app is encoded, so the key has nothing to decode.
    public static void initPrivateKey(String key) {
    }

    public static void checkInternetShowDialog(Activity activity) {
        if (!RateUtils.isNetworkConnected(activity)) {
            new AlertDialog.Builder(activity).setMessage(R.string.no_internet).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static void requestWriteSettingsPermission(Activity activity) {
        // Setting a default ringtone through RingtoneManager needs the write-settings permission.
        // That permission is granted on a system settings screen for this package rather than
        // through a runtime dialog, and the result comes back under
        // CODE_WRITE_SETTINGS_PERMISSION.
        if (!Settings.System.canWrite(activity)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())), MainActivity.CODE_WRITE_SETTINGS_PERMISSION);
        }
    }

    public static File downloadFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "PopularFree");
    }

    public static List<Ringtone> dataDownloaded() {
        List<Ringtone> list = new ArrayList<>();
        File[] files = downloadFolder().listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, which is
        // treated here as an empty folder.
        for (File file : files == null ? new File[0] : files) {
            addLocal(list, file.getName(), file.getAbsolutePath());
        }
        return list;
    }

    public static List<Ringtone> loadDefaultOnlineRingtones(Context context) {
        if (defaultOnlineRingtones == null) {
            defaultOnlineRingtones = new ArrayList<>();
            // A missing cache file or a parse error leaves the list empty but non-null, so later
            // calls return it without reading the file again until destroyData.
            if (isExistsFileCache(context, CACHE_RINGTONES)) {
                try {
                    String json = new String(Files.readAllBytes(new File(context.getCacheDir(), CACHE_RINGTONES).toPath()), "UTF-8");
                    defaultOnlineRingtones.addAll(Arrays.asList(new Gson().fromJson(json, Ringtone[].class)));
                } catch (Exception e) {
                    LOG(e, CACHE_RINGTONES);
                }
            }
        }
        return defaultOnlineRingtones;
    }

    public static List<Ringtone> loadRingtoneFromAsset(Context context) {
        List<Ringtone> list = new ArrayList<>();
        try {
            for (String file : context.getAssets().list("ringtones")) {
                addLocal(list, file, "ringtones/" + file);
            }
        } catch (Exception e) {
            LOG(e, "ringtones/");
        }
        return list;
    }

    private static void addLocal(List<Ringtone> list, String fileName, String path) {
        // The id is the list size before adding, so entries are numbered 0, 1, 2 in order. The
        // name stops at the last dot, so "Old Phone.mp3" becomes "Old Phone", and each file name
        // needs a dot.
        list.add(Ringtone.newRingtone(list.size(), fileName.substring(0, fileName.lastIndexOf('.')), path));
    }

    public static void destroyData() {
        defaultOnlineRingtones = null;
    }

    public static boolean isExistsFileCache(Context context, String name) {
        return new File(context.getCacheDir(), name).exists();
    }

    public static void writeFileCache(Context context, String name, String content) throws Exception {
        Files.write(new File(context.getCacheDir(), name).toPath(), content.getBytes("UTF-8"));
    }
}
