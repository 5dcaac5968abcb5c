/*
 * Anchor search built on AnchorListFragment: it supplies the layout, URL, request parameter and
 * empty-state text, and holds the keyword they read. The keyword starts empty, so canLoad is false
 * and the empty text is the search hint until the user submits a non-empty query.
 */
package com.ixvavel.sixninexiu.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nineshow.nineshowsdk.R;

/**
 * 搜索主播：按昵称或房间号查找，结果按页加载。
 */
public class SearchFragment extends AnchorListFragment {

	private EditText searchEdit;
	/**
	 * Set only by search(), always to trimmed non-empty text.
	 */
	private String keyword = "";

	@Override
	protected int getLayoutId() {
		return R.layout.ns_live_search;
	}

	@Override
	protected String getUrl() {
		return "http://api.example/channel/main/search";
	}

	@Override
	protected void putParams(NSRequestParams params) {
		params.put("keyword", keyword);
	}

	@Override
	protected boolean canLoad() {
		return !TextUtils.isEmpty(keyword);
	}

	@Override
	protected String getEmptyText() {
		// The same empty area means two things: before any search it shows the hint, and after a
		// search it shows a "no results" message.
		return getString(TextUtils.isEmpty(keyword) ? R.string.ns_search_hint : R.string.ns_search_empty);
	}

	@Override
	protected void onViewReady() {
		searchEdit = (EditText) rootView.findViewById(R.id.et_search);
		rootView.findViewById(R.id.tv_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		rootView.findViewById(R.id.tv_search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before finishing, so it does not linger over the previous
				// screen.
				Utils.hiddenKeyBoard(getActivity());
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action starts a search; returning false for other actions
				// leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Blank or all-space input only shows a toast and keeps the previous keyword and results. For
	 * example, "  abc " becomes "abc".
	 */
	private void search() {
		String text = searchEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Utils.MakeToast(getString(R.string.ns_search_hint));
			return;
		}
		// Assigned before reload so that the loading methods, which read keyword, see the new
		// query.
		keyword = text;
		Utils.hiddenKeyBoard(getActivity());
		reload(false);
	}

	@Override
	public String getFragmentTag() {
		return "搜索";
	}
}
