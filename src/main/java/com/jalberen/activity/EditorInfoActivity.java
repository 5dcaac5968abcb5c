/*
 * Lets the signed-in user edit their profile: avatar, nickname, gender, platform, birthday and
 * city. The current values come from the UserInfoBean passed to start, or are fetched from
 * UserInfoManager when none was passed. Each row opens a picker, a dialog or another screen. A
 * choice is sent through updateUserInfo with only that field filled and empty strings for the
 * rest, and the labels change only in its success callback. The platform and city lists are loaded
 * from ApiService when a picker is opened, and mQuanDes and mCityName are set before the update so
 * the callback can display them.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.bean.PlatformBean;
import com.jalberen.bean.UserInfoBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.bean.response.CityInfoListResponse;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.fragment.dialog.SexDialog;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.ImageUploadManager;
import com.jalberen.manager.PickerViewManager;
import com.jalberen.manager.UpdateUserInfoManager;
import com.jalberen.manager.UserInfoManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.Glide.GlideEngine;
import com.jalberen.utils.ToastUtil;
import com.jalberen.utils.upload.callback.SimpleAliYunUploadCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditorInfoActivity extends BaseActivity {
    private RelativeLayout mBrithdayLayoutRl;
    private RelativeLayout mLocatonLayoutRl;
    private RelativeLayout mQuanLayoutRl;
    private RelativeLayout mSexLayoutRl;
    private RelativeLayout mNameLayoutRl;
    private TextView mIconTv;
    private ImageView mIconIv;
    private TextView mTvName;
    private TextView mTvSex;
    private TextView mTvQuan;
    private TextView mTvBirthday;
    private TextView mTvChangeIcon;
    private TextView mTvLocation;
    private SexDialog sexDialogInstance;
    private ImageView mUserHeadiconIv;
    /**
     * Platforms from the last getQuanList response. Entry i lines up with name i in
     * mSelectedQuanLists, so a picker index maps straight to a platform.
     */
    private List<PlatformBean> mQuanData = new ArrayList<>();//平台数据
    private List<CityInfoListResponse> mProvinceDatas;
    /**
     * cityDatas.get(p) holds the cities of mProvinceDatas.get(p). This nested shape lets the
     * address picker drive its second column from the first.
     */
    private ArrayList<ArrayList<CityInfoListResponse.CityBean>> cityDatas;
    /**
     * Holds "1" or "2" as last set by setSex, and is given to SexDialog when the dialog is first
     * built.
     */
    private String mGender;
    /**
     * Platform names shown in the options picker, rebuilt from mQuanData on each successful load.
     */
    private ArrayList<String> mSelectedQuanLists = new ArrayList<>();
    private UserInfoBean mMyInfo;
    private OptionsPickerView pvCustomOptions;
    /**
     * Request code for the photo chooser, matched in onActivityResult.
     */
    private static final int REQUEST_PHOTO_CHOOSER_CODE = 0X00000001;
    /**
     * Label of the chosen platform. It is written when the user picks, before the update request,
     * and shown by the update's success callback.
     */
    private String mQuanDes;
    /**
     * Name of the chosen city, set the same way as mQuanDes and shown by the update's success
     * callback.
     */
    private String mCityName;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_editor_info;
    }

    /**
     * Puts the profile under "myInfo", which parseBundle reads back. If the bean is null, initData
     * fetches the profile from the server instead.
     */
    public static void start(Context stater, boolean isFinish, UserInfoBean userInfoBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("myInfo", userInfoBean);
        DriverIntentUtil.redirect(stater, EditorInfoActivity.class, isFinish, bundle);
        if (stater instanceof Activity) {
            ((Activity) stater).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if (null != bundle) {
            mMyInfo = bundle.getParcelable("myInfo");
        }
    }

    @Override
    protected void initViews() {
        mBrithdayLayoutRl = findView(R.id.rl_brithday_layout);
        mLocatonLayoutRl = findView(R.id.rl_location_layout);
        mQuanLayoutRl = findView(R.id.rl_quan_layout);
        mSexLayoutRl = findView(R.id.rl_sex_layout);
        mNameLayoutRl = findView(R.id.rl_name_layout);
        mIconTv = findView(R.id.tv_change_icon);
        mIconIv = findView(R.id.iv_go);
        mTvChangeIcon = findViewById(R.id.tv_change_icon);
        mTvName = findViewById(R.id.tv_name);
        mTvSex = findViewById(R.id.tv_sex);
        mTvQuan = findViewById(R.id.tv_quan);
        mTvBirthday = findViewById(R.id.tv_birthday);
        mTvLocation = findViewById(R.id.tv_location);
        mUserHeadiconIv = findViewById(R.id.iv_head_icon);
    }

    @Override
    protected void initObjects() {
        setTitle("编辑资料");
    }

    @Override
    protected void initData() {
        // Uses the passed profile when there is one, which saves a request; otherwise it loads the
        // profile, showing a dialog while it waits.
        if (null != mMyInfo) {
            setUserInfo(mMyInfo);
        } else {
            getUserInfo();
        }

    }

    @Override
    protected void setListener() {
        mBrithdayLayoutRl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // A picked date is formatted by getTime and sent as the birthday, with every other
                // field left empty.
                PickerViewManager.getInstance().showTimePicker(EditorInfoActivity.this, new PickerViewManager.SimplePickerViewCallBack() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        updateUserInfo("", "", "", getTime(date), "", "");
                    }
                });
            }
        });
        mLocatonLayoutRl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                getCityInfoList();
            }
        });
        mQuanLayoutRl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Fetches the platform list when either the cached names or the cached platforms
                // are empty; otherwise it reopens the picker from the cache without a request.
                if (null == mSelectedQuanLists || mSelectedQuanLists.size() <= 0 || null == mQuanData || mQuanData.size() <= 0) {
                    getQuanList();
                } else {
                    showQuan(mSelectedQuanLists);
                }
            }
        });
        mSexLayoutRl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // The dialog is built on the first tap and reused after that, so it gets the value
                // mGender had at that moment.
                if (null == sexDialogInstance) {
                    sexDialogInstance = SexDialog.getInstance(mGender, new SexDialog.SexCallBackListener() {
                        @Override
                        public void onSelecte(String gender) {
                            updateUserInfo("", gender, "", "", "", "");
                        }
                    });
                }
                sexDialogInstance.showDialogForPermission(getSupportFragmentManager(), "SexDialog");
            }
        });
        mNameLayoutRl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // The nickname is edited on its own screen; a result with code 546 carrying a
                // nick_name extra is handled in onActivityResult.
                NickNameActivity.start(EditorInfoActivity.this, false, 273);
            }
        });
        mIconTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // The chosen image path comes back in the "photo" extra under
                // REQUEST_PHOTO_CHOOSER_CODE.
                PhotoChooserActivity.startForResult(EditorInfoActivity.this, false, false, REQUEST_PHOTO_CHOOSER_CODE);
            }
        });
        mIconIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the photo request, only RESULT_OK with an intent continues. An empty path is logged
        // as a NullPointerException and nothing is uploaded; a non-empty path is uploaded.
        if (requestCode == REQUEST_PHOTO_CHOOSER_CODE) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    String photo = data.getStringExtra("photo");
                    if (TextUtils.isEmpty(photo)) {
                        DriverLogUtils.e(TAG, new NullPointerException("Avatar is null or empty"));
                        return;
                    } else {
                        upload(photo);
                    }
                }
            }
        }
        else if (resultCode==546){
            String stringExtra = data.getStringExtra("nick_name");
            if (!TextUtils.isEmpty(stringExtra)) {
                mTvName.setText(stringExtra);
            }
        }
    }

    /**
     * The loading dialog stays up for the whole upload. On success the returned URL is sent as the
     * photo field alone; on failure a toast is shown and the profile is not changed.
     */
    private void upload(String photo) {
        showDialog();
        ImageUploadManager.getInstance().uploadAvatar(photo, new SimpleAliYunUploadCallBack() {
            @Override
            public void onSuccess(String bucketName, String objectKey, String url) {
                hideDialog();
                DriverLogUtils.e("uploadImage", "bucketName===" + bucketName + "==url===" + url);
                // Only the avatar URL is filled, so the success callback reloads the round avatar
                // and leaves the text labels as they were.
                updateUserInfo("", "", "", "", "", url);
            }

            @Override
            public void onFail(Throwable e, String errorMsg) {
                DriverLogUtils.e("uploadImage", "onFail===");
                hideDialog();
                ToastUtil.toast("更新失败,请稍后重试");
            }

        });
    }

    /**
     * Formats the picked date as a four-digit year, a two-digit month and a two-digit day joined
     * by dashes, using the device's default time zone.
     */
    private String getTime(Date date) {
        DriverLogUtils.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Loads the current user's profile by the id from CommonUtils. The dialog opens in onBefore
     * and closes on both success and error. The views are filled only when both the response and
     * its myInfo are present.
     */
    private void getUserInfo() {
        UserInfoManager.getInstance().getUserInfo(CommonUtils.getUserId(), new UserInfoManager.UserInfoCallBack() {
            @Override
            public void onBefore() {
                showDialog();
            }

            @Override
            public void onSuccess(UserResponse userResponse) {
                hideDialog();
                if (null != userResponse) {
                    if (null != userResponse.myInfo) {
                        setUserInfo(userResponse.myInfo);
                    }
                }
            }

            @Override
            public void onError(String error) {
                hideDialog();
            }
        });
    }

    /**
     * Callers fill only the field that changed. On success, each text label is refreshed only if
     * its value is not empty. For example, a birthday pick updates mTvBirthday and leaves mTvName
     * alone. setSex("") changes nothing, and the platform and city labels are rewritten from
     * mQuanDes and mCityName, which hold the last loaded or chosen values.
     */
    private void updateUserInfo(final String nickName, final String gender, final String quanId, final String birthday, final String location, final String photoUrl) {
        UpdateUserInfoManager.getInstance().updateUserInfo(this, nickName, gender, quanId, birthday, location, photoUrl, new UpdateUserInfoManager.UpdateUserInfoCallBack() {

            @Override
            public void onSuccess() {
                if (!TextUtils.isEmpty(nickName)) {
                    mTvName.setText(nickName);
                }
                if (!TextUtils.isEmpty(birthday)) {
                    mTvBirthday.setText(birthday);
                }
                if (!TextUtils.isEmpty(photoUrl)) {
                    GlideEngine.getInstance().loadCircle(EditorInfoActivity.this, photoUrl, mUserHeadiconIv);
                }
                setSex(gender);
                mTvQuan.setText(mQuanDes);
                mTvLocation.setText(mCityName);
            }
        });
    }

    /**
     * Copies platformName and cityName into mQuanDes and mCityName, so later updates of other
     * fields show them again unchanged.
     */
    private void setUserInfo(UserInfoBean bean) {
        if (null != bean) {
            mTvName.setText(bean.name);
            setSex(bean.gender);
            mQuanDes = bean.platformName;
            mTvQuan.setText(mQuanDes);
            mTvBirthday.setText(bean.birthDay);
            mCityName = bean.cityName;
            mTvLocation.setText(mCityName);
            // Loads the avatar through Glide as a circle into the head icon view.
            GlideEngine.getInstance().loadCircle(this, bean.photoUrl, mUserHeadiconIv);
        }
    }

    /**
     * Only "1" and "2" are recognised. Any other value, including an empty string, leaves both the
     * label and mGender as they were.
     */
    private void setSex(String gender) {
        if ("1".equals(gender)) {
            mTvSex.setText("男");
            mGender = "1";
        } else if ("2".equals(gender)) {
            mTvSex.setText("女");
            mGender = "2";
        }
    }


    /**
     * The picker shows platform names. The chosen index options1 is used in both
     * mSelectedQuanLists and mQuanData, which relies on getQuanList filling them in the same
     * order. mQuanDes is set before the request so the success callback can show it.
     */
    private void showQuan(List<String> selectedQuanLists) {
        PickerViewManager.getInstance().showOptionsPicker(this, "选择平台", selectedQuanLists, new PickerViewManager.SimplePickerViewCallBack() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                super.onOptionsSelect(options1, option2, option3, v);
                mQuanDes = mSelectedQuanLists.get(options1);
                PlatformBean bean = mQuanData.get(options1);
                if (null != bean) {
                    // Sends only the platform id; the label changes once the update succeeds.
                    updateUserInfo("", "", bean.id, "", "", "");
                } else {
                    ToastUtil.toast(R.string.data_error);
                }
            }
        });
    }

    /**
     * Shows a dialog and fetches every platform. On success it replaces the cached platforms,
     * rebuilds the name list in the same order and opens the picker. A null list shows a
     * data-error toast instead. The dialog is hidden on success, on exception and on data error.
     */
    private void getQuanList() {
        showDialog();
        Observable<BaseResultDataList<PlatformBean>> allPlatform = ApiServiceFactory.createService(ApiService.class).getAllPlatform();
        addSubscription(allPlatform.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<PlatformBean>>(true) {
                    @Override
                    public void onSuccess(BaseResultDataList<PlatformBean> data) {
                        super.onSuccess(data);
                        hideDialog();
                        mQuanData = data.data;
                        if (null != mQuanData) {
                            // Clears the names before adding new ones so that no stale entries
                            // shift the index match with mQuanData.
                            mSelectedQuanLists.clear();
                            for (PlatformBean platformBean : mQuanData) {
                                mSelectedQuanLists.add(platformBean.platformName);
                            }
                            showQuan(mSelectedQuanLists);
                        } else {
                            ToastUtil.toast(R.string.data_error);
                        }
                    }

                    @Override
                    public void onException(String msg) {
                        super.onException(msg);
                        hideDialog();
                    }

                    @Override
                    public void onDataError(BaseResultDataList<PlatformBean> data, String msg) {
                        super.onDataError(data, msg);
                        hideDialog();
                    }
                }));
    }

    /**
     * Fetches the province and city list on every tap, without caching, and then opens the
     * two-column address picker.
     */
    private void getCityInfoList() {
        showDialog();
        Observable<BaseResultDataList<CityInfoListResponse>> cityInfoList = ApiServiceFactory.createService(ApiService.class).getCityInfoList();
         addSubscription(cityInfoList.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<CityInfoListResponse>>(true) {
                    @Override
                    public void onSuccess(BaseResultDataList<CityInfoListResponse> data) {
                        super.onSuccess(data);
                        hideDialog();
                        mProvinceDatas = data.data;
                        // Copies each province's cityInfoList into its own ArrayList, the type the
                        // picker takes. For example, provinces with 3 and 1 cities give [[c1, c2,
                        // c3], [c4]].
                        cityDatas = new ArrayList<>();
                        for (int i = 0; i < mProvinceDatas.size(); i++) {
                            ArrayList<CityInfoListResponse.CityBean> cityBeans = new ArrayList<>();
                            for (int j = 0; j < mProvinceDatas.get(i).cityInfoList.size(); j++) {
                                cityBeans.add(mProvinceDatas.get(i).cityInfoList.get(j));
                            }
                            cityDatas.add(cityBeans);
                        }
                        PickerViewManager.getInstance().showAddPicker(EditorInfoActivity.this, new PickerViewManager.SimplePickerViewCallBack() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                                // Skips the selection when there are no provinces or the chosen
                                // province has no cities. Otherwise it takes the city at option2
                                // within province options1; the third column is not used.
                                if (cityDatas.size() > 0 && cityDatas.get(options1).size() > 0) {
                                    String cityId = cityDatas.get(options1).get(option2).cityId;
                                    // The city name is stored before the request so the update's
                                    // success callback can show it in mTvLocation.
                                    mCityName = cityDatas.get(options1).get(option2).cityName;
                                    updateUserInfo("", "", "", "", cityId, "");
                                }
                            }
                        }, mProvinceDatas, cityDatas);
                    }

                    @Override
                    public void onException(String msg) {
                        super.onException(msg);
                        hideDialog();
                    }

                    @Override
                    public void onDataError(BaseResultDataList<CityInfoListResponse> data, String msg) {
                        super.onDataError(data, msg);
                        hideDialog();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Releases the upload and update managers before the activity itself is torn down.
        ImageUploadManager.getInstance().onDestory();
        UpdateUserInfoManager.getInstance().onDestory();
        super.onDestroy();
    }
}
