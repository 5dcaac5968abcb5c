/*
 * Stands in for a widget of the live module's own library copies (lib.view), which were not
 * shipped with the project and which no registry serves under these names: a small working
 * replacement written from the module's calls.
 */
package com.ixvavel.sixninexiu.lib.view.FlowTagLayout;

import android.view.View;

/**
 * 标签点击监听。
 */
public interface OnTagClickListener {
	void onItemClick(FlowTagLayout parent, View view, int position);
}
