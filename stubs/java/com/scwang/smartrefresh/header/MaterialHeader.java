// Stand-in for MaterialHeader of SmartRefreshLayout 1.x (the library is not served by the package
// registries). A header holding a round spinner, shown while the content is pulled or refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar mSpinner;

    public MaterialHeader(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(INVISIBLE);
        addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The library's header grows and turns its circle with the pull distance. Here the spinner
     * only shows or hides.
     */
    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState newState) {
        // The spinner only runs while the header can be seen.
        mSpinner.setVisibility(newState == RefreshState.None ? INVISIBLE : VISIBLE);
    }
}
