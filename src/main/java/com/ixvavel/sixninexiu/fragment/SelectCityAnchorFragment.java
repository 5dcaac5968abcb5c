/*
 * Lists province names for the local-anchors page. Picking one writes it into the shared NsApp
 * state and closes the screen, leaving the reload to the page underneath.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nineshow.nineshowsdk.R;

/**
 * 同城页的城市（省份）选择：选中后记入 NsApp.province 并标记 isChangeCity，返回同城页时重新加载。
 */
public class SelectCityAnchorFragment extends BasePagerFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ns_live_select_city, container, false);
		TextView current = (TextView) rootView.findViewById(R.id.tv_current_city);
		// When no province has been chosen yet, "北京" is shown as the current city.
		current.setText(getString(R.string.ns_current_city, NsApp.province == null ? "北京" : NsApp.province));
		rootView.findViewById(R.id.tv_city_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Final so the click listener indexes the same array the adapter displays, which keeps
		// position and name aligned.
		final String[] provinces = Utils.getProvinceNames();
		ListView listView = (ListView) rootView.findViewById(R.id.lv_city);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.ns_live_city_item, R.id.tv_city_name, provinces));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The shared province is set before the flag, so whatever reacts to isChangeCity
				// already finds the new name.
				NsApp.province = provinces[position];
				NsApp.isChangeCity = true;
				getActivity().finish();
			}
		});
		return rootView;
	}

	@Override
	public String getFragmentTag() {
		return "选择城市";
	}
}
