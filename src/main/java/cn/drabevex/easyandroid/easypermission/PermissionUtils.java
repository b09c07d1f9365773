/*
 * Opens the system settings page for this app's package, started for result so the caller hears
 * back in onActivityResult with its own request code.
 */
package cn.drabevex.easyandroid.easypermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    /**
     * Opens the app's page of the system settings, for result.
     */
    public static void openSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
    }
}
