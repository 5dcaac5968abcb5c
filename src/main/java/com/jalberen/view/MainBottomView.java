/*
 * Builds the bottom bar in code. Each title gets an equal-width FrameLayout holding a centered
 * TextView, and a red badge is added to the fourth item. A tap only reports its position to the
 * listener. The highlighted tab changes only through setBottomDes, and setItem goes through the
 * same listener as a tap.
 */
package com.jalberen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberen.R;

/**
 * 首页底部的五个tab：广场、电台、发布、消息、我的（见 MainBottomViewType），消息tab带未读数
 */
public class MainBottomView extends LinearLayout {

    private static final String[] TITLES = {"广场", "电台", "发布", "消息", "我的"};

    /**
     * Indexed like TITLES, so position 0 is the first tab.
     */
    private final TextView[] mTabs = new TextView[TITLES.length];
    private TextView mMsgCountTv;
    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClickListener(int position);
    }

    public MainBottomView(Context context) {
        this(context, null);
    }

    public MainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        for (int i = 0; i < TITLES.length; i++) {
            // A final copy, so each click listener reports its own index.
            final int position = i;
            FrameLayout item = new FrameLayout(context);
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.addView(tab, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClickListener(position);
                    }
                }
            });
            mTabs[i] = tab;
            // Width 0 with weight 1 splits the bar evenly: on a 1080 px wide bar, each of the five
            // items gets 216 px.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mMsgCountTv = new TextView(context);
        mMsgCountTv.setTextColor(getResources().getColor(R.color.white));
        mMsgCountTv.setBackgroundColor(getResources().getColor(R.color.color_cb3435));
        mMsgCountTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The badge stays hidden until setMsgCount receives text. It is added to item 3, the
        // messages tab, aligned top-end so it sits over that item's corner.
        mMsgCountTv.setVisibility(GONE);
        ((FrameLayout) mTabs[3].getParent()).addView(mMsgCountTv,
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Starts with the first tab highlighted.
        setBottomDes(0);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 选中某个tab，与点击它相同
     */
    public void setItem(int position) {
        // Does not change the highlight itself, and does nothing when no listener is set.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClickListener(position);
        }
    }

    /**
     * 选中的tab文字高亮
     */
    public void setBottomDes(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // Every other tab is reset, so exactly one tab is highlighted for positions 0 to 4.
            // Any other position leaves none highlighted.
            mTabs[i].setTextColor(getResources().getColor(i == position ? R.color.color_00BE06 : R.color.color_666666));
        }
    }

    public void setMsgCount(String msgCount) {
        mMsgCountTv.setText(msgCount);
        // An empty string hides the badge; CommonUtils.fillMsgCount returns exactly that for zero
        // or invalid counts.
        mMsgCountTv.setVisibility(TextUtils.isEmpty(msgCount) ? GONE : VISIBLE);
    }
}
