package com.cytetra.ringtones.popular_free;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// Starts the app from its launcher against the stub server and prints what the main list shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHost {

    @Test
    public void run() {
        StartingActivity splash = Robolectric.setupActivity(StartingActivity.class);
        await(splash::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("Main list: " + rows(main, R.id.lv_ring));
    }
}
