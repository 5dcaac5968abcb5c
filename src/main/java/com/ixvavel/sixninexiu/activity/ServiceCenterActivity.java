/*
 * Fills a list with the FAQ string array, one row per entry shown in the item layout's tv_faq
 * view. It opens FeedbackActivity in plain-feedback mode from the feedback link.
 */
package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nineshow.nineshowsdk.R;

/**
 * 客服中心：常见问题与解答，联系客服的方式，以及意见反馈入口。
 */
public class ServiceCenterActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_live_service_center);
		ListView faq = (ListView) findViewById(R.id.lv_service_faq);
		faq.setAdapter(new ArrayAdapter<String>(this, R.layout.ns_live_service_faq_item, R.id.tv_faq,
				getResources().getStringArray(R.array.live_service_faq)));
		findViewById(R.id.tv_service_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceCenterActivity.this, FeedbackActivity.class);
				// INTO_FEEDBACK keeps the diagnosis hidden there and sends type 0 with the
				// feedback.
				intent.putExtra("intoType", FeedbackActivity.INTO_FEEDBACK);
				startActivity(intent);
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
