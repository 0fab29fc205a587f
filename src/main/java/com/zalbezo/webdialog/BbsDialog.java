/*
 * Opens the notice board page as soon as the object is built, with server, role and user ids added
 * as query parameters. It also reveals btn_close_today from the shared dialog layout. The public
 * constructor takes its api path from SdkConfig, and the package-private one lets
 * BbsLocalizedDialog reuse the same steps with another path.
 */
package com.zalbezo.webdialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.Calendar;

/**
 * The notice board in Japanese, shown on construction. Its "close for today" button keeps the
 * board shut until midnight: that time in millis is stored as the Long "dayClosetime", which
 * EyouSdkFacade.activate checks.
 */
public class BbsDialog extends WebPageDialog {

    /**
     * The last two values ("0" and "" at every caller) are not sent to the page.
     */
    public BbsDialog(Activity activity, String serverId, String roleId, String sdkUid, String flag, String extra) {
        this(activity, SdkConfig.getInstance(activity).bbsApi, serverId, roleId, sdkUid);
    }

    BbsDialog(Activity activity, String api, String serverId, String roleId, String sdkUid) {
        super(activity);
        show(pageUrl(api, "serverid", serverId, "roleid", roleId, "uid", sdkUid));
        // The button can be found only after show, since show creates dialog and sets its content.
        Button closeTodayButton = (Button) dialog.findViewById(MResource.getIdByName(activity, "id", "btn_close_today"));
        closeTodayButton.setVisibility(View.VISIBLE);
        closeTodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeForToday();
            }
        });
    }

    private void closeForToday() {
        Calendar midnight = Calendar.getInstance();
        // Example: pressed at 15:20 on the 4th, adding a day gives 15:20 on the 5th, and zeroing
        // the fields gives 00:00:00.000 on the 5th in the device's time zone.
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        SharedPreferencesUtils.setParam(activity, "dayClosetime", midnight.getTimeInMillis());
        dialog.dismiss();
    }
}
