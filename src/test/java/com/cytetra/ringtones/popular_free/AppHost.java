/*
 * Base for the app's tests. Before the class runs, it starts a local server on the files under
 * stubs/server/data, and a BindException there means one is already listening. Before each test,
 * it gives every media source a 1000 ms duration with a 100 ms preparation delay, then waits until
 * at least one "UpdateListRingtone" broadcast has been sent. await runs the main looper until a
 * condition holds and fails after ten seconds; rows reads the names of the rows a list has laid
 * out.
 */
package com.cytetra.ringtones.popular_free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.BindException;
import java.util.*;
import java.util.function.BooleanSupplier;

import server.RingServer;

// The host's part: the stub server, media for the host's MediaPlayer, and the wait for the app's tasks.
public abstract class AppHost {

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            RingServer.start(new File("stubs/server/data"));
        } catch (BindException alreadyServing) {
        }
    }

    @Before
    public void awaitSettingsTask() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 100));
        await(() -> broadcasts() > 0);
    }

    public static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.yield()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Running the main looper on each pass delivers AsyncTask results and posted
            // callbacks, which the awaited conditions depend on.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static long broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "UpdateListRingtone".equals(intent.getAction())).count();
    }

    public static List<String> rows(MainActivity main, int listId) {
        RecyclerView list = (RecyclerView) main.findViewById(listId);
        List<String> names = new ArrayList<>();
        // getChildCount covers only rows that are laid out, not every item in the adapter's list.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
