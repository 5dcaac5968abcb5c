/*
 * Lists received messages. Each row shows the sender's avatar and name, the time, the related
 * post's text and optional image, and, for comment messages, a prefixed comment line. Only the
 * post area ll_post_des is registered as a child click target.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.MessageBean;
import com.jalberen.utils.SpanUtils;
import com.jalberen.view.CircleUserImageView;

public class MyReceiveCommentAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    private Context mContext;

    public MyReceiveCommentAdapter(Context context) {
        super(R.layout.my_comment_item);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        ImageView view = helper.getView(R.id.iv_feedimage);
        // The post image is hidden when feedImage is empty; otherwise it is shown and loaded with
        // Glide, center-cropped.
        if (TextUtils.isEmpty(item.feedImage)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.feedImage).centerCrop().into(view);
        }
        //第一条顶部隐藏
        View line_view = helper.getView(R.id.v_line);
        // The divider is hidden on the first row only and restored on reused rows.
        if (helper.getLayoutPosition() == 0) {
            line_view.setVisibility(View.GONE);
        } else {
            line_view.setVisibility(View.VISIBLE);
        }

        TextView tv_comment = helper.getView(R.id.tv_comment);
        // Only messageType "2" writes comment text into tv_comment, and other types clear it. Comparing
        // from the literal side means a null type simply falls through.
        if ("2".equals(item.messageType)) {
            //回复
            if ("1".equals(item.commentType)) {
                // commentType "1" is shown as a reply with the prefix 回复了你, and any other value,
                // null included, as a comment with 评论了你; both are followed by commentContent.
                SpanUtils.with(tv_comment)
                        .append("回复了你 ")
                        .setForegroundColor(mContext.getResources().getColor(R.color.color_666666))
                        .append(item.commentContent)
                        .create();

            } else {
                SpanUtils.with(tv_comment)
                        .append("评论了你 ")
                        .setForegroundColor(mContext.getResources().getColor(R.color.color_666666))
                        .append(item.commentContent)
                        .create();
            }
        } else {
            // Clearing the text keeps a reused row from showing the comment line of an earlier
            // message.
            tv_comment.setText("");
        }

        helper.setText(R.id.tv_name,item.fromUserName);
        helper.setText(R.id.tv_time, item.updateDate);
        helper.setText(R.id.tv_content, item.feedContent);

        helper.addOnClickListener(R.id.ll_post_des);


        CircleUserImageView circleUserImageView = helper.getView(R.id.iv_head_icon);
        // The avatar view gets both the photo URL and the sender's user id.
        circleUserImageView.setUserInfo(item.fromUserPhotoUrl,item.fromUserId);
    }
}
