/*
 * Application delegate run by the Tinker loader. onBaseContextAttached installs MultiDex and
 * Bugly's Tinker hook, and then onCreate uses the process name to decide what to set up. The main
 * process starts ads, analytics, crash reporting and patching, downloads, device info, push,
 * location, the database, foreground tracking, login, the image grid and the audio SDK. Any other
 * process only sets up the audio player's notification buttons, and only if it is the player's own
 * process. The static instance is assigned in onCreate, so getInstance returns null before that.
 */
package com.jalberen.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalberen.R;
import com.jalberen.activity.MainActivity;
import com.jalberen.db.GreenDaoManager;
import com.jalberen.inf.SyncDeviceInfoImp;
import com.jalberen.manager.CommonSingleton;
import com.jalberen.manager.FileDownManager;
import com.jalberen.manager.LocationManager;
import com.jalberen.manager.TTAdManagerHolder;
import com.jalberen.reciver.MyPlayerReceiver;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.Glide.GlideEngine;
import com.jalberen.utils.ManifestMetaDataUtil;
import com.jalberen.utils.PhoneUtils;
import com.jalberen.utils.SpUtils;
import com.zalvebex.library.InitConfiguration;
import com.zalvebex.library.InitManager;
import com.lzy.ninegrid.NineGridView;
import com.meituan.android.walle.WalleChannelReader;
import com.melvirex.InitPushConfiguration;
import com.melvirex.SmartPushManager;
import com.melvirex.imp.DefaulInitConfig;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.NotificationColorUtils;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;

import java.util.List;
import java.util.Locale;

public class SampleApplicationLike extends DefaultApplicationLike {

    /**
     * Passed to the audio SDK as its pack id.
     */
    public static final String PAGEKAGE_NAME = "com.jalberen";
    private static final String DEVELOP_VERSION_TAG = "develop";
    private String mChannel;
    public static SampleApplicationLike instance = null;
    public static final String TAG = "SampleApplicationLike";

    /**
     * These are manifest meta-data names, not values. Each is read at runtime through
     * ManifestMetaDataUtil.
     */
    private static final String BUGLY_KEY = "BUGLY_KEY";
    private static final String UMENG_KEY = "UMENG_KEY";
    private static final String XMLY_KEY = "XMLY_KEY";
    private static final String XMLY_SECRET = "XMLY_SECRET";
    private XmPlayerManager mPlayerManager;

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        DriverLogUtils.d(TAG, "onCreate");

        // Assigned before any init step, so getInstance is non-null for everything that runs after
        // this point.
        this.instance = this;

