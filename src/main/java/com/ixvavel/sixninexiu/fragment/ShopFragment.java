/*
 * Shop page that lists fixed goods with prices and buys them over HTTP. Rows come from three
 * parallel arrays indexed by list position. A tap checks login, asks for confirmation, then sends
 * the item's id and price. A successful reply updates the shared user's money and redraws the
 * balance.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 商城（SubPageActivity 里的页面）：VIP、斗图卡、座驾，用秀币购买（shop/buy）；余额不足时提示去充值。
 * 参数 "toPage" 为打开时选中的一项（3 为斗图卡）。
 */
public class ShopFragment extends BasePagerFragment {

	public static final String BUY_URL = "https://api.live-shop.example/shop/buy";
	/** 商品：编号、名称、价格（秀币）。 */
	private static final int[] GOODS_ID = { 1, 2, 3, 4 };
	private static final String[] GOODS_NAME = { "VIP（30天）", "至尊VIP（30天）", "斗图卡（30天）", "座驾（30天）" };
	private static final int[] GOODS_PRICE = { 30000, 100000, 20000, 50000 };

	private TextView mBalance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ns_live_shop, container, false);
		mBalance = (TextView) view.findViewById(R.id.tv_shop_balance);
		// mBalance must be assigned before this call; a logged-out user sees a balance of 0.
		showBalance();
		ListView list = (ListView) view.findViewById(R.id.lv_shop_goods);
		String[] rows = new String[GOODS_ID.length];
		for (int i = 0; i < rows.length; i++) {
			// For example, index 2 gives "斗图卡（30天）    20000秀币".
			rows[i] = GOODS_NAME[i] + "    " + GOODS_PRICE[i] + "秀币";
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.ns_live_service_faq_item, R.id.tv_faq, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				confirm(position);
			}
		});
		// toPage is 1-based: toPage 3 scrolls to row index 2. 0, negative or out-of-range values
		// leave the list at the top.
		int toPage = getArguments() == null ? 0 : getArguments().getInt("toPage", 0);
		if (toPage > 0 && toPage <= GOODS_ID.length) {
			list.setSelection(toPage - 1);
		}
		view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return view;
	}

	private void showBalance() {
		long money = NsApp.mUserBase == null ? 0 : NsApp.mUserBase.getMoney();
		mBalance.setText(getString(R.string.live_zhifu_balance, money));
	}

	private void confirm(final int position) {
		// Buying needs a user, so a logged-out tap goes to login and no dialog is shown.
		if (NsApp.mUserBase == null) {
			Utils.startLogin(getActivity(), getString(R.string.live_login_more));
			return;
		}
		new AlertDialog.Builder(getActivity()).setMessage("购买 " + GOODS_NAME[position] + "，" + GOODS_PRICE[position] + "秀币？")
				.setNegativeButton("取消", null)
				.setPositiveButton("购买", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buy(position);
					}
				}).show();
	}

	private void buy(int position) {
		NSRequestParams params = new NSRequestParams();
		// Sends the id and price for the same position, taken from the static arrays.
		params.put("gid", GOODS_ID[position]);
		params.put("price", GOODS_PRICE[position]);
		NSAsyncHttpClient.getInstance().get(BUY_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The reply can arrive after the fragment has detached, so a null activity drops
				// it before any toast or dialog is shown.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(responseString);
					int code = json.optInt("code");
					// A reply of 200 without a data object still counts as success; the old money
					// is redrawn unchanged.
					if (code == 200) {
						JSONObject data = json.optJSONObject("data");
						if (data != null && NsApp.mUserBase != null) {
							NsApp.mUserBase.setMoney(data.optLong("money"));
						}
						showBalance();
						MyToast.MakeToast(getActivity(), "购买成功");
					} else if (code == 4301) {
						MyDialogs.showBuyWindow(getActivity());
					} else {
						MyToast.MakeToast(getActivity(), json.optString("message", "购买失败"));
					}
				} catch (Exception e) {
					MyToast.MakeToast(getActivity(), "购买失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				MyToast.MakeToast(getActivity(), "网络连接超时");
			}
		});
	}
}
