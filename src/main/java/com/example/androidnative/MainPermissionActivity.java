/*
 * Wraps the base context with LanContextWrapper, then on creation shows the EyouPermission dialog.
 * When it reports success, the YCSdk activity starts and this screen closes; on failure nothing
 * happens, so the user stays here.
 */
package com.example.androidnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.lang.LanContextWrapper;
import com.zalbezo.permission.EyouPermission;

public class MainPermissionActivity extends Activity {

    /**
     * 将Context转换成LanContextWrapper
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EyouPermission.init().showPermissionDialog(this, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                Intent myIntent = new Intent(MainPermissionActivity.this, YCSdk.class);
                MainPermissionActivity.this.startActivity(myIntent);
                // Finishing after the launch takes this screen off the back stack, so pressing
                // back from YCSdk does not return to the permission step.
                MainPermissionActivity.this.finish();
            }

            @Override
            public void onFail() {

            }
        });
    }
}
