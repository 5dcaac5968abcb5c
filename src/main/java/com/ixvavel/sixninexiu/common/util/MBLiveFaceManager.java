/*
 * Builds the emoji panel in code inside the panel's live_face_layout: a row of four tab labels, a
 * locked-hint text and a seven-column grid. selectface refills one shared code list for the chosen
 * tab and refreshes the grid. Tapping a cell inserts its code at the cursor. The face tab, and the
 * VIP tab for VIP users, show SmileyParser's smileys; the other tabs show only a hint.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框下的表情面板（面板里的 live_face_layout）：分页为表情、VIP 表情、彩条、斗图。
 * 点表情把表情代码插入输入框的光标处；VIP 表情只有 VIP 能用，彩条和斗图要先在商城开通。
 */
public class MBLiveFaceManager {

	public static final int TAB_FACE = 0;
	public static final int TAB_VIP_FACE = 1;
	public static final int TAB_CAITIAO = 2;
	public static final int TAB_DOUTU = 3;

	/**
	 * The array order is the tab index, because each label passes its loop position to selectface.
	 * TAB_FACE through TAB_DOUTU must match positions 0 to 3.
	 */
	private static final int[] TAB_NAMES = { R.string.mb_face_tab_face, R.string.mb_face_tab_vip, R.string.mb_face_tab_caitiao,
			R.string.mb_face_tab_doutu };

	private final Context mContext;
	private final EditText mEditText;
	private final LinearLayout mFaceLayout;
	private final List<String> mCodes = new ArrayList<String>();
	private GridView mGrid;
	private TextView mLocked;
	private FaceAdapter mAdapter;
	private int mTab = TAB_FACE;

	public MBLiveFaceManager(LiveBaseInterface baseInterface, Context context, EditText editText,
			KPSwitchFSPanelFrameLayout panel, boolean isChat) {
		mContext = context;
		mEditText = editText;
		// Without a panel or layout nothing is built, and selectface then only records the tab.
		mFaceLayout = panel == null ? null : (LinearLayout) panel.findViewById(R.id.live_face_layout);
		if (mFaceLayout != null) {
			build();
			selectface(TAB_FACE);
		}
	}

	private void build() {
		// Existing children are removed first, so building again never stacks a second tab row.
		mFaceLayout.removeAllViews();
		LinearLayout tabs = new LinearLayout(mContext);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			final int tab = i;
			TextView tabView = new TextView(mContext);
			tabView.setText(TAB_NAMES[i]);
			tabView.setTextColor(0xffffffff);
			int pad = Utils.dip2px(mContext, 8);
			tabView.setPadding(pad, pad, pad, pad);
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectface(tab);
				}
			});
			tabs.addView(tabView);
		}
		mFaceLayout.addView(tabs);
		mLocked = new TextView(mContext);
		mLocked.setTextColor(0xffcccccc);
		mLocked.setVisibility(View.GONE);
		mFaceLayout.addView(mLocked);
		mGrid = new GridView(mContext);
		mGrid.setNumColumns(7);
		mAdapter = new FaceAdapter();
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				insert(mCodes.get(position));
			}
		});
		mFaceLayout.addView(mGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 切到某一页表情（TAB_FACE 等）。
	 */
	public void selectface(int tab) {
		// The tab is recorded even when nothing was built, so getSelectedTab always reports the
		// last request.
		mTab = tab;
		if (mFaceLayout == null) {
			return;
		}
		mCodes.clear();
		String locked = null;
		if (tab == TAB_FACE) {
			mCodes.addAll(SmileyParser.getInstance().getSmileys().keySet());
		} else if (tab == TAB_VIP_FACE) {
			// Unlocked only for a logged-in user with vipId above 0; the tab then shows the same
			// smiley set as the face tab. Otherwise the grid is empty and the VIP hint shows.
			if (NsApp.mUserBase != null && NsApp.mUserBase.getVipId() > 0) {
				mCodes.addAll(SmileyParser.getInstance().getSmileys().keySet());
			} else {
				locked = mContext.getString(R.string.mb_face_vip_only);
			}
		} else {
			// Caitiao, doutu and any other index always show the shop hint with an empty grid.
			locked = mContext.getString(R.string.mb_face_need_shop);
		}
		mLocked.setVisibility(locked == null ? View.GONE : View.VISIBLE);
		mLocked.setText(locked);
		mAdapter.notifyDataSetChanged();
	}

	public int getSelectedTab() {
		return mTab;
	}

	private void insert(String code) {
		if (mEditText == null) {
			return;
		}
		// A selection of -1 is clamped to 0, so the code goes at the start.
		int start = Math.max(0, mEditText.getSelectionStart());
		mEditText.getEditableText().insert(start, code);
	}

	private class FaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCodes.size();
		}

		@Override
		public Object getItem(int position) {
			return mCodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused only when they are ImageViews. The 32 dp size is applied
			// on every bind.
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
			int size = Utils.dip2px(mContext, 32);
			view.setLayoutParams(new GridView.LayoutParams(size, size));
			Integer res = SmileyParser.getInstance().getSmileys().get(mCodes.get(position));
			if (res != null) {
				view.setImageResource(res);
			}
			view.setContentDescription(mCodes.get(position));
			return view;
		}
	}
}
