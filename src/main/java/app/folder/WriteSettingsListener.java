package app.folder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * On M and above, opens the write-settings screen for this package with request code 101. Below M,
 * requests the permission with code 101.
 */
public final class WriteSettingsListener implements DialogInterface.OnClickListener{

    public final Activity activity;

    public WriteSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The "package:" URI scopes the settings screen to this app.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 101);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity,
                    new String[]{"android.permission.WRITE_SETTINGS"}, 101);
        }
    }
}
