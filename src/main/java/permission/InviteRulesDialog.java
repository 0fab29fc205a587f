/*
 * requestPermissions builds a RequestFragment, gives it the callback and the permission array, and
 * adds it without a tag. The fragment asks Android in onCreate, then in onRequestPermissionsResult
 * removes itself and splits the answer into granted and denied lists for the callback.
 */
package permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for permissions through a headless fragment added to the activity, as the result
 * reaches the fragment and not the activity, and answers the callback with the granted and the
 * denied ones.
 */
public class InviteRulesDialog {

    void requestPermissions(Activity activity, PermissionCallback callback, List<String> permissions) {
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions.toArray(new String[0]);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, though such an add is lost if the activity is then recreated.
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /**
     * Asks once it is added, then removes itself when the answer comes. One made again by Android
     * after the activity was recreated asks nothing and has no callback.
     */
    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A non-null state means Android rebuilt the fragment, with callback and permissions
            // back at null, so it must not ask.
            if (savedInstanceState == null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // never turns true if any single denied permission gets no rationale advice from
            // Android, which after a denial is how a permanent refusal shows.
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            if (!granted.isEmpty()) {
                // Example: asking for camera and microphone with only camera granted calls
                // onGranted([camera], false) and then onDenied([microphone], never). An empty
                // result calls neither.
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, never);
            }
        }
    }
}
