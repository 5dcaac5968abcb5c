/*
 * Shows how many paths arrived in the "uploadPathList" extra, where a missing extra counts as 0.
 * Once its layout is set, this screen finishes the album screen through the album's static
 * instance.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.nineshow.nineshowsdk.R;

import java.util.ArrayList;

/**
 * 分享挑好的图片：extra "uploadPathList" 为图片的本地路径；打开时关闭相册。
 */
public class PhotoShareActivity extends BaseActivity {

	private ArrayList<String> mPaths;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_photoshare);
		mPaths = getIntent().getStringArrayListExtra("uploadPathList");
		if (mPaths == null) {
			mPaths = new ArrayList<>();
		}
		((TextView) findViewById(R.id.tv_share_count)).setText(getString(R.string.live_seats_photo_count, mPaths.size()));
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The instance is null once the album is destroyed, hence the check.
		if (PhtotoWingsActivity.instansce != null) {
			PhtotoWingsActivity.instansce.finish();
		}
	}

	public ArrayList<String> getPaths() {
		return mPaths;
	}
}
