/*
 * Screen for composing a post with a title, body text, up to nine photos and an optional
 * community, then sending it to the server. Photos chosen in the EasyPhotos album are kept in one
 * list that the grid adapter also displays, and the delete and add cells edit that same list. On
 * publish, any photos are uploaded first and the returned URLs are passed to push(); with no
 * photos, push() runs at once. The community id comes back from AddQuanActivity through
 * onActivityResult and is sent with the post, or left empty when none is chosen.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.adapter.ShowAddPictureAdapter;
import com.jalberen.bean.AddQuanBean;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.inf.SimpleTextWatcher;
import com.jalberen.manager.ImageUploadManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.Glide.GlideEngine;
import com.jalberen.utils.ToastUtil;
import com.jalberen.utils.upload.callback.AliYunUploadImagesCallBack;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushActivity extends BaseActivity {
    /**
     * Passed to ImmersionBar as the keyboard mode in initObjects.
     */
    public int keyboardMode = 20;
    private TextView mRightDesTv;
    private TextView mCancelTv;
    private TextView mContentEt;

    private ImageView mSelectPictureIv;
    private RecyclerView mRecyclerView;
    private ShowAddPictureAdapter mAdapter;

    private EditText mTitleEt;
    /**
     * One list instance is shared with the adapter through setNewData, so addPictures and the
     * delete handler change its contents in place rather than replacing it.
     */
    private ArrayList<String> selectedPhotoPaths = new ArrayList<>();
    private int width;
    private TextView mQuanTv;
    private LinearLayout mDeleteLl;
    /**
     * An empty string means no community is chosen; push() sends it as it stands.
     */
    private String mCommunityId = "";
    private LinearLayout mAddQuanLl;

    public PushActivity() {

    }

    /**
     * Passes an empty bundle, because parseBundle reads nothing. The fade transition is applied
     * only when the caller is an Activity, since overridePendingTransition exists only there.
     */
    public static void start(Context context, boolean isFinish) {
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, PushActivity.class, isFinish, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected boolean userContainTopTitleViewLayout() {
        return false;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_push;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    protected void initViews() {
        mRightDesTv = findView(R.id.tv_right_des);
        mCancelTv = findViewById(R.id.tv_cancel);
        mContentEt = findView(R.id.et_content);
        mSelectPictureIv = findViewById(R.id.iv_select_picture);
        mRecyclerView = findViewById(R.id.rcv_recyclerview);
        mTitleEt = findViewById(R.id.et_title);
        mQuanTv = findViewById(R.id.tv_add_quan);
        mDeleteLl = findViewById(R.id.ll_delete);
        mAddQuanLl = findViewById(R.id.ll_add_quan);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initObjects() {
        // Shows three photo cells per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Creates the adapter only once, so calling this again keeps the existing adapter and its
        // listeners.
        if (mAdapter == null) {
            mAdapter = new ShowAddPictureAdapter(this);
        }
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(selectedPhotoPaths);


        // Configured here instead of in the base class, because userInnerImmersionBar returns
        // false.
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .keyboardEnable(true, keyboardMode)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .init();

    }


    @Override
    protected boolean userInnerImmersionBar() {
        return false;
    }


    @Override
    protected void setListener() {
        mDeleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the chosen-community row and resets the id, so a later push() sends an
                // empty community id.
                mAddQuanLl.setVisibility(View.GONE);
                mCommunityId = "";
            }
        });
        mQuanTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Sends the current id so the picker knows the present choice; the chosen
                // community comes back in onActivityResult.
                AddQuanActivity.start(PushActivity.this, false, mCommunityId);
            }
        });

        mContentEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The publish button is enabled only while the body has at least one character.
                // Clearing the field disables it again.
                if (s.length() > 0) {
                    mRightDesTv.setEnabled(true);
                    // Warns on every change once the text reaches 500 characters, for example on
                    // the 500th and 501st, but does not cut the text.
                    if (s.length() >= 500) {
                        ToastUtil.toast("超过限制字数");
                    }
                } else {
                    mRightDesTv.setEnabled(false);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    if (null != mAdapter) {
                        // Removes by index only when the item at that position is in the list, so
                        // a cell outside the list, such as the add cell, removes nothing.
                        if (selectedPhotoPaths.contains(adapter.getItem(position))) {
                            selectedPhotoPaths.remove(position);
                        }
                        // Hands the same list back so the grid redraws after the removal.
                        mAdapter.setNewData(selectedPhotoPaths);
                    }
                } else {
                    if (null != mAdapter) {
                        // Any other child click opens the album only when the clicked item equals
                        // the adapter's ADD marker.
                        if (ShowAddPictureAdapter.ADD.equals(adapter.getItem(position))) {
                            addPictures();
                        }
                    }

                }
            }
        });
        mSelectPictureIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                addPictures();
            }
        });
        mRightDesTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                DriverLogUtils.e("uploadImages", "selectedPhotoPaths===" + selectedPhotoPaths.size());
                // With photos selected, they are uploaded first and the post waits for the URLs;
                // the dialog shown here is hidden in push()'s callbacks or in onFail.
                if (selectedPhotoPaths != null && selectedPhotoPaths.size() > 0) {
                    showDialog();
                    ImageUploadManager.getInstance().uploadImages("push_image", selectedPhotoPaths, new AliYunUploadImagesCallBack() {
                        @Override
                        public void onProcess(List<String> successUrls) {

                        }

                        @Override
                        public void onFinish(List<String> successUrls) {
                            DriverLogUtils.e("uploadImages", "successUrls===" + successUrls.size());
                            // Only the successful URLs from the upload are joined into the post's
                            // image field.
                            push(successUrls);
                        }

                        @Override
                        public void onFail(List<String> failUrls, Throwable throwable, String msg) {
                            hideDialog();
                            ToastUtil.toast("图片传输失败,请稍后重试");
                        }
                    });
                } else {
                    // With no photos, the post is sent straight away with an empty image string.
                    push(null);
                }
            }
        });

        mCancelTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                PushActivity.this.finish();
            }
        });
    }

    private void addPictures() {
        // Opens the album with the camera enabled and a limit of nine. It is seeded with the
        // current paths, so the picker starts from the existing selection and returns the full new
        // set.
        EasyPhotos


                .createAlbum(this, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.jalberen.fileprovider")
                .setCount(9)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .setCameraLocation(0)
                .setSelectedPhotoPaths(selectedPhotoPaths) // 传入已选图片的path集合
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        DriverLogUtils.e("onResult", "paths===" + paths.toString());
                        // The result replaces the whole selection. Clearing and refilling keeps
                        // the list instance the adapter already holds.
                        if (selectedPhotoPaths == null) {
                            selectedPhotoPaths = new ArrayList<>();
                        } else {
                            selectedPhotoPaths.clear();
                        }
                        selectedPhotoPaths.addAll(paths);
                        mAdapter.setNewData(selectedPhotoPaths);
                    }
                });
    }

    /**
     * Joins the URLs with ";" and sends the title, body, image string and community id; for
     * example ["a","b","c"] becomes "a;b;c". A null or empty list gives "". The request runs on an
     * IO thread and its callbacks run on the main thread.
     */
    private void push(List<String> urls) {
        StringBuffer sbContentImgArray = new StringBuffer();
        if (urls != null && urls.size() > 0) {
            for (int j = 0; j < urls.size(); j++) {
                sbContentImgArray.append(urls.get(j));
                // Skips the separator after the last URL, so there is no trailing ";".
                if (j != urls.size() - 1) {
                    sbContentImgArray.append(";");
                }
            }
        }
        addSubscription(ApiServiceFactory.createService(ApiService.class)
                .pushSomething(mTitleEt.getText().toString(), mContentEt.getText().toString(), sbContentImgArray.toString(), mCommunityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true) {


                    @Override
                    public void onSuccess(BaseResultInfo data) {
                        super.onSuccess(data);
                        // Closes the screen only after the server accepts the post. Errors keep
                        // the screen open with its input and show a message.
                        hideDialog();
                        // finish
                        PushActivity.this.finish();
                        ToastUtil.toast("发布成功");
                    }

                    @Override
                    public void onException(String errMessage) {
                        super.onException(errMessage);
                        hideDialog();
                        ToastUtil.toast(errMessage);
                    }

                    @Override
                    public void onDataError(BaseResultInfo info, String desc) {
                        super.onDataError(info, desc);
                        hideDialog();
                        ToastUtil.toast(desc);
                    }
                }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled, with the chosen community read from the "quan_item"
        // extra. It sets the label, the green text colour, the id sent by push() and shows the
        // delete control.
        if (resultCode == 2) {
            AddQuanBean.Community item = (AddQuanBean.Community) data.getSerializableExtra("quan_item");
            mQuanTv.setText(item.communityName);
            mQuanTv.setTextColor(getResources().getColor(R.color.color_00BE06));
            mCommunityId = item.communityId;
            mDeleteLl.setVisibility(View.VISIBLE);
        }

    }
}
