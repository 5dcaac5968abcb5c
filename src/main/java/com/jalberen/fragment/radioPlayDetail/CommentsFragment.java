/*
 * Shows an album's comments as a paged list and turns taps on a comment into reply requests for
 * the host activity. Pages are loaded by cursor: getOutSiteData sends the album id with
 * mCommentId, and each successful page stores its last comment's cid as the cursor for the next
 * request. Taps on a comment's body or on one of its first two reply lines record the target
 * comment id and author uid, then pass them with the author's name to the
 * RadioCommentItemClickListener taken from the host in onAttach. The more button opens the full
 * reply list, and a name tap opens that user's profile after their info is loaded.
 */
package com.jalberen.fragment.radioPlayDetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.RadioReplyLisActivity;
import com.jalberen.activity.TAInfoActivity;
import com.jalberen.adapter.RadioCommentAdapter;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.bean.response.ChatListResponse;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.fragment.base.BaseListFragment;
import com.jalberen.inf.ChatNameItemClickListener;
import com.jalberen.inf.RadioCommentItemClickListener;
import com.jalberen.manager.UserInfoManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentsFragment extends BaseListFragment<ChatListResponse> implements ChatNameItemClickListener {
    // 专辑ID
    private String mAlbumId;
    /**
     * Category id from the arguments; it is only passed on to the reply list screen.
     */
    private String mCategoryId;
    /**
     * Id of the comment last chosen as a reply target; set on each body or reply-line tap.
     */
    private String mAddCommentId;
    /**
     * Paging cursor holding the cid of the last comment loaded so far; it is sent with every list
     * request.
     */
    private String mCommentId = "";
    /**
     * Uid of the author being replied to; always set together with mAddCommentId.
     */
    private String mToUid;
    private RadioCommentItemClickListener mRadioCommentItemClickListener;

    /**
     * Both ids travel as fragment arguments and are read back by parseBundle when the view is set
     * up.
     */
    public static CommentsFragment newInstance(String albumId, String categoryId) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement RadioCommentItemClickListener, because the cast is
        // unchecked and every comment tap calls it.
        mRadioCommentItemClickListener = (RadioCommentItemClickListener) context;
    }


    @Override
    protected void initContentView(View view, Bundle savedInstanceState, LayoutInflater inflater) {
        // Arguments are read before the base setup runs, so the album id is already in place if
        // that setup starts a load.
        parseBundle();
        super.initContentView(view, savedInstanceState, inflater);
    }


    private void parseBundle() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAlbumId = arguments.getString("albumId");
            mCategoryId = arguments.getString("categoryId");
            DriverLogUtils.e("parseBundle", "mCategoryId===" + mCategoryId);
            DriverLogUtils.e("parseBundle", "albumId===" + mAlbumId);
        }
    }


    @Override
    public BaseQuickAdapter<ChatListResponse, ? extends BaseViewHolder> onCreateAdapter() {
        // Passing this fragment lets the adapter report name taps to onNameClickListener.
        return new RadioCommentAdapter(mContext, this);
    }


    @Override
    public void getOutSiteData(final boolean isPull, int pageIndex, int pageSize) {
        if (isPull) {
            // A pull drops the cursor left by earlier pages. pageIndex and pageSize are not sent,
            // so the cursor alone picks the page.
            mCommentId = "";
        }
        addSubscription(ApiServiceFactory.createService(ApiService.class)
                .getCommentList(mAlbumId, mCommentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<ChatListResponse>>(false) {
                    @Override
                    public void onSuccess(BaseResultDataList<ChatListResponse> chatListResponseBaseResultDataList) {
                        super.onSuccess(chatListResponseBaseResultDataList);
                        if (chatListResponseBaseResultDataList != null) {
                            // An empty page leaves the cursor unchanged. For a page whose comments
                            // have cids a, b and c, the cursor becomes c and the next load sends
                            // c.
                            if (chatListResponseBaseResultDataList.data.size() > 0) {
                                mCommentId = chatListResponseBaseResultDataList.data.get(chatListResponseBaseResultDataList.data.size() - 1).cid;
                            }
                            handSuccess(isPull, chatListResponseBaseResultDataList.data);
                        } else {
                            handSuccess(isPull, null);
                        }
                    }

                    @Override
                    public void onDataError(BaseResultDataList<ChatListResponse> chatListResponseBaseResultDataList, String msg) {
                        // Both failure paths close any progress dialog, then let the base class
                        // handle the failure for the pull or load-more case.
                        hideDialog();
                        super.onDataError(chatListResponseBaseResultDataList, msg);
                        handDataError(isPull);
                    }

                    @Override
                    public void onException(String msg) {
                        hideDialog();
                        super.onException(msg);
                        handException(isPull);
                    }
                })
        );
    }


    @Override
    public void onNameClickListener(final String uid) {
        // onBefore shows the dialog and both outcomes hide it again. On error nothing else
        // happens; on success the profile opens with the loaded data.
        UserInfoManager.getInstance().getUserInfo(uid, new UserInfoManager.UserInfoCallBack() {
            @Override
            public void onBefore() {
                showDialog();
            }

            @Override
            public void onSuccess(UserResponse data) {
                hideDialog();
                TAInfoActivity.start(mContext, false, uid, data);
            }

            @Override
            public void onError(String msg) {
                hideDialog();
            }
        });
    }


    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        ChatListResponse item = (ChatListResponse) adapter.getItem(position);
        // The more button opens the reply list with the album id, the category id and the whole
        // comment item.
        if (view.getId() == R.id.tv_more) {
            RadioReplyLisActivity.start(mContext, false, mAlbumId, mCategoryId, item);
        } else {
            if (view.getId() == R.id.tv_second_line) {
                TextView mContent = ((TextView) view);
                if (mContent.getSelectionStart() != -1 || mContent.getSelectionEnd() != -1) { // 当前选中了文字，不应该监听点击回调
                    return;
                }
                // The second reply line maps to index 1 of commentFeedPNList, so the item must
                // carry at least two replies when this line is tapped. That reply's own id and
                // author become the reply target.
                ChatListResponse.CommentFeedPNList commentFeedPNList = item.commentFeedPNList.get(1);
                mAddCommentId = commentFeedPNList.id;
                mToUid = commentFeedPNList.fromUid;
                mRadioCommentItemClickListener.onCommentItemListener(mToUid, mAddCommentId, commentFeedPNList.fromUidName);
            } else if (view.getId() == R.id.tv_first_line) {
                TextView mContent = ((TextView) view);
                if (mContent.getSelectionStart() != -1 || mContent.getSelectionEnd() != -1) { // 当前选中了文字，不应该监听点击回调
                    return;
                }
                // The first reply line uses index 0 in the same way.
                ChatListResponse.CommentFeedPNList commentFeedPNList = item.commentFeedPNList.get(0);
                mAddCommentId = commentFeedPNList.id;
                mToUid = commentFeedPNList.fromUid;
                mRadioCommentItemClickListener.onCommentItemListener(mToUid, mAddCommentId, commentFeedPNList.fromUidName);
            } else if (view.getId() == R.id.tv_content) {
                // A tap on the comment body targets the top-level comment itself.
                mAddCommentId = item.id;
                mToUid = item.fromUid;
                mRadioCommentItemClickListener.onCommentItemListener(mToUid, mAddCommentId, item.fromUidName);
            }
        }
    }


    public void reflushItem() {
        // Does nothing while mSmartRefreshLayout is null; otherwise it starts the layout's
        // automatic refresh.
        if (mSmartRefreshLayout != null)
            mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected View getCustomEmptyDataLayout() {
        return getBaseDefaultErrorView(3);
    }


    @Override
    protected boolean isEnableRefresh() {
        // Pull to refresh is enabled for the comment list.
        return true;
    }
}
