/*
 * Shows a list of report reasons with a single check mark. The checked row is kept as an index
 * into the data and moved with updateCheckIndex.
 */
package com.jalberen.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;

public class ReportAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means no row is checked.
     */
    private int checkIndex=-1;
    public ReportAdapter() {
        super(R.layout.item_report);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        try {
            View lineView=helper.getView(R.id.v_line);
            if (helper.getLayoutPosition() == 0) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.content_textView, item);

            // Rows are matched by the first index of an equal string, so rows with the same text
            // all use the first one's index.
            if (checkIndex==mData.indexOf(item)){
                helper.setImageResource(R.id.check_imageView, R.mipmap.car_group_check);

            }else {
                helper.setImageResource(R.id.check_imageView, R.mipmap.car_group_uncheck);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All rows are rebound, because both the old and the new checked row must change their image.
     */
    public void updateCheckIndex(int index){
        checkIndex=index;
        notifyDataSetChanged();
    }

    public String getCurrentCheckedContent(){
        String  currentCheckContent=null;
        // Returns null when nothing is checked or the index lies outside the current data, for
        // example after the list shrinks.
        if (mData!=null && checkIndex>=0 && checkIndex<mData.size()){
            currentCheckContent=  mData.get(checkIndex);
        }
        return  currentCheckContent;
    }
}
