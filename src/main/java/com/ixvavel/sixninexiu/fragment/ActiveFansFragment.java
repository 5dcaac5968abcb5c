/*
 * Shows a banner of three fixed drawable images. Each page is built by BannerViewHolder, which
 * creates one center-cropped ImageView and later binds the drawable id for that position into it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.view.mzbanner.MZBannerView;
import com.ixvavel.sixninexiu.view.mzbanner.holder.MZHolderCreator;
import com.ixvavel.sixninexiu.view.mzbanner.holder.MZViewHolder;
import com.nineshow.nineshowsdk.R;

import java.util.Arrays;

/**
 * 真爱团的介绍：轮播真爱团的特权图。
 */
public class ActiveFansFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MZBannerView<Integer> banner = new MZBannerView<>(getActivity());
		// The banner is built in code, not from a layout, so it is given an id here; without one
		// the framework cannot save and restore its view state.
		banner.setId(R.id.banner);
		// The page data are the drawable resource ids themselves, which is why the banner's item
		// type is Integer.
		banner.setPages(Arrays.asList(R.drawable.true_love_ad_1, R.drawable.true_love_ad_2, R.drawable.true_love_ad_3),
				new MZHolderCreator<BannerViewHolder>() {
					@Override
					public BannerViewHolder createViewHolder() {
						return new BannerViewHolder();
					}
				});
		return banner;
	}

	/** 轮播的一页：一张特权图。 */
	public static class BannerViewHolder implements MZViewHolder<Integer> {

		/**
		 * This field is created in createView and reused by onBind, so a holder must have
		 * createView called before any onBind.
		 */
		private ImageView mImage;

		@Override
		public View createView(Context context) {
			mImage = new ImageView(context);
			mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return mImage;
		}

		@Override
		public void onBind(Context context, int position, Integer data) {
			mImage.setImageResource(data);
		}
	}
}
