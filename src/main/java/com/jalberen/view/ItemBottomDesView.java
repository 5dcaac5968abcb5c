/*
 * A FrameLayout bottom bar for a list item. It shows a platform name and counters for like,
 * comment, share and collect, fills them from a CommonListItemBean, and reports taps to one
 * registered listener as a numeric type code. Each constructor chains to init. init inflates the
 * layout, looks up the TextViews, adds the inflated tree as a child, and then attaches the click
 * handlers.
 */
package com.jalberen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.inf.SimpleClickListener;

public class ItemBottomDesView extends FrameLayout {

    private TextView mTvPlatName;
    private TextView mTvZan;
    private TextView mTvSpeak;
    private TextView mTvShare;
    private TextView mTvShore;

    public ItemBottomDesView(Context context) {
        this(context, null);
    }

    public ItemBottomDesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemBottomDesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The order matters: setListener dereferences the TextView fields, so it must run after
     * initViewInternal has assigned them, or it throws a NullPointerException.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View inflate = inflateLayout(context);
        initViewInternal(inflate, context);

        setListener();
    }

    /**
     * The lookups run on the inflated root before it is attached. Each id must exist in the layout
     * and be a TextView, or the cast fails. mTvShore is bound to tv_store.
     */
    private void initViewInternal(View inflate, Context context) {
        mTvPlatName = (TextView) inflate.findViewById(R.id.tv_plat_name);
        mTvZan = (TextView) inflate.findViewById(R.id.tv_zan);
        mTvSpeak = (TextView) inflate.findViewById(R.id.tv_speak);
        mTvShare = (TextView) inflate.findViewById(R.id.tv_share);
        mTvShore = (TextView) inflate.findViewById(R.id.tv_store);
        addView(inflate);
    }

    public void setCommentDes(String commentDes) {
        mTvSpeak.setText(commentDes);
    }

    /**
     * A null item leaves every view as it was. Both branches of each flag set an icon, so a view
     * reused for another item never keeps the previous item's state. The share view's text is not
     * touched here.
     */
    public void bindData(CommonListItemBean item) {
        if (item != null){

            mTvShore.setText(item.collectCount);
            setCommentDes(item.commentCount);
            mTvZan.setText(item.favourCount);

            if(item.favourDone){
                Drawable drawable = getResources().getDrawable(R.mipmap.bottom_zan_selected);
                // setCompoundDrawables draws using the drawable's existing bounds, so without this
                // call the icon has zero size. For example, a 40x40 minimum size gives bounds of
                // 0,0,40,40.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                mTvZan.setCompoundDrawables(drawable,null,null,null);
            }else{
                Drawable drawable = getResources().getDrawable(R.mipmap.bottom_zan_unselected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                mTvZan.setCompoundDrawables(drawable,null,null,null);
            }
            if(item.collectDone){
                Drawable drawable = getResources().getDrawable(R.mipmap.bottom_store_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                mTvShore.setCompoundDrawables(drawable,null,null,null);
            }else{
                Drawable drawable = getResources().getDrawable(R.mipmap.bottom_store_unselected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                mTvShore.setCompoundDrawables(drawable,null,null,null);
            }

            // GONE rather than INVISIBLE, so an item with no community name takes no space for it.
            if(TextUtils.isEmpty(item.communityName)){
                mTvPlatName.setVisibility(GONE);
            }else{
                mTvPlatName.setVisibility(VISIBLE);
                mTvPlatName.setText(item.communityName);
            }
        }
    }

    public interface ItemClickListener {
        /**
         *
         * @param type 0表示赞，1表示评论，2表示分享，3表示收藏
         */
        void onItemClickListener(int type,TextView textView);
    }

    /**
     * Only one listener is held, and a later call replaces it. While it is null, taps are ignored.
     * The field is read at click time, so it can be set before or after bindData.
     */
    private ItemClickListener itemClickListener;
    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    private void setListener() {
        // Each handler passes its own code and the tapped TextView, matching the mapping
        // documented on ItemClickListener.
        mTvZan.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClickListener(0,mTvZan);
                }
            }
        });
        mTvShare.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClickListener(2,mTvShare);
                }
            }
        });
        mTvSpeak.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClickListener(1,mTvSpeak);
                }
            }
        });
        mTvShore.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClickListener(3,mTvShore);
                }
            }
        });
    }

    /**
     * 响应用户行为
     */
    private void userAction() {
    }

    /**
     * 加载布局文件
     */
    protected View inflateLayout(Context context) {
        // The layout is inflated with a null root, so the XML root's layout_ attributes are not
        // applied. addView then gives it FrameLayout's default match-parent params. A subclass
        // overriding this method must supply the same view ids.
        return View.inflate(context, R.layout.bottom_des_item, null);
    }
}
