/*
 * Hosts the SDK in one activity: it wraps the base context through LanContextWrapper, starts the
 * SDK in onCreate, and forwards resume, pause, destroy and activity results to the EyouSDK
 * instance. Each override calls super first, so the SDK sees every event after the framework has
 * handled it.
 */
package com.example.androidnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalbezo.EyouSDK;
import com.zalbezo.lang.LanContextWrapper;

/**
 * The sample game's screen: starts the SDK and hands it the activity's lifecycle and results.
 */
public class YCSdk extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the wrapped context is in place before any
        // resource is looked up.
        super.attachBaseContext(LanContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EyouSDK.sdkInitialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EyouSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EyouSDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EyouSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EyouSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
