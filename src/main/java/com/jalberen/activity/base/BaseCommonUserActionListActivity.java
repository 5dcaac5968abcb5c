/*
 * Shows a paged list of UserActionBean rows, each with a follow button, and sends follow or
 * unfollow requests from it. getOutSiteData posts the page and page size to the subclass's URL and
 * passes the results to the base class handlers. A tap on the tv_focus child reads the button's
 * current label to choose the action. focusAction then shows a dialog, calls the server and hides
 * the dialog on every outcome; only on success does it restyle the button or remove the row.
 */
package com.jalberen.activity.base;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.UserActionBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseCommonUserActionListActivity extends BaseListActivity<UserActionBean> {

	private static final String TAG = "BaseCommonListActivity";
	private static final int DEFAULT_PAGE_SIZE = 10;

	@Override
	public BaseQuickAdapter<UserActionBean, ? extends BaseViewHolder> onCreateAdapter() {
		return onCreateCommonAdapter();
	}

	public abstract BaseQuickAdapter<UserActionBean, ? extends BaseViewHolder> onCreateCommonAdapter();

	@Override
	protected boolean isResultInnerDeal() {
		return false;
	}

	public abstract String requestUrl();

	@Override
	protected String isRequestUrl() {
		return requestUrl();
	}

	@Override
	protected int getPageSize() {
		return DEFAULT_PAGE_SIZE;
	}

	@Override
	public void getOutSiteData(final boolean isPull, int page, int rows) {
		Map<String, String> map = new HashMap<>();
		map.put("page", "" + page);
		// rows comes from getPageSize(), not from the rows argument, so every request asks for 10;
		// page 2 goes out as page=2, rows=10.
		map.put("rows", "" + getPageSize());
		addSubscription(ApiServiceFactory.createService(ApiService.class)
				.getCommonUserActionListDataForPost(isRequestUrl(), map).observeOn(
				AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(
				new HttpObserver.SimpleHttpObserver<BaseResultDataList<UserActionBean>>(false) {
					@Override
					public void onException(String errorMsg) {
						super.onException(errorMsg);
						handException(isPull);
					}

					@Override
					public void onSuccess(BaseResultDataList<UserActionBean> resultBean) {
						super.onSuccess(resultBean);
						handSuccess(isPull, resultBean.data);


					}

					@Override
					public void onDataError(BaseResultDataList<UserActionBean> data, String errorCode) {
						super.onDataError(data, errorCode);
						handDataError(isPull);
					}
				}));

	}

	/**
	 * 取消关注成功后是否删除该项
	 */

	protected boolean isItemDelete() {
		return false;
	}

	@Override
	protected void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
		// Only the follow button is handled. A label that matches neither text leaves the row
		// untouched and sends nothing.
		if (view.getId() == R.id.tv_focus) {
			TextView tv_focus = (TextView) view;
			DriverLogUtils.e("onItemChildClick", "====" + tv_focus.getText());
			if (tv_focus.getText().equals("关注")) {
				// The button label is the only record of the follow state here, so the label set
				// in focusAction's success path decides what the next tap does.
				focusAction(((UserActionBean)adapter.getItem(pos)).userId, "1", tv_focus, pos);

			} else if (tv_focus.getText().equals("取消关注")) {
				focusAction(((UserActionBean)adapter.getItem(pos)).userId, "2", tv_focus, pos);
			}
		}
	}

	/**
	 * 关注/取消关注类型：1关注 2取消关注
	 */
	public void focusAction(String userId, final String type, final TextView tv_focus, final int pos) {
		// The dialog shown here is hidden in each of the three callbacks, so a failed or rejected
		// request also clears it.
		showDialog();
		addSubscription(ApiServiceFactory.createService(ApiService.class).focusAction(userId, type).observeOn(
				AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
				new HttpObserver.SimpleHttpObserver<BaseResultInfo>() {
					@Override
					public void onException(String errorMsg) {
						super.onException(errorMsg);
						hideDialog();
					}

					@Override
					public void onSuccess(BaseResultInfo resultBean) {
						super.onSuccess(resultBean);
						hideDialog();
						// Any type other than "1" is treated as an unfollow.
						if ("1".equals(type)) {
							tv_focus.setText("取消关注");
							tv_focus.setBackgroundResource(R.drawable.focus_item_btn_selected_bg);
							tv_focus.setTextColor(getResources().getColor(R.color.color_999999));
							ToastUtil.toast("关注成功");
						} else {
							if (isItemDelete()) {//删除该项
								// Removing the row takes the place of relabelling it, so screens
								// that return true from isItemDelete drop unfollowed users from
								// the list.
								mAdapter.remove(pos);
							} else {//更新当前项
								tv_focus.setText("关注");
								tv_focus.setBackgroundResource(R.drawable.focus_item_btn_bg);
								tv_focus.setTextColor(getResources().getColor(R.color.color_00BE06));
								ToastUtil.toast("取消关注成功");
							}
						}

					}

					@Override
					public void onDataError(BaseResultInfo data, String errorCode) {
						// Errors only hide the dialog; the button keeps its old label and style,
						// so the user can tap again.
						super.onDataError(data, errorCode);
						hideDialog();
					}
				}));
	}

}
