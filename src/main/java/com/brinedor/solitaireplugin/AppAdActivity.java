/*
 * Shows a promotion screen for another app whose action view pulses without end, opens that app's
 * market page with a referrer on click, and closes on request. The static starter opens this
 * screen only when the promoted package is not installed, and it reports whether it did.
 */
package com.brinedor.solitaireplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import unnamed.AppManager;
import unnamed.AnalyticsLogger;

public class AppAdActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ad);
        final View adView = findViewById(R.id.ad_action);
        // The two animations drive each other: when one ends, its listener starts the other on the
        // same view, so the view swells and shrinks in a loop; the start and repeat callbacks are
        // not needed.
        final Animation breathIn = AnimationUtils.loadAnimation(this, R.anim.breath_in);
        final Animation breathOut = AnimationUtils.loadAnimation(this, R.anim.breath_out);
        breathIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adView.startAnimation(breathOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        breathOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adView.startAnimation(breathIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // One start of breathIn sets off the whole loop.
        adView.startAnimation(breathIn);
    }

    /**
     * Public with a single View argument, the shape an XML onClick handler needs; the market query
     * is the promoted package plus an encoded referrer, e.g.
     * com.algame.card.solitaire&referrer=utm_source%3DSolitaire_algame_in_Plugin_Flower3, where
     * %3D stands for '='.
     */
    public void onClickAd(View v){
        AppManager.openMarket(this, BuildConfig.AD_APP + "&referrer=utm_source%3D" + BuildConfig.AD_Flavor_name);
        AnalyticsLogger.logEvent("点击推广广告", "plugin", BuildConfig.APPLICATION_ID);
    }

    public void onClose(View v){
        finish();
    }

    /**
     * Returns true only when it started the screen, that is, when the promoted package is not
     * installed; otherwise it does nothing and returns false.
     */
    public static boolean startIfTargetMissing(Context context){
        boolean show = false;
        if(!AppManager.isInstalled(context.getApplicationContext(), BuildConfig.AD_APP)){
            context.startActivity(new Intent(context, AppAdActivity.class));
            show = true;
        }
        return show;
    }
}
