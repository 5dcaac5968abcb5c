package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.jalberen.EventBus.EventBusUtil;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.bean.AllMsgCountBean;
import com.jalberen.bean.ConfigBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.fragment.AddFragment;
import com.jalberen.fragment.MessageFragment;
import com.jalberen.fragment.RadioFragment;
import com.jalberen.fragment.SquareFragment;
import com.jalberen.fragment.UserFragment;
import com.jalberen.fragment.dialog.AgreementDialog;
import com.jalberen.manager.CheckUpdateManager;
import com.jalberen.manager.ConfigManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.ActivityCollector;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.SpUtils;
import com.jalberen.utils.ToastUtil;
import com.jalberen.view.MainBottomView;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;
import com.melvirex.bean.PushInfo;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity {

    private AddFragment mFocusFragment;
    private SquareFragment mSquareFragment;
    private RadioFragment mRadioFragment;
    private MessageFragment mMessageFragment;
    private UserFragment mUserFragment;
    private PushInfo mPushInfo;
    private int mTabPosition = 0;
    private MainBottomView mMainBottomView;
    private TDLoginListener mTDLoginListener;
    private XmPlayerManager mPlayerManager;

    private MessageEvent<AllMsgCountBean> mMessageEvent = new MessageEvent<>(2236962);

    public static void start(Context context, int position, boolean isClearTop, PushInfo pushInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("pushInfo", pushInfo);

        DriverIntentUtil.redirect(context, MainActivity.class, isClearTop, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if (bundle != null) {
            mTabPosition = bundle.getInt("position");
            mPushInfo = bundle.getParcelable("pushInfo");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DriverLogUtils.e(TAG,"onNewIntent");
        initData();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAllMsgCount();
    }

    @Override
    protected void initViews() {
        mMainBottomView = findView(R.id.mbv_mainbottomview);
    }

    @Override
    protected void initObjects() {
        CheckUpdateManager.getInstance().checkUpdate(this, false, false, getSupportFragmentManager());
        mTDLoginListener = new TDLoginListener() {
            @Override
            public void stratLogin() {
                if (SpUtils.isLogin()) {
                    if (!TextUtils.isEmpty(CommonUtils.getToken()) && !TextUtils.isEmpty(CommonUtils.getUserId())) {
                        NsLive.loginIxvaVel(CommonUtils.getUserId(), CommonUtils.getToken());
                    } else {
                        LoginActivity.start(MainActivity.this, false);
                    }
                } else {
                    LoginActivity.start(MainActivity.this, false);
                }
            }

            @Override
            public void LoginResult(final int code, final String errorstr) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        DriverLogUtils.e("LoginResult", "code===" + code + "errorstr====" + errorstr);
                        DriverLogUtils.e("LoginResult", "Thread==" + Thread.currentThread().getName());
                        if (code == 200) {
                            SpUtils.setJiuXiuLogin(true);
                            ToastUtil.toast("登录成功");
                        } else if (code == 400) {
                            SpUtils.setJiuXiuLogin(false);
                            ToastUtil.toast("登录失败==" + errorstr);
                        } else if (code == 500) {
                            SpUtils.setJiuXiuLogin(false);
                            ToastUtil.toast("网络异常,请检查网络===" + errorstr);
                        } else {
                            SpUtils.setJiuXiuLogin(false);
                            ToastUtil.toast("登录异常，请稍后重试===" + errorstr);
                        }
                    }
                });
            }
        };
        NsLive.addLoginListener(mTDLoginListener);
        getConfig();
    }

    @Override
    protected void initData() {
        onTabSelected(mTabPosition);
        if (!SpUtils.isAgreement()) {
            AgreementDialog.getInstance().showDialog(getSupportFragmentManager(), "AgreementDialog");
        }
    }

    @Override
    protected void setListener() {
        mMainBottomView.setOnItemClickListener(new MainBottomView.ItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                onTabSelected(position);
            }
        });

        mMainBottomView.setItem(0);
    }

    private void onTabSelected(int position) {
        if (getSupportFragmentManager() != null && getSupportFragmentManager().isDestroyed()) {
            return;
        }
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            switch (position) {
                case 0:
                    hideFragments(transaction, position);
                    if (mSquareFragment == null) {
                        mSquareFragment = SquareFragment.newInstance();
                        transaction.add(R.id.fl_content, mSquareFragment);
                    } else {
                        transaction.show(mSquareFragment);
                    }
                    mMainBottomView.setBottomDes(position);
                    getAllMsgCount();
                    break;
                case 1:
                    hideFragments(transaction, position);
                    if (mRadioFragment == null) {
                        mRadioFragment = RadioFragment.newInstance();
                        transaction.add(R.id.fl_content, mRadioFragment);
                    } else {
                        transaction.show(mRadioFragment);
                    }
                    mMainBottomView.setBottomDes(position);
                    getAllMsgCount();
                    break;
                case 2:
                    DriverLogUtils.e(TAG, "FOUCE_TAB");
                    PushActivity.start(this, false);
                    mMainBottomView.setBottomDes(position);
                    getAllMsgCount();
                    break;
                case 3:
                    hideFragments(transaction, position);
                    if (mMessageFragment == null) {
                        mMessageFragment = MessageFragment.newInstance();
                        transaction.add(R.id.fl_content, mMessageFragment);
                    } else {
                        transaction.show(mMessageFragment);
                    }
                    mMainBottomView.setBottomDes(position);
                    break;
                case 4:
                    if (SpUtils.isLogin()) {
                        hideFragments(transaction, position);
                        if (mUserFragment == null) {
                            mUserFragment = UserFragment.newInstance();
                            transaction.add(R.id.fl_content, mUserFragment);
                        } else {
                            transaction.show(mUserFragment);
                        }
                        mMainBottomView.setBottomDes(position);
                    } else {
                        ToastUtil.toast(R.string.please_login);
                        LoginActivity.start(this, false);
                    }
                    getAllMsgCount();
                    break;
                default:
                    ToastUtil.toast("未知类型 :" + position);
                    break;
            }
            transaction.commitAllowingStateLoss();
        } catch (Throwable throwable) {
            DriverLogUtils.e(throwable, true);
        }
    }

    private void hideFragments(FragmentTransaction transaction, int tab) {
        if (null != mSquareFragment) {
            transaction.hide(mSquareFragment);
        }
        if (null != mRadioFragment) {
            transaction.hide(mRadioFragment);
        }
        if (null != mFocusFragment) {
            transaction.hide(mFocusFragment);
        }
        if (null != mMessageFragment) {
            transaction.hide(mMessageFragment);
        }
        if (null != mUserFragment) {
            transaction.hide(mUserFragment);
        }
    }

    @Override
    protected void onDestroy() {
        XmPlayerManager.release();
        CommonRequest.release();
        if (mTDLoginListener != null) {
            if (NsLive.loginListener == mTDLoginListener) {
                NsLive.addLoginListener(null);
            }
            mTDLoginListener = null;
        }
        CheckUpdateManager.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected boolean userContainTopTitleViewLayout() {
        return false;
    }

    /**
     * 获取未读总数
     */
    private void getAllMsgCount() {
        if (SpUtils.isLogin()) {
            addSubscription(ApiServiceFactory.createService(ApiService.class)
                    .getAllMsgCount()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<AllMsgCountBean>>(false) {

                        @Override
                        public void onSuccess(BaseResultDataInfo<AllMsgCountBean> resultDataInfo) {
                            super.onSuccess(resultDataInfo);
                            if (null != resultDataInfo && null != resultDataInfo.data) {
                                mMessageEvent.setData(resultDataInfo.data);
                                EventBusUtil.sendStickyEvent(mMessageEvent);
                                mMainBottomView.setMsgCount(CommonUtils.fillMsgCount(resultDataInfo.data.allCount));
                            }
                        }
                    }));
        } else {
            mMainBottomView.setMsgCount("");
        }

    }

    private long lastTime = 0;

    @Override
    public void onBackPressed() {
        long currTIme = System.currentTimeMillis();
        if (currTIme - lastTime < 2000) {
            ActivityCollector.removeAllActivity();
        } else {
            ToastUtil.toastCenter("请再按一次");
            lastTime = currTIme;
        }
    }

    /**
     * 获取全局配置信息
     */
    private void getConfig() {
        ApiServiceFactory.createService(ApiService.class).getConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<ConfigBean>>(true) {

                    @Override
                    public void onSuccess(BaseResultDataInfo<ConfigBean> info) {
                        super.onSuccess(info);
                        if (info != null) {
                            ConfigManager.getInstance().updateLocalConfig(info.data);
                        }
                    }
                });
    }
}
