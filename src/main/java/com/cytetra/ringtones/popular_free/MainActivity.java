/*
 * Home screen that lists ringtones in a RecyclerView, merged from downloaded, default online and
 * bundled asset sources, with a search fragment shown in its own container. afterOnCreate starts
 * NotificationService, builds the list, applies a search key from the launch intent, passes other
 * launch extras to AppRater, registers the "UpdateListRingtone" receiver and asks for runtime
 * permissions. The app's background setup broadcasts that action when it is done, and the receiver
 * then reloads the list. Back presses close or clear the search, or otherwise show an exit or rate
 * dialog; doFinish tears down shared caches and the receiver.
 */
package com.cytetra.ringtones.popular_free;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.cytetra.apprater.AppRater;
import com.cytetra.apprater.model.RaterModel;
import com.cytetra.ringtones.popular_free.adapter.AdapterListRing;
import com.cytetra.ringtones.popular_free.fragment.FragmentSearch;
import com.cytetra.ringtones.popular_free.model.Ringtone;
import com.cytetra.ringtones.popular_free.preferences.RingPreferences;
import com.cytetra.ringtones.popular_free.request.HttpRequest;
import com.cytetra.ringtones.popular_free.request.URLBuilder;
import com.cytetra.ringtones.popular_free.service.NotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity {

    public static final String KEY_SEND_RING = "keysendring";
    public static final int REQUEST_PERMISSION_REQ_CODE = 34;
    private FragmentSearch fragmentSearch;
    private RecyclerView mRecyclerView;
    private AdapterListRing mAdapterListRing;
    private String keySearch = "";
    private List<Ringtone> mListRing = new ArrayList<>();
    private boolean isShowSearch = false;

    /**
     * Read-once: the stored key is handed out and then cleared, so a search key from the launch
     * intent applies only the first time it is asked for, and later calls get "".
     */
    public String getKeySearch() {
        String key = keySearch;
        keySearch = "";
        return key;
    }

    View.OnClickListener clickSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ThePlayer.getInstance().reset();
            showLayoutSearch();
            Utils.checkInternetShowDialog(MainActivity.this);
        }
    };

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        Intent intentService = new Intent(this, NotificationService.class);
        startService(intentService);

        mRecyclerView = (RecyclerView) findViewById(R.id.lv_ring);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapterListRing = new AdapterListRing(this, mListRing, mRecyclerView);
        mRecyclerView.setAdapter(mAdapterListRing);

        // A non-empty "onSearchKey" extra opens search at once, with that key stored for
        // getKeySearch; "onWebsite" and "openApp" are each handed to AppRater.openById.
        String searchKey = getIntent().getStringExtra("onSearchKey");
        if (searchKey != null && !searchKey.isEmpty()) {
            keySearch = searchKey;
            showLayoutSearch();
        }

        String onWebsite = getIntent().getStringExtra("onWebsite");
        if (onWebsite != null && !onWebsite.isEmpty()) {
            AppRater.openById(this, onWebsite, null);
        }

        String openApp = getIntent().getStringExtra("openApp");
        if (openApp != null && !openApp.isEmpty()) {
            AppRater.openById(this, openApp, null);
        }

        findViewById(R.id.btn_search).setOnClickListener(clickSearch);

        // The list is loaded before the receiver is registered; a later "UpdateListRingtone"
        // broadcast reloads it.
        loadRingtone();
        registerReceiver(update, new IntentFilter("UpdateListRingtone"));

        // Runtime permission requests apply only above API 22; the loop collects just the
        // permissions not yet granted, so nothing is requested when all four are held.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] perms = {"android.permission.WRITE_CONTACTS", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
            List<String> missing = new ArrayList<>();
            for (String per : perms) {
                int permissionCheck = ContextCompat.checkSelfPermission(this, per);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    missing.add(per);
                }
            }
            // One request for all, since a second request cancels the first.
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION_REQ_CODE);
            }
            Utils.requestWriteSettingsPermission(MainActivity.this);
        }
    }

    /**
     * Request code for the write-settings screen, checked in onActivityResult.
     */
    public static final int CODE_WRITE_SETTINGS_PERMISSION = 2222;

    @Override
    public void onBackPressed() {
        // Playback is always reset first, and the default back handling never runs because
        // super.onBackPressed is not called.
        ThePlayer.getInstance().reset();
        if (isShowSearch) {
            // With search open, a blank query (for example "   ", which trims to empty) closes the
            // search and resumes the paused banner without reloading it; any other query is
            // cleared first, so a second back press closes it.
            if (fragmentSearch.getKeySearch().trim().isEmpty()) {
                hideSearch();
                resumeAdv(false);
            } else {
                fragmentSearch.setKeySearch("");
            }
        } else {
            RingPreferences preferences = RingPreferences.getInstance();
            RaterModel raterModel = RaterModel.newRaterModel()
                    .moreAppUrl(URLBuilder.getInstance().moreApps().url())
                    .requestAppUrl(URLBuilder.getInstance().clickAdvertise("%s").url())
                    .context(this)
                    .sharedPreferences(preferences.getSharedPreferences())
                    .storeData(URLBuilder.getInstance().getStorage());
            // The "supportInter" flag, stored by the background setup in MainApplication, chooses
            // the exit popup when false and the rate dialog when true.
            boolean isShowMore = preferences.getBoolean("supportInter");
            if (!isShowMore) {
                AppRater.newAppRate(raterModel).showPopupExit(false);
            } else {
                AppRater.newAppRate(raterModel).showRateAlertDialog();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // canWrite needs API 23, hence the NewApi suppression; only a success is logged.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && Settings.System.canWrite(this)) {
            Utils.LOG("TAG", "CODE_WRITE_SETTINGS_PERMISSION success");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_REQ_CODE: {
                // results are empty when the request was interrupted
                if (grantResults.length > 0 && Arrays.stream(grantResults).allMatch(r -> r == PackageManager.PERMISSION_GRANTED)) {
                    // Granted is reported only when every requested permission was granted; a
                    // single denial shows the denied toast.
                    Toast.makeText(getApplicationContext(), "Permission granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Opens the detail screen with the tapped ringtone as the KEY_SEND_RING extra and custom enter
     * and exit animations.
     */
    public void showOption(Ringtone ring) {
        Intent intentMenu = new Intent(getApplicationContext(), RingtoneDetailActivity.class);
        intentMenu.putExtra(KEY_SEND_RING, ring);
        Bundle bd = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.moveleft, R.anim.moveright).toBundle();
        startActivity(intentMenu, bd);
    }

    /**
     * Adds only items not already in dest, compared with Ringtone.equals, so on duplicates the
     * entry from the earlier list stays.
     */
    private void addList(List<Ringtone> dest, List<Ringtone> src) {
        for (Ringtone ring : src) {
            if (!dest.contains(ring)) {
                dest.add(ring);
            }
        }
    }

    /**
     * Sources are merged in priority order: downloaded, then default online, then asset. Because
     * addList keeps the earlier copy, a downloaded ringtone equal to an online one appears once,
     * as the downloaded entry.
     */
    private void loadRingtone() {
        List<Ringtone> listRingtone = new ArrayList<>();
        listRingtone.addAll(Utils.dataDownloaded());
        addList(listRingtone, Utils.loadDefaultOnlineRingtones(this));
        addList(listRingtone, Utils.loadRingtoneFromAsset(this));
        mAdapterListRing.setListRing(listRingtone);
    }

    private BroadcastReceiver update = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            List<String> value = intent.getStringArrayListExtra("BroadCastUpdateRingtones");
            // Only broadcasts whose list names this class reload the list; MainApplication sends
            // exactly that name after its setup.
            if (value == null || !value.contains(MainActivity.class.getSimpleName())) {
                return;
            }
            loadRingtone();
        }
    };

    private void hideSearch() {
        isShowSearch = false;
        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.frag_layout_search)).commit();
    }

    private void showLayoutSearch() {
        // The banner is paused while search covers the screen; one FragmentSearch instance is
        // created lazily and reused each time search opens.
        pauseAdv();
        isShowSearch = true;
        if (fragmentSearch == null)
            fragmentSearch = new FragmentSearch();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.movedownin, R.anim.moveout);
        transaction.replace(R.id.frag_layout_search, fragmentSearch, "layout_search");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        doFinish();
        super.onDestroy();
    }

    /**
     * Runs from both finish and onDestroy, so it can run twice; the catch logs any exception so
     * that the superclass call still follows.
     */
    private void doFinish() {
        try {
            mListRing.clear();
            Utils.destroyData();
            HttpRequest.cleanCache();
            MainApplication.get().removeInterstitialAd();
            super.unregisterReceiver(update);
        } catch (Exception ex) {
            Utils.LOG(ex, "Finish exception");
        }
    }

    @Override
    public void finish() {
        doFinish();
        super.finish();
    }
}
