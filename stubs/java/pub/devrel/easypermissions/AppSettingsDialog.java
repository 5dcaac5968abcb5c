// Stand-in for EasyPermissions' AppSettingsDialog (not served by the package registries in the
// support-library build the app needs). A plain dialog with the given title and rationale whose
// OK opens the system's settings page of this app.
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {

    private final Fragment mFragment;
    private final String mTitle;
    private final int mRationale;

    private AppSettingsDialog(Fragment fragment, String title, int rationale) {
        mFragment = fragment;
        mTitle = title;
        mRationale = rationale;
    }

    public void show() {
        final Context context = mFragment.requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(mTitle)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // EasyPermissions starts the settings page for a result, so on return the
                        // caller's onActivityResult gets DEFAULT_SETTINGS_REQ_CODE. This stub
                        // starts it plainly, and nothing comes back.
                        mFragment.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        // When no title or rationale is set, EasyPermissions shows its own default strings. This
        // stub then shows no title or no message.
        if (mRationale != 0) {
            builder.setMessage(mRationale);
        }
        builder.show();
    }

    public static class Builder {

        private final Fragment mFragment;
        private String mTitle;
        private int mRationale;

        public Builder(Fragment fragment) {
            mFragment = fragment;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setRationale(int rationaleRes) {
            mRationale = rationaleRes;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mFragment, mTitle, mRationale);
        }
    }
}
