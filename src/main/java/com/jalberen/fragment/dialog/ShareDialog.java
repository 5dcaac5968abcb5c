/*
 * Bottom sheet that shares one ShareBean as a link through the share library: one qqShare call and
 * two wxShare().shareUrlToWx calls that differ only in an int argument, 0 or 1, and in how the
 * thumbnail is rounded. getInstance serializes the bean into the arguments, and initData unpacks
 * it into title, content, link and image-URL fields that every click handler reads. For both wx
 * targets the thumbnail is first loaded with Glide inside an Observable that emits one Bitmap,
 * either the loaded image or the bundled logo_icon on failure, and the observer then starts the
 * share on the main thread. Every share outcome dismisses the dialog, and errors, refusals and
 * unsupported cases also show a toast.
 */
package com.jalberen.fragment.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalberen.R;
import com.jalberen.bean.ShareBean;
import com.jalberen.fragment.base.BaseDialogFragment;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.utils.DensityUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.Glide.gildeTransform.GlideRoundTransform;
import com.jalberen.utils.ToastUtil;
import com.zalvebex.library.SmartLibrary;
import com.zalvebex.library.login.inf.WxResultListener;
import com.zalvebex.library.share.inf.QQShareResultListener;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 分享弹窗
 */
public class ShareDialog extends BaseDialogFragment {
    //默认分享展示的图片
    public static String SHARE_DEFAULT = "http://images.company.example/ad_image/512_logo.png";

    /**
     * The three share rows and the cancel text from dialog_share; initView must find all four
     * before setListener attaches handlers to them.
     */
    private LinearLayout mLlQQShare;
    private LinearLayout mLlWXShare;
    private LinearLayout mLlWXTimelineShare;
    private TextView mTvShareCancel;

    /**
     * All five fields are set only in initData, and only from non-null arguments.
     * Otherwise the share calls below receive null title, content, link and image.
     */
    private ShareBean mShareBean;
    private String mShareFeedUrl;
    private String mContent;
    private String mTitle;
    private String mPhotoUrl;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void initView(View view) {

        mLlQQShare = view.findViewById(R.id.ll_QQ_share);
        mLlWXShare = view.findViewById(R.id.ll_WX_share);
        mLlWXTimelineShare = view.findViewById(R.id.ll_WX_timeline_share);
        mTvShareCancel = view.findViewById(R.id.tv_share_cancel);
    }

    /**
     * Stores the bean as a Serializable under "shareBean", the same key initData reads; a null
     * bean is stored as null.
     */
    public static ShareDialog getInstance(ShareBean shareBean) {
        ShareDialog share = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareBean", shareBean);
        share.setArguments(bundle);
        return share;
    }

