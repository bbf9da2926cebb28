/*
 * Shared base for the app's screens. onCreate locks portrait, lets the subclass build its layout
 * through afterOnCreate, then looks up the optional loading spinner and banner-ad container in
 * that layout. It hooks the shared player so the spinner shows while an online ringtone is
 * starting and hides once it plays or stops. Lifecycle callbacks pause, reload and destroy the
 * banner, and getTypeface loads the custom font lazily.
 */
package com.cytetra.ringtones.popular_free;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.cytetra.apprater.RateUtils;
import com.cytetra.ringtones.popular_free.model.Ringtone;
import com.google.android.gms.ads.AdView;

public abstract class BaseActivity extends AppCompatActivity {

    protected ProgressBar waitProgressBar;
    protected AdView mAdView = null;
    protected View mLayoutAd = null;
    protected Typeface mTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // afterOnCreate must set the content view, since the findViewById calls below run after it
        // and would return null otherwise; either view may be absent from a layout, which the null
        // checks allow.
        afterOnCreate(savedInstanceState);
        waitProgressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);
        mLayoutAd = findViewById(R.id.layout_gms_ads);
        // The banner is only created when online; offline, mAdView stays null, so later resumeAdv
        // calls just hide the container.
        if (mLayoutAd != null && RateUtils.isNetworkConnected(this)) {
            mLayoutAd.setVisibility(View.VISIBLE);
            mAdView = mLayoutAd.findViewById(R.id.ad_detail);
            mAdView.loadAd(MainApplication.buildAdRequest());
        }

        ThePlayer.getInstance().setOnPlayRingStateListener(new ThePlayer.OnPlayRingStateListener() {
            @Override
            public void onBeforePlay(Ringtone ringtone) {
                // Local ringtones start without a spinner; onPause leaves the spinner as it is.
                if (ringtone != null && ringtone.isOnline()) {
                    showWaitProgressBar();
                }
            }

            @Override
            public void onPlay(Ringtone ringtone) {
                hideWaitProgressBar();
            }

            @Override
            public void onPause(Ringtone ringtone) {
            }

            @Override
            public void onStop(Ringtone ringtone) {
                hideWaitProgressBar();
            }
        });
    }

    protected abstract void afterOnCreate(Bundle savedInstanceState);

    public void showWaitProgressBar() {
        if (waitProgressBar != null)
            waitProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideWaitProgressBar() {
        if (waitProgressBar != null)
            waitProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAdv(true);
    }

    /**
     * isRebuild true requests a fresh ad and false resumes the paused one; offline, or with no
     * banner, the container is hidden instead.
     */
    protected void resumeAdv(boolean isRebuild) {
        if (mAdView != null && RateUtils.isNetworkConnected(this)) {
            mLayoutAd.setVisibility(View.VISIBLE);
            if (isRebuild) {
                mAdView.loadAd(MainApplication.buildAdRequest());
            } else {
                mAdView.resume();
            }
        } else if (mLayoutAd != null) {
            mLayoutAd.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThePlayer.getInstance().pause();
        pauseAdv();
    }

    protected void pauseAdv() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.finish();
    }

    /**
     * Loaded from assets on the first call and then cached for this activity instance.
     */
    public Typeface getTypeface() {
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-BoldSemice.otf");
        }
        return mTypeface;
    }

}