        // If the current process name cannot be found, getCurrentProcessName returns an empty
        // string, the comparison fails and the else branch runs.
        if (isMainProcess()) {
            // 在主线程初始化sdk
            TTAdManagerHolder.init(getApplication());
            initUm();
            // Must run before buglyInit, which marks development devices and sets the crash-report
            // channel from mChannel. If the package carries no channel, the value is "unknown".
            mChannel = WalleChannelReader.getChannel(getApplication(), "unknown");
            buglyInit();
            initFileDownManager();
            initDeviceInfo();
            initPush();
            initLocation();
            GreenDaoManager.getInstance().init();
            // Starts counting started activities so that registered listeners hear about
            // foreground and background changes.
            CheckAppStateManager.getInstance().init(getApplication());
            initLogin();
            initNineImageLoader();
            initXmly();
        } else {
            // Secondary processes skip the main-process setup. initXmlyPlayerReceiver itself
            // checks whether this is the player process.
            initXmlyPlayerReceiver();

        }


    }

    private void initPush() {
        // Push is built with SyncDeviceInfoImp for syncing device info and DefaulInitConfig as its
        // config, with logs off.
        InitPushConfiguration content = new InitPushConfiguration.Builder()
                .setSyncDeviceInfo(new SyncDeviceInfoImp())
                .isOpenLogs(false)
                .setInitConfig(new DefaulInitConfig())
                .builder(getApplication());
        SmartPushManager.getInstance().init(content);
    }

    private void initXmlyPlayerReceiver() {
        // Only the audio SDK's player process gets notification intents. Any other secondary
        // process does nothing here.
        if (BaseUtil.isPlayerProcess(getApplication())) {
            XmNotificationCreater xmNotificationCreater = XmNotificationCreater.getInstanse(getApplication());
            PendingIntent p = null;
            xmNotificationCreater.setNextPendingIntent(p);
            xmNotificationCreater.setPrePendingIntent(p);
            // Close and play/pause both target MyPlayerReceiver with request code 0. PendingIntent
            // matching compares actions, so the distinct action strings keep the two from
            // resolving to the same PendingIntent.
            Intent intent = new Intent("com.jalberen.Action_Close");
            intent.setClass(getApplication(),MyPlayerReceiver.class);
            PendingIntent p1 = PendingIntent.getBroadcast(getApplication(), 0, intent, 0);
            xmNotificationCreater.setClosePendingIntent(p1);


            Intent intent3 = new Intent("com.jalberen.Action_PAUSE_START");
            intent3.setClass(getApplication(),MyPlayerReceiver.class);
            PendingIntent pendingIntent3 = PendingIntent.getBroadcast(getApplication(), 0, intent3, 0);
            xmNotificationCreater.setStartOrPausePendingIntent(pendingIntent3);

        }
    }

    private void initXmly() {
        // Player-layer debug is on while the open SDK's debug is off. The app key and secret come
        // from manifest meta-data.
        XMediaPlayerConstants.isDebug = true;
        ConstantsOpenSdk.isDebug = false;
        final CommonRequest commonRequest = CommonRequest.getInstanse();
        commonRequest.setAppkey(ManifestMetaDataUtil.getString(getApplication(), XMLY_KEY));
        commonRequest.setPackid(PAGEKAGE_NAME);
        commonRequest.init(getApplication(), ManifestMetaDataUtil.getString(getApplication(), XMLY_SECRET));

        mPlayerManager = XmPlayerManager.getInstance(getApplication());
        NotificationColorUtils.isTargerSDKVersion24More = true;

        Notification notification = XmNotificationCreater.getInstanse(getApplication()).initNotification(getApplication(), MainActivity.class);
        // Casting the millisecond time to int keeps its low 32 bits, so the notification id
        // differs between launches and may be negative.
        XmPlayerManager.getInstance(getApplication()).init((int) System.currentTimeMillis(), notification);

        // The play mode is set once the player service connects. The listener removes itself
        // first, so it runs only on the first connection.
        mPlayerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                mPlayerManager.removeOnConnectedListerner(this);
                mPlayerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
            }
        });

    }

    private void initNineImageLoader() {
        NineGridView.setImageLoader(new GlideImageLoader());
    }

    /**
     * Image loader for NineGridView. When the flag is true it does a plain Glide load with full
     * disk caching and default and error images; when false it does a rounded-corner load with
     * radius 6 through GlideEngine.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url, boolean plainOrRound) {
            if (plainOrRound) {
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.roundcorner_item_error)
                        .placeholder(R.mipmap.roundcorner_item_default).into(imageView);
            } else {
                GlideEngine.getInstance().loadRoundedCorner(context, url, imageView, 6);
            }
        }

        @Override
        public Bitmap getCacheImage(String url) {
            // Always null, so the grid is never handed a cached bitmap by this loader.
            return null;
        }
    }

    private void initLogin() {
        InitConfiguration config = new InitConfiguration.Builder()
                .isOpenLogs(false)
                .builder(getApplication());
        // The login library is initialized only if it is not already, so a repeated call does not
        // initialize it twice.
        if (!InitManager.getInstance().isInited()) {
            InitManager.getInstance().init(config);
        }
    }

    private void initLocation() {
        LocationManager.getInstance().init();
        LocationManager.getInstance().startLocation(new LocationManager.LocationCallBack() {
            @Override
            public void onLocationResult(AMapLocation location) {
                // Stores the position as "longitude;latitude". For example, 116.4 and 39.9 are
                // saved as "116.4;39.9". Any error while saving is printed and otherwise ignored.
                if (location != null) {
                    DriverLogUtils.e("onLocationResult", "cityid===" + location.getCityCode());
                    try {
                        SpUtils.setLoLa(location.getLongitude() + ";" + location.getLatitude());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initUm() {
        UMConfigure.setLogEnabled(false);
        DriverLogUtils.e("initUm", "key===" + ManifestMetaDataUtil.getString(getApplication(), UMENG_KEY));
        // The channel is read again here, with its own fallback distinct from mChannel's
        // "unknown", and it is passed to analytics as the phone device type.
        UMConfigure.init(getApplication(), ManifestMetaDataUtil.getString(getApplication(), UMENG_KEY),
                WalleChannelReader.getChannel(getApplication(), "xiaomi"),
                UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);//支持多进程打点

        // Page views are collected automatically rather than through manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Every Beta flag and the patch listener are assigned before Bugly.init at the end of this
     * method. The listener only logs each patch event.
     */
    private void buglyInit() {


        //设置开启热更新
        Beta.enableHotfix = true;

        //设置开启自动下载
        Beta.canAutoDownloadPatch = true;

        //设置开启自动补丁
        Beta.canAutoPatch = true;

        //设置不允许重启弹窗
        Beta.canNotifyUserRestart = false;

        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFile) {
                Log.e(TAG, "onPatchReceived=" + patchFile);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Percent is savedLength*100/totalLength in long arithmetic, or 0 when totalLength
                // is 0 to avoid dividing by zero. For example, 512 of 2048 bytes logs 25%.
                Log.e(TAG, "onDownloadReceived==" + String.format(Locale.getDefault(),
                        "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Log.e(TAG, "onDownloadSuccess==" + msg);

            }

            @Override
            public void onDownloadFailure(String msg) {
                Log.e(TAG, "onDownloadFailure==" + msg);
            }

            @Override
            public void onApplySuccess(String msg) {
                Log.e(TAG, "onApplySuccess==" + msg);

            }

            @Override
            public void onApplyFailure(String msg) {
                Log.e(TAG, msg);
            }

            @Override
            public void onPatchRollback() {
                Log.e(TAG, "onPatchRollback");
            }
        };
        // develop渠道的包标记为开发设备
        if (DEVELOP_VERSION_TAG.equals(mChannel)) {
            // Packages from the develop channel are reported as development devices. The channel
            // is then attached to every report.
            Bugly.setIsDevelopmentDevice(getApplication(), true);
        }
        Bugly.setAppChannel(getApplication(), mChannel);
        Bugly.init(getApplication(), ManifestMetaDataUtil.getString(getApplication(), BUGLY_KEY), false);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        DriverLogUtils.d(TAG, "onBaseContextAttached");
        // MultiDex is installed before Tinker is hooked in, so classes in secondary dex files can
        // be loaded by the steps that follow.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @Override
    public void onTerminate() {
        DriverLogUtils.d(TAG, "onTerminate");
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so this un-init does
        // not run on ordinary devices.
        Beta.unInit();
    }


    /**
     * 初始化文件下载管理
     */
    private void initFileDownManager() {
        FileDownManager.getInstance().init(getApplication(), false);
    }


    private boolean isMainProcess() {
        return getApplication().getPackageName().equals(getCurrentProcessName());
    }

    /**
     * Finds this pid among the running app processes and returns that process's name. If the list
     * is null or empty, or the pid is absent, it returns the empty string, and isMainProcess then
     * treats the process as secondary.
     */
    protected String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();

        if (processInfoList != null && !processInfoList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }

    public static SampleApplicationLike getInstance() {
        return instance;
    }

    private void initDeviceInfo() {
        // Fills CommonSingleton's device fields once at startup. The version code is turned into a
        // string by appending an empty string.
        CommonSingleton.getInstance().appIMEI = PhoneUtils.getIMEI();
        CommonSingleton.getInstance().mobileBrandModel = PhoneUtils.getMobelBrand();
        CommonSingleton.getInstance().systemVersion = PhoneUtils.getSysVersion();
        CommonSingleton.getInstance().appVersion = ManifestMetaDataUtil.getVersionCode(getApplication()) + "";
    }


}