    @Override
    protected void setListener() {

        mLlQQShare.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // The image is passed as a URL string here, so unlike the wx rows this path loads
                // no Bitmap itself. All three callbacks dismiss the dialog, and onError also
                // toasts the message the library reports.
                SmartLibrary.with(getContext()).share().qqShare().setTitle(mTitle).setContent(mContent)
                        .setImageUrl(false, mPhotoUrl).setTargetUrl(mShareFeedUrl).setCallbackListener(new QQShareResultListener() {
                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.toast("分享失败:" + msg);
                        dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                }).doShare(true);
            }
        });

        mLlWXShare.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(final View view) {
                // Wraps Glide's callback-based load in an Observable so the share below can take
                // the image as a value; the only signal it sends is a single onNext, either from
                // onResourceReady or from onLoadFailed.
                Observable.unsafeCreate(new Observable.OnSubscribe<Bitmap>() {

                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {

                        // Both transforms round corners by 6 dp, converted to pixels with
                        // DensityUtil.dip2px; the second transform call puts CenterCrop ahead of
                        // the rounding, so the image is cropped to the 350 by 350 override size
                        // before its corners are rounded.
                        RequestOptions requestOptions = new RequestOptions()
                                .transform(new RoundedCorners(DensityUtil.dip2px(mContext, 6)));
                        requestOptions.transform(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(mContext, 6)));

                        Glide.with(mContext)
                                .asBitmap()
                                .override(350, 350)
                                .apply(requestOptions)
                                .load(mPhotoUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        DriverLogUtils.e("Glide", "onResourceReady");
                                        subscriber.onNext(bitmap);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        DriverLogUtils.e("Glide", "onLoadFailed");
                                        // On a failed load the bundled logo_icon resource is
                                        // emitted instead, so the share still runs with a
                                        // thumbnail and the observer never receives an error from
                                        // this source.
                                        subscriber.onNext(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_icon));
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Bitmap>() {
                            // Completion and error are ignored; all the work happens in onNext,
                            // which is called once per tap.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                // Runs on the main thread because of observeOn, and passes link,
                                // title, content, the loaded or fallback Bitmap, the int 0 and
                                // true. Every listener outcome dismisses the dialog; the error,
                                // denied and unsupported outcomes toast first, with onError
                                // including the library's message.
                                SmartLibrary.with(getContext()).share().wxShare()
                                        .shareUrlToWx(mShareFeedUrl,
                                                mTitle,
                                                mContent,
                                                bitmap,
                                                0, true,
                                                new WxResultListener() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        dismissDialog();
                                                    }

                                                    @Override
                                                    public void onError(int code, String msg) {
                                                        ToastUtil.toast("分享失败:" + msg);
                                                        dismissDialog();
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        dismissDialog();
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        ToastUtil.toast("您已经拒绝");
                                                        dismissDialog();
                                                    }

                                                    @Override
                                                    public void onUnsupport() {
                                                        ToastUtil.toast("暂不支持该功能");
                                                        dismissDialog();
                                                    }
                                                });
                            }
                        });

            }
        });
        mLlWXTimelineShare.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(final View view) {
                Observable.unsafeCreate(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        // Same flow as the wx row above, except the rounding uses
                        // GlideRoundTransform with 8 after CenterCrop and is set on the request
                        // builder instead of through RequestOptions.
                        Glide.with(mContext)
                                .asBitmap()
                                .override(350, 350)
                                .load(mPhotoUrl)
                                .transform(new CenterCrop(), new GlideRoundTransform(mContext, 8))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        DriverLogUtils.e("Glide", "onResourceReady");
                                        subscriber.onNext(bitmap);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        DriverLogUtils.e("Glide", "onLoadFailed");
                                        subscriber.onNext(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_icon));
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Bitmap>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Bitmap bitmap) {
                                // Identical to the other shareUrlToWx call apart from passing 1
                                // where that one passes 0.
                                SmartLibrary.with(getContext()).share().wxShare()
                                        .shareUrlToWx(mShareFeedUrl,
                                                mTitle,
                                                mContent,
                                                bitmap,
                                                1, true, new WxResultListener() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        dismissDialog();
                                                    }

                                                    @Override
                                                    public void onError(int code, String msg) {
                                                        ToastUtil.toast("分享失败:" + msg);
                                                        dismissDialog();
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        dismissDialog();
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        ToastUtil.toast("您已经拒绝");
                                                        dismissDialog();
                                                    }

                                                    @Override
                                                    public void onUnsupport() {
                                                        ToastUtil.toast("暂不支持该功能");
                                                        dismissDialog();
                                                    }
                                                });
                            }
                        });
            }
        });

        // Closes the sheet without starting any share.
        mTvShareCancel.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    public void initData(View view, Bundle arguments) {
        // With null arguments every share field stays null. When arguments are present the bean
        // itself must be non-null, since its fields are read right after the cast without a check.
        if (arguments != null) {
            mShareBean = (ShareBean) arguments.getSerializable("shareBean");
            mShareFeedUrl = mShareBean.shareFeedUrl; //分享url
            mContent = mShareBean.content; //分享内容
            mTitle = mShareBean.title;
            // An empty or null title falls back to the content text, so a bean carrying only
            // content still gets a title.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = mContent; //分享标题
            }
            // photoUrl is treated as a relative path and appended to the image host prefix. When
            // photoUrl is empty or null, TextUtils.isEmpty is true and SHARE_DEFAULT replaces the
            // result; for null the concatenation would otherwise end in the text "null", so the
            // check must come after it and overwrite it.
            mPhotoUrl = "https://images.company.example" + mShareBean.photoUrl; //配图url
            if (TextUtils.isEmpty(mShareBean.photoUrl)) {
                mPhotoUrl = SHARE_DEFAULT;
            }
        }
    }

    @Override
    protected View getDialogView() {
        return null;
    }

    @Override
    protected int getDialogTheme() {
        return R.style.bottom_dialog_theme;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

}
