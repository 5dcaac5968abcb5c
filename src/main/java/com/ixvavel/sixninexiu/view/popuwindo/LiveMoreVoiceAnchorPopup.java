/*
 * Shows a full-screen PopupWindow listing MoreVoiceUserInfo rows, each with answer, hang-up and
 * microphone open/close controls. Row taps go to mPresenter, which is assigned only through
 * setPresenter. Results come back through the re* callbacks, which change row views and notify the
 * listeners set with the chainable setters. Row data lives in the static mList, which every
 * instance shares. prepareData hands mList to the presenter to fill, and addData only tells the
 * adapter which rows changed. startAnimation slides the content in, and a content tap plays a
 * slide-out animation that ends in dismiss().
 */
package com.ixvavel.sixninexiu.view.popuwindo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.MoreVoiceAnchorAdapter;
import com.ixvavel.sixninexiu.adapter.contract.LiveVoicePopupContract;
import com.ixvavel.sixninexiu.adapter.contract.LiveVoicePopupPresenter;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.NSLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LiveMoreVoiceAnchorPopup extends PopupWindow implements LiveVoicePopupContract.PopupView {
    private static final String TAG = LiveMoreVoiceAnchorPopup.class.getSimpleName();
    public static final int LIAN_MAI_NOT_POST = 1;

    /**
     * Static, so every popup shares it and it keeps its rows after dismissal. The adapter wraps
     * it, and the presenter receives it in prepareData.
     */
    private static final List<MoreVoiceUserInfo> mList = new ArrayList<>();
    public static final String LIAN_MAI_HANG_UP = "挂断";
    public static final String LIAN_MAI_ANSWER = "接听";
    public static final String LIAN_MAI_CONNECT = "申请连麦";
    private ImageView ivLianmaiCancle;
    private Button btnLianmaiPost;
    private Button btnLianmaiCanclePost;
    private ConstraintLayout clLianmaiCancle;
    private TextView tvTitleContent;

    private MoreVoiceAnchorAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private View mContentView;
    private View loadingLayout;
    private int mCurrentCounter;

    private LiveVoicePopupContract.PopupPresenter mPresenter;
    private int delayMillis = 600;
    private boolean isErr = false;
    private int mType;

    /**
     * Builds the views first, then asks for data. prepareData does nothing unless mPresenter was
     * already set during initView.
     */
    public LiveMoreVoiceAnchorPopup(Context context, int type) {
        this.mContext = context;
        mType = type;
        initView();
        prepareData();
    }

    public LiveMoreVoiceAnchorPopup(Context context, int index, int type) {
        this.mContext = context;
        mType = type;
        initView();
        prepareData();
    }

    private void initView() {
        // Only LIAN_MAI_NOT_POST inflates a layout, and the lines after need mContentView to be
        // set.
        if (mType == LIAN_MAI_NOT_POST) {
            mContentView = View.inflate(mContext, R.layout.pw_live_lian_mai_user, null);
        }
        // The presenter gets this popup as its view. The reference is not kept here; mPresenter
        // arrives through setPresenter.
        new LiveVoicePopupPresenter(mContentView.getContext(), this, TAG);
        setContentView(mContentView);
        // A non-null background lets the window react to outside touches and the back key on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //连麦点击按钮
        if (mContentView != null && mContentView.findViewById(R.id.btn_lianmai_post) != null) {
            btnLianmaiPost = mContentView.findViewById(R.id.btn_lianmai_post);
        }
        if (mContentView != null && mContentView.findViewById(R.id.btn_lianmai_cancle_post) != null) {
            btnLianmaiCanclePost = mContentView.findViewById(R.id.btn_lianmai_cancle_post);
        }
        if (mContentView != null && mContentView.findViewById(R.id.cl_lianmai_cancle) != null) {
            clLianmaiCancle = mContentView.findViewById(R.id.cl_lianmai_cancle);
        }
        // 申请连麦、连麦用户
        if (mContentView != null && mContentView.findViewById(R.id.rv_list) != null) {
            mRecyclerView = mContentView.findViewById(R.id.rv_list);
        }
        if (mContentView != null && mContentView.findViewById(R.id.tv_title_content) != null) {
            tvTitleContent = mContentView.findViewById(R.id.tv_title_content);
        }

        if (mContentView != null && mContentView.findViewById(R.id.loading_layout) != null) {
            loadingLayout = mContentView.findViewById(R.id.loading_layout);
        }

        initData();
    }

    private VoiceListener voiceListener;
    private AnswerListener answerListener;
    private HangUpListener hangUpListener;
    private RefuseListener refuseListener;
    private int viewID;

    private void initData() {
        mAdapter = new MoreVoiceAnchorAdapter(mList);
        mAdapter.openLoadAnimation();
        // With this library's load-more support, a preload number of 1 starts loading more once
        // the last row comes into view.
        mAdapter.setPreLoadNumber(1);
        mAdapter.setUpFetchEnable(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NSLog.d(TAG, "onItemClick: ");
                MoreVoiceUserInfo item = mAdapter.getItem(position);
                int id = view.getId();
                if (id == R.id.cl_answer) {
                    answerPrepare(item, position);
                    NSLog.e(TAG, "onItemClick: 接听");


                } else if (id == R.id.cl_hangup) {
                    hangUpPrepare(item, position);
                    NSLog.e(TAG, "onItemClick: 挂断");

                } else if (id == R.id.cl_voice_open) {
                    closeVoice(item, position);
                    NSLog.e(TAG, "onItemClick: 关闭麦克风" + "----position---" + position + "----item---" + item.userId);


                } else if (id == R.id.cl_voice_close) {
                    openVoice(item, position);
                    NSLog.e(TAG, "onItemClick: 打开麦克风" + "----position---" + position + "----item---" + item.userId);


                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses prepareData, so the presenter pages into the same shared list.
                prepareData();
            }
        }, mRecyclerView);
    }

    private void openVoice(MoreVoiceUserInfo data, int position) {
        // Passes the uid stored by setQuiteUid, which is null until that setter is called.
        mPresenter.openVoice(data, position, setQuiteUid);
    }

    private void closeVoice(MoreVoiceUserInfo data, int position) {
        mPresenter.closeVoice(data, position);
    }

    private String setQuiteUid;

    public void setQuiteUid(String setQuiteUid) {
        this.setQuiteUid = setQuiteUid;
    }

    private void hangUpPrepare(MoreVoiceUserInfo data, int position) {
        mPresenter.hangUpPrepareTask(data, position);
    }

    private void answerPrepare(MoreVoiceUserInfo data, int position) {
        mPresenter.answerPrepareTask(data, position);
    }

    /**
     * A null argument is ignored and any earlier listener is kept. The popup is returned so calls
     * can be chained.
     */
    public LiveMoreVoiceAnchorPopup setAnswerListener(AnswerListener answerListener) {
        if (answerListener != null) {
            this.answerListener = answerListener;
        }
        return this;
    }

    public LiveMoreVoiceAnchorPopup setVoiceListener(VoiceListener voiceListener) {
        if (voiceListener != null) {
            this.voiceListener = voiceListener;
        }
        return this;
    }

    public LiveMoreVoiceAnchorPopup setHangUpListener(HangUpListener hangUpListener) {
        if (hangUpListener != null) {
            this.hangUpListener = hangUpListener;

        }
        return this;
    }

    public LiveMoreVoiceAnchorPopup setRefuseListener(RefuseListener refuseListener) {
        if (refuseListener != null) {
            this.refuseListener = refuseListener;

        }
        return this;
    }

    public LiveMoreVoiceAnchorPopup setContentClickListner(View.OnClickListener clickListner) {
        if (mContentView != null) {
            // Wraps the caller's listener so that each tap on the content root also plays the
            // slide-out animation, which dismisses the popup when it ends.
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListner.onClick(v);
                    startDismissAnimation();
                }
            });
        }
        return this;
    }


    @Override
    public void reHangUp(MoreVoiceUserInfo info, int position) {
        NSLog.e(TAG, "----reHangUp: 挂断" + info.userId);
        // The row is removed before hangUpListener is called, and that listener must already be
        // set.
        mAdapter.remove(position);
        hangUpListener.hangUp(info);

    }

    @Override
    public void reAnswer(MoreVoiceUserInfo info, int position) {
        NSLog.e(TAG, "----reAnswer: 接听" + info.userId);
        answerListener.answer(info, position);
        // A row that is not bound returns null, in which case only answerListener is told.
        // Otherwise the row switches to the connected look, with the microphone and hang-up shown
        // and answer hidden.
        if (mAdapter.getViewByPosition(position, R.id.cl_voice) == null) {
            return;
        }
        mAdapter.getViewByPosition(position, R.id.cl_voice).setVisibility(View.VISIBLE);
        mAdapter.getViewByPosition(position, R.id.cl_voice_close).setVisibility(View.GONE);
        mAdapter.getViewByPosition(position, R.id.cl_answer).setVisibility(View.GONE);
        mAdapter.getViewByPosition(position, R.id.cl_voice_open).setVisibility(View.VISIBLE);
        mAdapter.getViewByPosition(position, R.id.cl_hangup).setVisibility(View.VISIBLE);
    }

    @Override
    public void reRequestList(int counter, boolean isErr, List<MoreVoiceUserInfo> datas) {
        NSLog.e(TAG, "----reRequestList: 申请列表" + counter + "----" + datas.size());
        mCurrentCounter = counter;
        this.isErr = isErr;
        addData(datas);
        // The title count comes from reqNum on the first row. For example, reqNum 5 formats 5 into
        // the string, while an empty list or a zero hides the title.
        if (mList.size() > 0 && mList.get(0).reqNum != 0) {
            tvTitleContent.setText(String.format(mContext.getResources().getString(R.string.mb_voice_tips_lianmia_tv_title_content), mList.size() > 0 ? mList.get(0).reqNum : 0));
            tvTitleContent.setVisibility(View.VISIBLE);
        } else {
            tvTitleContent.setVisibility(View.GONE);
        }
    }

    public void addData(Collection<? extends MoreVoiceUserInfo> newData) {
        // Expects the presenter to have appended newData to mList already. For example, 4 new rows
        // in a 12-row list notify rows 8 to 11.
        mAdapter.notifyItemRangeInserted(mList.size() - newData.size(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = mList == null ? 0 : mList.size();
        // When the new rows are the whole list, as on a first page, the adapter refreshes
        // everything instead.
        if (dataSize == size) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reOpenVoice(MoreVoiceUserInfo info, int position) {
        NSLog.e(TAG, "----reOpenVoice: " + info.getUid());
        // Shows the open-microphone control and hides the closed one. position must refer to a
        // bound row, because the lookups are used directly.
        mAdapter.getViewByPosition(position, R.id.cl_voice).setVisibility(View.VISIBLE);
        mAdapter.getViewByPosition(position, R.id.cl_voice_open).setVisibility(View.VISIBLE);
        mAdapter.getViewByPosition(position, R.id.cl_voice_close).setVisibility(View.GONE);
    }


    @Override
    public void reCloseVoice(MoreVoiceUserInfo info, int position) {
        NSLog.e(TAG, "----reCloseVoice: " + info.getUid());
        // The reverse of reOpenVoice: the closed-microphone control is shown and the open one
        // hidden.
        mAdapter.getViewByPosition(position, R.id.cl_voice).setVisibility(View.VISIBLE);
        mAdapter.getViewByPosition(position, R.id.cl_voice_open).setVisibility(View.GONE);
        mAdapter.getViewByPosition(position, R.id.cl_voice_close).setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(LiveVoicePopupContract.PopupPresenter presenter) {
        mPresenter = presenter;
    }


    public interface AnswerListener {
        void answer(MoreVoiceUserInfo info, int position);
    }

    public interface VoiceListener {
        void hasVoice(MoreVoiceUserInfo info, int position);
    }

    public interface HangUpListener {
        void hangUp(MoreVoiceUserInfo info);
    }

    public interface RefuseListener {
        void refuseConnect(MoreVoiceUserInfo info);
    }

    public void prepareData() {
        if (mPresenter != null) {
            // Passes the adapter, the loading view and the shared list so the presenter can fill
            // rows and show progress itself.
            mPresenter.prepareDataTask(mAdapter, loadingLayout, mList);
        }
    }

    private void startDismissAnimation() {
        // Slides the content out and only dismisses the popup once the animation ends, so the
        // animation is visible.
        Animation shakeAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.activity_games_bottom_out);
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                security();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(shakeAnim);
    }

    public void startAnimation() {
        // Slides the content in. Nothing happens when it ends.
        Animation animation = AnimationUtils.loadAnimation(this.mContext, R.anim.activity_games_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(animation);
    }

    public void setLayoutData(String cancle) {
        if (mContentView != null) {
            switch (cancle) {
                case LIAN_MAI_CONNECT:
                    break;
                default:
                    break;
            }
        }
        update();
    }

    public void refreshData() {

    }

    public void security() {
        // Dismisses the window; this runs when the slide-out animation ends.
        dismiss();
    }
}
