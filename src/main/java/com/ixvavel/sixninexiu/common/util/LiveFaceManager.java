/*
 * Emoji panel under the chat input, inflated from a ViewStub on the first showLiveFaceView and
 * only shown or hidden after that. The code list is filled once, at inflation, from the keys of
 * SmileyParser's smiley map, and each grid cell looks up its icon in the same map. Tapping a cell
 * inserts that code into the EditText at the cursor.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.nineshow.nineshowsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框下的表情面板：第一次打开时从 ViewStub 生成，点表情把表情代码插入输入框的光标处。
 */
public class LiveFaceManager {

	private final Context mContext;
	private final EditText mEditText;
	private final ViewStub mStub;
	private final List<String> mCodes = new ArrayList<String>();
	private View mFaceView;

	public LiveFaceManager(LiveBaseInterface fragment, Context context, EditText editText, ViewStub stub) {
		mContext = context;
		mEditText = editText;
		mStub = stub;
	}

	public void showLiveFaceView() {
		// Everything below runs only once. Later calls just make the view visible, so the code
		// list is never re-read from SmileyParser.
		if (mFaceView == null) {
			if (mStub == null) {
				return;
			}
			mStub.setLayoutResource(R.layout.live_face_grid);
			mFaceView = mStub.inflate();
			// Grid positions index this list, so its order is the key iteration order of the
			// smiley map at the moment of inflation.
			mCodes.addAll(SmileyParser.getInstance().getSmileys().keySet());
			GridView grid = (GridView) mFaceView.findViewById(R.id.live_face_grid);
			grid.setAdapter(new BaseAdapter() {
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
					// A recycled cell is reused only when it is an ImageView. A code with no icon
					// keeps whatever image the recycled cell had.
					ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
					Integer icon = SmileyParser.getInstance().getSmileys().get(mCodes.get(position));
					if (icon != null) {
						view.setImageResource(icon);
					}
					return view;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getSelectionStart returns -1 when the field has no selection, so it is
					// clamped to 0 and the code then goes at the start.
					int start = Math.max(0, mEditText.getSelectionStart());
					mEditText.getText().insert(start, mCodes.get(position));
				}
			});
		}
		mFaceView.setVisibility(View.VISIBLE);
	}

	/** 收起面板，原来开着时返回 true。 */
	public boolean goneFaceView() {
		if (mFaceView != null && mFaceView.getVisibility() == View.VISIBLE) {
			mFaceView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	public boolean getIsShow() {
		return mFaceView != null && mFaceView.getVisibility() == View.VISIBLE;
	}
}
