/*
 * Application startup keeps a static instance, builds the shared ad request, and sets up
 * preferences, the player and an interstitial ad. It then runs a background task that picks the
 * ringtone server settings. The task reads cached settings from RingPreferences; offline it builds
 * URLBuilder from them, while online it resolves the country, fetches server info, chooses the
 * entry for that country with the "ot" entry as fallback, saves the result and writes the online
 * ringtone list to a cache file. On completion it finishes StartingActivity if present and
 * broadcasts "UpdateListRingtone" so MainActivity reloads its list. The interstitial is reloaded
 * after each close and can be dropped and rebuilt on demand.
 */
package com.cytetra.ringtones.popular_free;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.cytetra.apprater.RateUtils;
import com.cytetra.ringtones.popular_free.model.CommonInfo;
import com.cytetra.ringtones.popular_free.model.JsonSetting;
import com.cytetra.ringtones.popular_free.model.Ring;
import com.cytetra.ringtones.popular_free.model.Ringtone;
import com.cytetra.ringtones.popular_free.model.Settings;
import com.cytetra.ringtones.popular_free.preferences.RingPreferences;
import com.cytetra.ringtones.popular_free.request.DownService;
import com.cytetra.ringtones.popular_free.request.HttpRequest;
import com.cytetra.ringtones.popular_free.request.URLBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MainApplication extends Application {
	private static MainApplication _instance;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds a fixed value until initMInterstitialAd replaces it with the device's
     * Secure.ANDROID_ID; it serves both as a test-device id in buildAdRequest and as the id passed
     * to the setup task.
     */
    private static String ANDROID_ID = "08A3885D9463AE365B56C859AF40041A";

    /**
     * Null until onCreate has run.
     */
    public static MainApplication get() {
        return _instance;
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(ANDROID_ID).build();
    }

    @Override
    public void onCreate() {
    	// Set before anything else, so get() works for code run during startup.
    	_instance = this;
        super.onCreate();
        Utils.initPrivateKey(null);
        RingPreferences.newInstance(getApplicationContext());
        ThePlayer.getInstance();
        // Order matters: initMInterstitialAd replaces ANDROID_ID before settingRingtone passes it
        // to the task.
        initMInterstitialAd();
        settingRingtone();
    }

    private void settingRingtone() {
        final Context context = getApplicationContext();
        try {
            new AsyncTask<String, Integer, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    final RingPreferences preferences = RingPreferences.getInstance();
                    // Cached values with defaults; "OT" marks an unknown country, which the online
                    // path tries to resolve.
                    String country = preferences.getString("setting_country", "OT");
                    String server = preferences.getString("setting_domain", URLBuilder.DEFAULT_DOMAIN);
                    String serverNtf = preferences.getString("setting_domain_ntf", URLBuilder.DEFAULT_DOMAIN);
                    String storage = preferences.getString("setting_storage", URLBuilder.DEFAULT_STORAGE);
                    long lastUpdate = preferences.getLong("setting_last_update", 1457836462781L);
    				String androidId = params[0];
                    // Locale prefix for URLBuilder; for example, language "en" and country "US"
                    // give "en_US".
                    String lang = Locale.getDefault().getLanguage() + "_";
                    if (!RateUtils.isNetworkConnected(context)) {
                        URLBuilder.newInstance(new Settings(server, serverNtf, storage, country), lang + country, androidId);
                    } else {
                        if ("OT".equals(country)) {
                            try {
                                final String info = HttpRequest.sendGet(DownService.urlCountry);
                                final JSONObject object = new JSONObject(info);
                                // If the lookup fails, the country stays "OT" and nothing is
                                // saved.
                                country = object.getString("country").toUpperCase();
                                preferences.putValue("setting_country", country);
                            } catch (Exception e) {
                                Utils.LOG(e, getClass().getName());
                            }
                        }
                        Settings settings = new Settings(server, serverNtf, storage, country);
                        Settings otSetting = settings;
                        CommonInfo commonInfo = new CommonInfo();
                        try {
                            boolean isSet = false;
                            String info = HttpRequest.sendGet(DownService.urlServerInfo);
                            if (info != null && !info.trim().isEmpty()) {
                                JsonSetting jsonSetting = new Gson().fromJson(info, JsonSetting.getType());
                                commonInfo = jsonSetting.getCommonInfo();
                                // Server entries are applied only when the server's lastUpdate is
                                // newer than the stored one; otherwise the cached settings built
                                // above stay. For country "VN" and entries [US, OT], nothing
                                // matches, so isSet stays false and the OT entry is used. If
                                // several entries match, the last one wins, and without an OT
                                // entry the cached settings serve as the fallback.
                                if (commonInfo.getLastUpdate() > lastUpdate) {
                                    for (Settings set : jsonSetting.getServerInfo()) {
                                        if (set.getCountry().equalsIgnoreCase(country)) {
                                            settings = set;
                                            isSet = true;
                                        }
                                        if (set.getCountry().equalsIgnoreCase("ot")) {
                                            otSetting = set;
                                        }
                                    }
                                    if (!isSet) {
                                        settings = otSetting;
                                    }
                                    // A matched country that has no ringtones borrows the OT list.
                                    if (settings.getRingtones().isEmpty()) {
                                        settings.setRingtones(otSetting.getRingtones());
                                    }
                                    preferences.putValue("setting_domain", settings.getServer());
                                    preferences.putValue("setting_storage", settings.getStorage());
                                    preferences.putValue("setting_last_update", commonInfo.getLastUpdate());
                                }
                                // These common values are saved on every successful fetch, whether
                                // or not the lastUpdate check passed.
                                settings.setServerNtf(commonInfo.getServerNtf());
                                preferences.putValue("setting_domain_ntf", settings.getServerNtf());
                                preferences.putValue("supportInter", commonInfo.isSupportInter());
                                preferences.putValue("await_send", commonInfo.getAwaitSend());
                            }
                        } catch (Exception e) {
                            // The error is only logged; the settings chosen so far are kept, and
                            // URLBuilder is still built below.
                            Utils.LOG(e, getClass().getName());
                        }
                        URLBuilder.newInstance(settings, lang + settings.getCountry(), androidId);
				        // The cache file is rewritten when it is missing or when the server data
				        // is newer; each entry becomes an online Ringtone, and the list's toString
				        // is what gets stored.
				        if (!Utils.isExistsFileCache(context, "popularfreering.json") || commonInfo.getLastUpdate() > lastUpdate) {
				        	try {
				        		List<Ring> ringtones = settings.getRingtones();
	                            if (ringtones != null && !ringtones.isEmpty()) {
                                    List<Ringtone> ringtoneList = new ArrayList<>();
                                    for (Ring ring : ringtones) {
                                        ringtoneList.add(Ringtone.newRingtone(ring.getId(), ring.getName(), ring.getPath()).isOnline(true));
                                    }
                                    Utils.writeFileCache(context, "popularfreering.json", ringtoneList.toString());
                                }
							} catch (Exception ex) {
								Utils.LOG(ex, getClass().getName(), "Get info error ");
							}
				        }
                        Utils.LOG("INFO: ", "Setting OK");
                    }
                    return null;
                }

                // Runs on the main thread after the background work, on both the offline and
                // online paths.
                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (StartingActivity.get() != null) {
                        StartingActivity.get().finish();
                    }
                    // The cleared field and the supportInter flag pushed to the player are set
                    // before the broadcast that makes MainActivity reload.
                    Utils.defaultOnlineRingtones = null;
                    ThePlayer.getInstance().setSupportInter(RingPreferences.getInstance().getBoolean("supportInter"));
                    Intent intent = new Intent("UpdateListRingtone");
                    ArrayList<String> updateKeys = new ArrayList<>();
                    updateKeys.add(MainActivity.class.getSimpleName());
                    intent.putStringArrayListExtra("BroadCastUpdateRingtones", updateKeys);
                    context.sendBroadcast(intent);
                }
            }.execute(ANDROID_ID);
        } catch (Exception ex) {
            Utils.LOG(ex, getClass().getName());
        }

    }
    
    private void initMInterstitialAd() {
        ANDROID_ID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // After each close, the player gets pauseResume if it is playing, and a new ad is
        // requested so one is ready for the next show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (ThePlayer.getInstance().isPlaying()) {
                    ThePlayer.getInstance().pauseResume();
                }
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(buildAdRequest());
    }

    /**
     * Posts to the main looper, so callers on any thread can use it. A shown ad resets the
     * player's play counter to 0; nothing is shown if no ad has loaded yet, and exceptions are
     * swallowed.
     */
    public void showMInterstitialAd() {
        Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            public void run() {
                try {
                    if (mInterstitialAd != null) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            ThePlayer.getInstance().setPlayCounter(0);
                        }
                    } else {
                        // After removeInterstitialAd the ad is rebuilt here; it shows once loaded.
                        initMInterstitialAd();
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            ThePlayer.getInstance().setPlayCounter(0);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        };
        mainHandler.post(myRunnable);
    }
    
    public void removeInterstitialAd() {
        // Called from MainActivity's doFinish.
        mInterstitialAd = null;
    }
}
