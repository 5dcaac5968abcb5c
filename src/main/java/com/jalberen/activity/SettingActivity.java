/*
 * Settings screen with four rows: clear caches, check for updates, open the privacy page, and log
 * out. Each row is wired in setListener, so findViewById in initViews must run first. Logging out
 * clears stored login data and restarts MainActivity. Failures are logged rather than shown to the
 * user. CheckUpdateManager is shared, so it is notified when the screen is destroyed.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.CheckUpdateManager;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.Glide.GlideCacheManager;
import com.jalberen.utils.ToastUtil;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class SettingActivity extends BaseActivity {

  //清除缓存
  private RelativeLayout mRlClearCache;
  //检查更新
  private RelativeLayout mRlCheckUpdate;
  //隐私协议
  private RelativeLayout mRlBbs;
  //退出
  private TextView mRlLoginout;

  public static void start(final Context context, boolean isFinish) {
    DriverIntentUtil.redirect(context, SettingActivity.class, isFinish, new Bundle());
    if (context instanceof Activity) {
      ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }

  @Override
  protected void parseBundle(Bundle mBundle) {

  }

  @Override
  protected void initViews() {
    mRlClearCache = findViewById(R.id.rl_clear_cache);
    mRlCheckUpdate = findViewById(R.id.rl_check_update);
    mRlBbs = findViewById(R.id.rl_bbs);
    mRlLoginout = findViewById(R.id.rl_loginout);
  }

  @Override
  protected void initObjects() {
    setTitle(R.string.setting_title_name);
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void setListener() {
    mRlClearCache.setOnClickListener(new SimpleClickListener() {
      @Override
      public void singOnClick(View view) {
        // Clears both the image cache and the audio player's play cache, then shows a "clear
        // complete" toast.
        GlideCacheManager.getInstance().clearImageAllCache(SettingActivity.this);
        XmPlayerManager.getInstance(mAppContext).clearPlayCache();
        ToastUtil.toast("清除完成");
      }
    });
    mRlCheckUpdate.setOnClickListener(new SimpleClickListener() {
      @Override
      public void singOnClick(View view) {
        // Uses the fragment manager so the update check can show its UI over this activity.
        CheckUpdateManager.getInstance().checkUpdate(SettingActivity.this, true, true,
            getSupportFragmentManager());
      }
    });
    mRlBbs.setOnClickListener(new SimpleClickListener() {
      @Override
      public void singOnClick(View view) {
        WebActivity.start(SettingActivity.this, false, "https://www.sample-site.example/privacy_user.html");
      }
    });
    mRlLoginout.setOnClickListener(new SimpleClickListener() {
      @Override
      public void singOnClick(View view) {
        try {
          // Login data is cleared before MainActivity starts, so the new main screen opens logged
          // out. Passing true asks the redirect to finish this screen as well.
          CommonUtils.clearLoginData();
          MainActivity.start(SettingActivity.this, 0, true, null);
        } catch (Throwable e) {
          // Any failure during logout is printed and logged, and the user stays on this screen.
          e.printStackTrace();
          DriverLogUtils.e(e, true);
        }
      }
    });
  }

  @Override
  protected int getContentLayoutResId() {
    return R.layout.activity_setting;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The shared CheckUpdateManager is notified after the activity's own teardown.
    CheckUpdateManager.getInstance().onDestory();
  }
}
