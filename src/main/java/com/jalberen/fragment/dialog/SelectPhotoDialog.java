/*
 * Dialog subclass whose hooks all do nothing: getLayoutId returns 0, getDialogView returns null,
 * and initView, initData and setListener are empty.
 */
package com.jalberen.fragment.dialog;

import android.os.Bundle;
import android.view.View;

import com.jalberen.fragment.base.BaseDialogFragment;

/**
 * Description: 选择照片
 */
public class SelectPhotoDialog extends BaseDialogFragment {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData(View view, Bundle arguments) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected View getDialogView() {
        return null;
    }
}
