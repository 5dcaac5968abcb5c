/*
 * Shows a two-page screen: a ViewPager holds a MyGuardFragment page and a GuardMeFragment page,
 * and two clickable header layouts act as its tabs. Tab clicks and page swipes both go through
 * setTabSelect, which recolors the tab labels, stores the index, sizes and shows the underline
 * under the chosen label, and moves the pager. The view tree is inflated once and cached in
 * rootView, so the pager, adapter and child fragments are built only on the first onCreateView of
 * an instance. The exit button finishes the host activity.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.widget.RippleImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 守护
 */
public class NewMyGuardFragment extends BasePagerFragment {

    private View rootView;
    private TextView tittle;
    private RippleImageButton exitBtn;
    private TextView tv_my_guard;
    private TextView tv_guard_me;
    private View guard_me_line, my_guard_line;
    private RelativeLayout myGuardLayout, guardMeLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private MyGuardFragment myGuardFragment;
    private GuardMeFragment guardMeFragment;

    private int currentIndex;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached rootView on later onCreateView calls keeps the same pager and child
        // fragments instead of inflating and wiring them again.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.myguard_layout,container,false);
            initViews(rootView);
        }

        return rootView;
    }



    private void initViews(View view){
        tv_guard_me = view.findViewById(R.id.tv_guard_me);
        tv_my_guard = view.findViewById(R.id.tv_my_guard);
        guard_me_line = view.findViewById(R.id.guard_me_line);
        my_guard_line = view.findViewById(R.id.my_guard_line);

        guardMeLayout = view.findViewById(R.id.rl_guard_me);
        myGuardLayout = view.findViewById(R.id.rl_my_guard);
        viewPager = view.findViewById(R.id.content_viewpager);
        exitBtn = (RippleImageButton) view.findViewById(R.id.left_btn);
        tittle = view.findViewById(R.id.title);

        tittle.setText("守护");

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so the check avoids a
                // NullPointerException on a late click.
                if (getActivity()!=null)
                getActivity().finish();
            }
        });

        myGuardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelect(0);
            }
        });

        guardMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(1);
            }
        });

        fragmentList = new ArrayList<>();
        myGuardFragment = new MyGuardFragment();
        guardMeFragment = new GuardMeFragment();

        // List order sets page positions: 0 is MyGuardFragment and 1 is GuardMeFragment, matching
        // the indices passed to setTabSelect by the tab click listeners.
        fragmentList.add(myGuardFragment);
        fragmentList.add(guardMeFragment);


        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reuse the tab-click path so label colors and underline follow the visible
                // page.
                setTabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The initial call also sizes and shows the underline for the first tab, which the layout
        // alone does not do.
        setTabSelect(0);

    }

    public void setTabSelect(int index){
        // Each label gets the selected color only when its own index matches; any index other than
        // 0 or 1 leaves both labels in the normal color.
        tv_my_guard.setTextColor(getResources().getColor( index ==0?R.color.public_selece_textcolor:R.color.live_tab_title_normal));
        tv_guard_me.setTextColor(getResources().getColor( index ==1?R.color.public_selece_textcolor:R.color.live_tab_title_normal));

        currentIndex = index;

        calculateIndexLength(index);

        viewPager.setCurrentItem(index);
    }

    /**
     * Serves pages straight from the supplied list, so getCount is the list size (two here) and
     * positions map directly to list indices.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Sets the chosen underline's width to the label length from Utils.getTextViewLength plus
     * Utils.dip2px(activity, 8); if those return 100 and 16, the line is 116 wide. The other
     * underline becomes INVISIBLE, which keeps its layout space. Indices other than 0 or 1 change
     * nothing.
     */
    public void calculateIndexLength(int index) {
        switch (index) {
            case 0:
                ViewGroup.LayoutParams params = my_guard_line.getLayoutParams();
                params.width = Utils.getTextViewLength(tv_my_guard, tv_my_guard.getText().toString()) + Utils.dip2px(getActivity(), 8);
                my_guard_line.setVisibility(View.VISIBLE);
                guard_me_line.setVisibility(View.INVISIBLE);
                // The params object was changed in place, and passing it back through
                // setLayoutParams requests a relayout so the new width takes effect.
                my_guard_line.setLayoutParams(params);

                break;


            case 1:

                ViewGroup.LayoutParams params1 = guard_me_line.getLayoutParams();
                params1.width = Utils.getTextViewLength(tv_guard_me, tv_guard_me.getText().toString()) + Utils.dip2px(getActivity(), 8);

                my_guard_line.setVisibility(View.INVISIBLE);
                guard_me_line.setVisibility(View.VISIBLE);

                guard_me_line.setLayoutParams(params1);
                break;

        }
    }
}
