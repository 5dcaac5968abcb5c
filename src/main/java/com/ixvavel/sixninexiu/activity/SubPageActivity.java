/*
 * Hosts a single Fragment whose class arrives as a Serializable extra. The class is created
 * through its no-argument constructor and given all the extras as arguments. It is then placed
 * into sub_page_content.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixvavel.sixninexiu.common.util.NSLog;
import com.nineshow.nineshowsdk.R;

/**
 * 承载一个页面的界面：extra "CLASSFRAMENT" 为页面的 Fragment 类，其余 extras 作为页面参数。
 */
public class SubPageActivity extends BaseActivity {

	public static final String CLASSFRAMENT = "CLASSFRAMENT";

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_subpage_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState != null) {
			return;
		}
		Object clazz = getIntent().getSerializableExtra(CLASSFRAMENT);
		// A missing extra, or one that is not a Class, closes the screen.
		if (!(clazz instanceof Class)) {
			finish();
			return;
		}
		// newInstance needs an accessible no-argument constructor. Any failure, including a class
		// that is not a Fragment, is logged and closes the screen.
		try {
			Fragment fragment = (Fragment) ((Class<?>) clazz).newInstance();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.sub_page_content, fragment).commit();
		} catch (Exception e) {
			NSLog.e("SubPageActivity", "cannot open " + clazz + ": " + e);
			finish();
		}
	}
}
