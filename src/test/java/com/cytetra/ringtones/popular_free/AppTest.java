/*
 * Robolectric tests that drive the whole app against the local server. They cover the splash
 * hand-off, list order and duplicates, playback and interstitials, search, setting a ringtone, the
 * back-button dialogs, server notifications, and permission answers. Each test gets a fresh
 * MainActivity controller but calls setup itself, so it can first prepare files, preferences or
 * the launch intent. Expected names such as "Morning Bell" and "Rain Drops" are fixed by the data
 * the server serves.
 */
package com.cytetra.ringtones.popular_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytetra.ringtones.popular_free.fragment.FragmentSearch;
import com.cytetra.ringtones.popular_free.model.Ringtone;
import com.cytetra.ringtones.popular_free.preferences.RingPreferences;
import com.cytetra.ringtones.popular_free.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File cache = new File(app.getCacheDir(), "popularfreering.json");
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private final MainActivity main = controller.get();

    /**
     * Button 0 stands for the row itself; any other value is a view id inside the row, so click(1,
     * R.id.btn_option) opens the options of the second row.
     */
    private void click(int row, int button) {
        View item = ((RecyclerView) main.findViewById(R.id.lv_ring)).getChildAt(row);
        (button == 0 ? item : item.findViewById(button)).performClick();
    }

    @Test
    public void theSplashOpensMainWithTheCountrysSettings() throws Exception {
        StartingActivity splash = Robolectric.setupActivity(StartingActivity.class);
        // The splash finishes once settings have arrived. The checks that follow expect
        // MainActivity to start, the country "US" and its domain to be stored, and the cached list
        // to be written.
        await(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("US", RingPreferences.getInstance().getString("setting_country", null));
        assertTrue(RingPreferences.getInstance().getString("setting_domain", null).endsWith("/us/"));
        assertTrue(new String(Files.readAllBytes(cache.toPath())).contains("Morning Bell"));
    }

    @Test
    public void theListShowsDownloadedThenServerThenBundledRingtonesOnce() throws Exception {
        // A file named like a server ringtone is placed in the download folder before setup, so
        // the list must show the downloaded copy instead of the online one.
        File downloaded = new File(Utils.downloadFolder(), "Morning Bell.wav");
        downloaded.getParentFile().mkdirs();
        downloaded.createNewFile();
        controller.setup();
        // Downloaded rows come first, then server-only rows, then bundled ones. "Morning Bell"
        // appears once because Ringtone equality compares names only.
        assertEquals(Arrays.asList("Morning Bell", "Soft Chime", "Beep Beep", "Old Phone"), rows(main, R.id.lv_ring));
        click(0, R.id.btn_option);
        Ringtone first = (Ringtone) shadowOf(main).getNextStartedActivity().getSerializableExtra(MainActivity.KEY_SEND_RING);
        // The first row's path is the downloaded file, which shows that the local copy replaced
        // the online entry.
        assertEquals(downloaded.getPath(), first.getPath());
    }

    @Test
    public void aRowPlaysAndPausesAndTheThirdPlayShowsTheInterstitial() {
        controller.setup();
        View spinner = main.findViewById(R.id.progress_bar_loading);
        // ThePlayer is a singleton that outlives a single test, so its counter is reset before
        // counting plays.
        ThePlayer.getInstance().setPlayCounter(0);
        boolean[] playing = {true, false, true, false};
        for (int play = 0; play < 4; play++) {
            // Rows 1, 1, 2, 3 are clicked. The first click plays row 1 and the second pauses it.
            // Row 2 is the second prepared playback, bringing the counter to 2. Row 3 is the
            // third; the counter reaches 3 with supportInter on, so the interstitial appears and
            // its close leaves playback paused.
            click(Math.max(play, 1), 0);
            assertEquals(play == 0 ? View.VISIBLE : View.GONE, spinner.getVisibility());
            // With supportInter on, the third play shows the interstitial, whose close pauses playback.
            ThePlayer.getInstance().setSupportInter(play > 0);
            // Idling 100 ms covers the preparation delay set in AppHost, so the prepared callback
            // has run before isPlaying is checked.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(playing[play], ThePlayer.getInstance().isPlaying());
        }
    }

    @Test
    public void aLaunchKeyListsTheServerMatchesAndBackClearsItThenCloses() {
        // Launching with the onSearchKey extra opens the search with that key, and the server
        // returns a single match for "rain".
        main.setIntent(new Intent().putExtra("onSearchKey", "rain"));
        controller.setup();
        await(() -> rows(main, R.id.lv_search).equals(Arrays.asList("Rain Drops")));
        FragmentSearch search = (FragmentSearch) main.getSupportFragmentManager().findFragmentById(R.id.frag_layout_search);
        search.setKeySearch("zzz");
        await(() -> rows(main, R.id.lv_search).isEmpty());
        // The first back clears the search text, and the second removes the search fragment.
        main.onBackPressed();
        assertEquals("", search.getKeySearch());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(search.isAdded());
    }

    @Test
    public void settingAnOnlineRingtoneDownloadsItAndTheListShowsItOnce() {
        controller.setup();
        click(1, R.id.btn_option);
        // The detail activity is built from the intent MainActivity started, so it receives the
        // same serialized Ringtone.
        Activity detail = Robolectric.buildActivity(RingtoneDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.btn_set_ringtone).performClick();
        // The toast is R.string.set_done filled with the ringtone's name and the label of the
        // clicked button.
        await(() -> "Soft Chime: Set as ringtone".equals(ShadowToast.getTextOfLatestToast()));
        Uri file = Uri.fromFile(new File(Utils.downloadFolder(), "Soft Chime.wav"));
        assertEquals(file, RingtoneManager.getActualDefaultRingtoneUri(detail, RingtoneManager.TYPE_RINGTONE));
        // After the broadcast, the downloaded copy leads the list and hides its online entry, so
        // "Soft Chime" moves from second place to first.
        await(() -> rows(main, R.id.lv_ring).equals(Arrays.asList("Soft Chime", "Morning Bell", "Beep Beep", "Old Phone")));
    }

    @Test
    public void backShowsTheRateDialogOrWithoutInterstitialsTheExitPopup() {
        RingPreferences.getInstance().putValue("supportInter", true);
        controller.setup();
        // First pass, with supportInter true: back shows a dialog whose positive button opens this
        // package's click URL. The preference is then turned off, so the second back shows the
        // exit popup, whose positive button opens the more-apps URL.
        for (String opened : new String[]{"/us/click?.*&app=" + main.getPackageName(), "/us/moreapps\\?.*"}) {
            main.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(main).getNextStartedActivity().getDataString().matches(".*" + opened));
            RingPreferences.getInstance().putValue("supportInter", false);
        }
        // The exit popup's negative button closes the main screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theServerMessageIsPostedOnceAndItsTapOpensMainWithItsExtra() throws Exception {
        // A 20 ms delay makes the service poll quickly. After cancelAll, 200 ms of further polls
        // bring back no notification, which shows that an id already shown is not posted again.
        RingPreferences.getInstance().putValue("await_send", 20L);
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        await(() -> notifications.size() == 1);
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("rain", tap.getStringExtra("onSearchKey"));
        app.getSystemService(NotificationManager.class).cancelAll();
        Thread.sleep(200);
        service.destroy();
        assertEquals(0, notifications.size());
    }

    @Test
    public void permissionAnswersToastAndTheBannerFollowsTheNetwork() {
        controller.setup();
        // Setup asks for four permissions at once.
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        // A single grant shows the granted toast, and the result [0, -1], with one denial among
        // the results, shows the denied toast.
        main.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSION_REQ_CODE, new String[]{""}, new int[]{0});
        assertEquals("Permission granted.", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSION_REQ_CODE, new String[]{""}, new int[]{0, -1});
        assertEquals("Permission denied.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_gms_ads).getVisibility());
        // The ad banner is visible while a network is active; after the network is removed and the
        // activity is paused and resumed, it is hidden.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.layout_gms_ads).getVisibility());
    }
}
