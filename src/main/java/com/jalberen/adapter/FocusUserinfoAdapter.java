/*
 * Binds followable users into rows showing name, platform name, post count and avatar, with the
 * follow button registered as a child click target.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.FocusUserInfoBean;
import com.jalberen.view.CircleUserImageView;

public class FocusUserinfoAdapter extends BaseQuickAdapter<FocusUserInfoBean, BaseViewHolder> {

    private Context mContext;

    public FocusUserinfoAdapter(Context context) {
        super(R.layout.focus_person_item);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FocusUserInfoBean item) {
        if (item != null) {
            // Name and platform name are trimmed, so whitespace around them in the data is not
            // shown.
            helper.setText(R.id.tv_title, item.name.trim());
            helper.setText(R.id.tv_platfor_name,item.platformName.trim());
            // Every bound row shows the follow button and hides the already-followed label,
            // whatever the item holds.
            helper.setVisible(R.id.tv_focus, true);
            helper.setVisible(R.id.tv_alread_focus, false);
            helper.addOnClickListener(R.id.tv_focus);
            TextView textView=helper.getView(R.id.tv_feed_count);
            // feedCount fills the placeholder of the focus_push_num_book string resource.
            String string = mContext.getString(R.string.focus_push_num_book, item.feedCount);
            textView.setText(string);
            ((CircleUserImageView) helper.getView(R.id.iv_head_icon)).setUserInfo(item.photoUrl,item.userId);
        }
    }
}
