/*
 * Splash screen that shows only a spinner and hands over to MainActivity once URLBuilder holds an
 * instance. If the builder already exists, onCreate finishes at once; otherwise the screen stays
 * up, and get() returns it until it finishes. finish() clears the static reference and starts
 * MainActivity before closing.
 */
package com.cytetra.ringtones.popular_free;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.cytetra.ringtones.popular_free.request.URLBuilder;

public class StartingActivity extends AppCompatActivity {
    private static StartingActivity instance;

    public static StartingActivity get() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        instance = this;
        if (URLBuilder.getInstance() != null) {
            finish();
        }
    }

    @Override
    public void finish() {
        instance = null;
        startActivity(new Intent(this, MainActivity.class));
        super.finish();
    }
}
