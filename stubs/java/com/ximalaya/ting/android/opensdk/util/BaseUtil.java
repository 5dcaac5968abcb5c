// Stand-in for the Ximalaya SDK's BaseUtil (not served by the package registries).
// The stand-in player has no process of its own: it runs in the app's main process, so that is
// the only process this answers true for.
package com.ximalaya.ting.android.opensdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class BaseUtil {

    public static boolean isPlayerProcess(Context context) {
        String name = processName(context);
        return name != null && name.equals(context.getPackageName());
    }

    private static String processName(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                return Application.getProcessName();
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (RuntimeException e) {
            // Unknown process: not the player's.
        }
        return null;
    }
}
