/*
 * Shows one ringtone passed in the launching intent, plays it through the shared ThePlayer, and
 * offers three buttons that make it the default ringtone, notification or alarm sound. Each set-as
 * button runs setAs, which gets a local file on a background task: an online ringtone is
 * downloaded, an asset ringtone is copied into app storage, and an absolute path is used as it is.
 * Back on the main thread, the file becomes the system default for the chosen type. A downloaded
 * ringtone also sends the "UpdateListRingtone" broadcast.
 */
package com.cytetra.ringtones.popular_free;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.cytetra.ringtones.popular_free.model.Ringtone;
import com.cytetra.ringtones.popular_free.request.DownService;

import java.io.File;
import java.util.*;

public class RingtoneDetailActivity extends BaseActivity {
    private Ringtone ring;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ringtone_detail);
        // The extra is the Ringtone that MainActivity put under KEY_SEND_RING; every handler below
        // reads ring, so the screen relies on this extra being present.
        ring = (Ringtone) getIntent().getSerializableExtra(MainActivity.KEY_SEND_RING);
        ((TextView) findViewById(R.id.tv_name)).setText(ring.getName());
        findViewById(R.id.btn_play).setOnClickListener(v -> ThePlayer.getInstance().play(this, ring));
        setAsOnClick(R.id.btn_set_ringtone, RingtoneManager.TYPE_RINGTONE);
        setAsOnClick(R.id.btn_set_notification, RingtoneManager.TYPE_NOTIFICATION);
        setAsOnClick(R.id.btn_set_alarm, RingtoneManager.TYPE_ALARM);
    }

    private void setAsOnClick(int buttonId, final int type) {
        // The button's own text becomes the label in the confirmation toast, so the message
        // follows whatever the layout shows for that button.
        findViewById(buttonId).setOnClickListener(v -> setAs(type, ((TextView) v).getText()));
    }

    private void setAs(final int type, final CharSequence label) {
        showWaitProgressBar();
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                try {
                    if (ring.isOnline()) {
                        return DownService.download(ring);
                    }
                    File file = new File(ring.getPath());
                    // A relative path names an entry in the app's assets. It is copied into the
                    // files directory so that Uri.fromFile below has a real file on disk to point
                    // at.
                    if (!file.isAbsolute()) {
                        file = new File(getFilesDir(), ring.getPath());
                        DownService.save(getAssets().open(ring.getPath()), file);
                    }
                    return file;
                } catch (Exception e) {
                    Utils.LOG(e, "Ringtone file", ring.getName());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                hideWaitProgressBar();
                if (file == null) {
                    Toast.makeText(getApplicationContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only an online ringtone produced a new file in the download folder, so only then
                // is the list told to refresh; the extra carries MainActivity's simple class name.
                if (ring.isOnline()) {
                    Intent intent = new Intent("UpdateListRingtone");
                    intent.putStringArrayListExtra("BroadCastUpdateRingtones", new ArrayList<>(Collections.singletonList(MainActivity.class.getSimpleName())));
                    sendBroadcast(intent);
                }
                RingtoneManager.setActualDefaultRingtoneUri(RingtoneDetailActivity.this, type, Uri.fromFile(file));
                Toast.makeText(getApplicationContext(), getString(R.string.set_done, ring.getName(), label), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
}
