package com.jalberen.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页中声明的“关注”tab页面类型；发布tab直接打开 PushActivity，不创建此页面
 */
public class AddFragment extends Fragment {
}
