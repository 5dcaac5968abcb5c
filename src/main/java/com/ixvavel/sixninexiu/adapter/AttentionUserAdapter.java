/*
 * Adapter over an untyped List whose elements are read as AttentionAnchorBean.DataBean. getView
 * reuses one ViewHolder per row and fills in the name, wealth level, live badge and avatar. It
 * binds both click listeners again on every call because rows are recycled. A row click opens the
 * live room built from the item's fields when status is 1 and otherwise shows a toast. The manage
 * link asks for confirmation and then passes the uid to OnDelManagerListener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nineshow.nineshowsdk.R;

import java.util.List;

/**
 * 关注的人列表：头像、昵称、财富等级和是否在直播。在直播的点击进入直播间；
 * 是自己房间管理员的，可取消其管理员（交给 OnDelManagerListener）。
 */
public class AttentionUserAdapter extends BaseAdapter {

	/**
	 * 取消管理员的回调，dstuid 为对方的用户 id。
	 */
	public interface OnDelManagerListener {
		void onDelManager(String dstuid);
	}

	private final Activity mActivity;
	/**
	 * Every element must be an AttentionAnchorBean.DataBean, because getItem casts each one.
	 */
	private final List mData;
	private final boolean mIsAnchor;
	private final boolean mCanManage;
	private OnDelManagerListener mDelManagerListener;

	/**
	 * @param isAnchor 为 true 时只列主播样式（显示直播状态）
	 * @param canManage 为 true 时，自己房间的管理员显示“取消管理”
	 */
	public AttentionUserAdapter(Activity activity, List data, boolean isAnchor, boolean canManage) {
		mActivity = activity;
		mData = data;
		mIsAnchor = isAnchor;
		mCanManage = canManage;
	}

	public void setOnDelManagerListener(OnDelManagerListener listener) {
		mDelManagerListener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public AttentionAnchorBean.DataBean getItem(int position) {
		return (AttentionAnchorBean.DataBean) mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.ns_attention_user_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.iv_attention_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_attention_name);
			holder.level = (TextView) convertView.findViewById(R.id.tv_attention_level);
			holder.status = (TextView) convertView.findViewById(R.id.tv_attention_status);
			holder.manage = (TextView) convertView.findViewById(R.id.tv_attention_manage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AttentionAnchorBean.DataBean item = getItem(position);
		holder.name.setText(item.getNickname());
		holder.level.setText(mActivity.getString(R.string.ns_wealth_level, item.getWealthlevel()));
		// Status 1 means the person is live; any other value counts as resting.
		final boolean living = item.getStatus() == 1;
		// The badge shows for live rows, and in anchor mode for every row, where offline rows show
		// the rest text.
		holder.status.setVisibility(living || mIsAnchor ? View.VISIBLE : View.GONE);
		holder.status.setText(living ? R.string.ns_anchor_living : R.string.ns_anchor_rest);
		holder.status.setBackgroundResource(living ? R.drawable.ns_anchor_living_bg : R.drawable.ns_anchor_rest_bg);
		NsApp.displayImage(holder.head, item.getHeadimage());
		// The else branch clears the listener because a recycled view may still carry the previous
		// row's handler.
		if (mCanManage && item.getIsManager() == 1) {
			holder.manage.setVisibility(View.VISIBLE);
			holder.manage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelManager(item);
				}
			});
		} else {
			holder.manage.setVisibility(View.GONE);
			holder.manage.setOnClickListener(null);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (living) {
					// Only these five fields are copied into a fresh AnchorInfo on each click.
					AnchorInfo anchor = new AnchorInfo();
					anchor.setUid(item.getUid());
					anchor.setRid(item.getRid());
					anchor.setNickname(item.getNickname());
					anchor.setHeadimage(item.getHeadimage());
					anchor.setStatus(item.getStatus());
					Utils.openLiveRoom(mActivity, anchor);
				} else {
					Utils.MakeToast(mActivity.getString(R.string.ns_anchor_not_living));
				}
			}
		});
		return convertView;
	}

	private void confirmDelManager(final AttentionAnchorBean.DataBean item) {
		new AlertDialog.Builder(mActivity)
				.setMessage(mActivity.getString(R.string.ns_del_manager_confirm, item.getNickname()))
				.setNegativeButton(R.string.ns_cancel, null)
				.setPositiveButton(R.string.ns_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener set, confirming does nothing.
						if (mDelManagerListener != null) {
							mDelManagerListener.onDelManager(item.getUid());
						}
					}
				})
				.show();
	}

	/**
	 * Holds a row's five views so that reused rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView head;
		TextView name;
		TextView level;
		TextView status;
		TextView manage;
	}
}
