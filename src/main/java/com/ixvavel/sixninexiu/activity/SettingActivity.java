/*
 * Binds four checkboxes to keys in EffectSettingManager. Each box starts from the stored value and
 * writes back on every change. Shows the cache directory's size in KB and clears it on tap, then
 * measures it again. size and delete walk the directory tree recursively.
 */
package com.ixvavel.sixninexiu.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;

import java.io.File;

/**
 * 直播间设置：礼物特效、中奖特效、进场特效、飞屏弹幕的开关（EffectSettingManager），清除缓存。
 */
public class SettingActivity extends BaseActivity {

	private EffectSettingManager mSettings;
	private TextView mCacheSize;

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_live_setting);
		mSettings = new EffectSettingManager(this);
		bind(R.id.cb_setting_gift, EffectSettingManager.KEY_GIFT);
		bind(R.id.cb_setting_prize, EffectSettingManager.KEY_PRIZE);
		bind(R.id.cb_setting_enter, EffectSettingManager.KEY_ENTER);
		bind(R.id.cb_setting_danmu, EffectSettingManager.KEY_DANMU);
		mCacheSize = (TextView) findViewById(R.id.tv_setting_cache_size);
		showCacheSize();
		findViewById(R.id.ll_setting_clear_cache).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(Utils.getCachDir(SettingActivity.this), false);
				// Measured again from disk rather than set to zero, so anything that could not be
				// deleted still shows.
				showCacheSize();
				MyToast.MakeToast(SettingActivity.this, getString(R.string.live_setting_cache_cleared));
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The stored value is applied before the listener is attached, so the initial setChecked is
	 * not written back as a change.
	 */
	private void bind(int id, final String key) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setChecked(mSettings.get(key));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSettings.set(key, isChecked);
			}
		});
	}

	private void showCacheSize() {
		long bytes = size(Utils.getCachDir(this));
		// Integer division: 1536 bytes shows as 1, and anything under 1024 bytes shows 0.
		mCacheSize.setText(getString(R.string.live_setting_cache_size, bytes / 1024));
	}

	/**
	 * A null or missing path counts as 0 and a file counts its length. A directory sums its
	 * children, and one whose listFiles returns null counts as 0.
	 */
	private static long size(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += size(child);
			}
		}
		return total;
	}

	/**
	 * The root is called with self false, so the cache directory itself stays while everything
	 * inside it goes. Children always get true, so nested directories are emptied and then
	 * removed. delete's result is ignored, so a file that cannot be removed stays and is counted
	 * by the next size check.
	 */
	private static void delete(File file, boolean self) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child, true);
			}
		}
		if (self) {
			file.delete();
		}
	}
}
