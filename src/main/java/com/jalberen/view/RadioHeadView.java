/*
 * Header view that shows up to three album cards and a "change" row, fills the cards from a
 * RadioAlbumsResponse, and forwards taps to a ClickListener. Each constructor chains to init. init
 * inflates the layout, looks up the child views, attaches the inflated tree to this FrameLayout,
 * and then wires the click handlers. bindData fills the cards in list order and stores each album
 * in a field. The click handlers read those fields when the tap happens, so each tap reports the
 * card's index (0, 1 or 2) together with whatever album was last bound to that card.
 */
package com.jalberen.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.bean.play.Albums;
import com.jalberen.bean.response.RadioAlbumsResponse;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.utils.Glide.GlideEngine;
import com.jalberen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class RadioHeadView extends FrameLayout {
    private LinearLayout mLlResumePlay;
    private LinearLayout mChangeRadioLl;
    private TextView mTvResumePlayDes;
    private FrameLayout mItemOneFl;
    private FrameLayout mItemTwoFl;
    private FrameLayout mItemThreeFl;
    private ImageView mIvOneImage;
    private TextView mTvOneBottomDes;
    private TextView mTvAlbumNameOne;
    private ImageView mIvTwoImage;
    private TextView mTvTwoBottomDes;
    private ImageView mIvThreeImage;
    private TextView mTvAlbumNameTwo;
    private TextView mTvThreeBottomDes;
    private TextView mTvAlbumNameThree;
    /**
     * Album last bound to each card. It stays null until bindData fills that card, and it is not
     * cleared when a later response carries fewer albums.
     */
    private Albums mAlbumsOne;
    private Albums mAlbumsTwo;
    private Albums mAlbumsThree;
    private ClickListener mClickListener;
    private LinearLayout mLlTitleLayout;
    private LinearLayout mLlChangeRadio;
    private ImageView mIvRadioPlay;
    private FrameLayout mFlItemOne;

    public RadioHeadView(@NonNull Context context) {
        this(context,null);
    }

    public RadioHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RadioHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    /**
     * setListener must run after initViewInternal, because it calls setOnClickListener on the card
     * and change-row views that initViewInternal looks up.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View headView = inflateLayout(context);
        initViewInternal(headView,context);
        setListener();
    }

    private void initViewInternal(View headView, Context context) {
        mLlResumePlay = (LinearLayout) findViewById(R.id.ll_resume_play);
        mChangeRadioLl = (LinearLayout) headView.findViewById(R.id.ll_change_radio);
        mTvResumePlayDes = (TextView) findViewById(R.id.tv_resume_play_des);
        mItemOneFl = (FrameLayout) headView.findViewById(R.id.fl_item_one);
        mItemTwoFl = (FrameLayout) headView.findViewById(R.id.fl_item_two);
        mItemThreeFl = (FrameLayout) headView.findViewById(R.id.fl_item_three);
        mIvOneImage = (ImageView) headView.findViewById(R.id.iv_one_image);
        mTvOneBottomDes = (TextView) headView.findViewById(R.id.tv_one_bottom_des);
        mTvAlbumNameOne = (TextView) headView.findViewById(R.id.tv_album_name_one);
        mIvTwoImage = (ImageView) headView.findViewById(R.id.iv_two_image);
        mTvTwoBottomDes = (TextView) headView.findViewById(R.id.tv_two_bottom_des);
        mTvAlbumNameTwo = (TextView) headView.findViewById(R.id.tv_album_name_two);
        mIvThreeImage = (ImageView) headView.findViewById(R.id.iv_three_image);
        mTvThreeBottomDes = (TextView) headView.findViewById(R.id.tv_three_bottom_des);
        mTvAlbumNameThree = (TextView) headView.findViewById(R.id.tv_album_name_three);

        // The layout is inflated with a null parent, so this addView is what makes it a child of
        // this FrameLayout.
        addView(headView);
    }

    /**
     * Fills cards from the first albums of the list, up to three. For example, five albums fill
     * cards one to three from indices 0 to 2, and one album fills only card one, so cards two and
     * three keep whatever they showed before. A null or empty album list does nothing. Only a null
     * response shows the error toast.
     */
    public void bindData(RadioAlbumsResponse response) {
        if (response != null) {
            List<Albums> albums = response.albums;
            if (albums != null) {
                if (albums.size() == 1) {
                    Albums oneAlbums = albums.get(0);
                    oneImageLoad(oneAlbums);
                } else if (albums.size() == 2) {
                    Albums albumsOne = albums.get(0);
                    oneImageLoad(albumsOne);
                    Albums albumsTwo = albums.get(1);
                    twoImageLoad(albumsTwo);
                } else if (albums.size() > 2) {
                    Albums albumsOne = albums.get(0);
                    oneImageLoad(albumsOne);
                    Albums albumsTwo = albums.get(1);
                    twoImageLoad(albumsTwo);
                    Albums albumsThree = albums.get(2);
                    threeImageLoad(albumsThree);
                }
            }
        } else {
            ToastUtil.toast("数据异常");
        }
    }

    /**
     * Stores the album even when it is null. A null album loads nothing, and an empty title or
     * intro leaves the old text in place. The title goes to the bottom description view and the
     * intro goes to the album-name view; twoImageLoad and threeImageLoad do the same for their
     * cards.
     */
    private void oneImageLoad(Albums albums) {
        mAlbumsOne = albums;
        if (albums != null) {
            loadImage(mIvOneImage,albums.coverUrlLarge);
            if(!TextUtils.isEmpty(albums.albumTitle)){
                mTvOneBottomDes.setText(albums.albumTitle);
            }
            if (!TextUtils.isEmpty(albums.albumIntro)) {
                mTvAlbumNameOne.setText(albums.albumIntro);
            }
        }
    }
    private void twoImageLoad(Albums albums) {
        mAlbumsTwo = albums;
        if (albums != null) {
            loadImage(mIvTwoImage,albums.coverUrlLarge);
            if(!TextUtils.isEmpty(albums.albumTitle)){
                mTvTwoBottomDes.setText(albums.albumTitle);
            }
            if (!TextUtils.isEmpty(albums.albumIntro)) {
                mTvAlbumNameTwo.setText(albums.albumIntro);
            }
        }
    }
    private void threeImageLoad(Albums albums) {
        mAlbumsThree = albums;
        if (albums != null) {
            loadImage(mIvThreeImage,albums.coverUrlLarge);
            if(!TextUtils.isEmpty(albums.albumTitle)){
                mTvThreeBottomDes.setText(albums.albumTitle);
            }
            if (!TextUtils.isEmpty(albums.albumIntro)) {
                mTvAlbumNameThree.setText(albums.albumIntro);
            }
        }
    }
    /**
     * Draws random indices and collects albums in a HashSet until three different ones are held,
     * where "different" is decided by Albums' equals and hashCode. The returned list follows the
     * set's iteration order, not the input order. Null or empty input returns null.
     */
    private List<Albums> randomRadioData(List<Albums> albums) {
        if (albums != null && albums.size() > 0) {
            Random random = new Random();
            int size = albums.size();
            Set<Albums> radiosSet = new HashSet<>();
            List<Albums> radioData = new ArrayList<>();
            while (radiosSet.size() < 3){
                radiosSet.add(albums.get(random.nextInt(size)));
            }
            radioData.addAll(radiosSet);
            return radioData;
        }else {
            return null;
        }
    }

    /**
     * Every card image goes through GlideEngine's rounded-corner loader with the fixed corner
     * argument 6.
     */
    private void loadImage(ImageView imageView,String coverUrlLarge) {
        GlideEngine.getInstance().loadRoundedCorner(getContext(), coverUrlLarge, imageView, 6);
    }


    /**
     * Replaces any earlier listener. The handlers read this field when a tap happens, so it can be
     * set after construction, and null turns the callbacks off.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        mClickListener = clickListener;

    }

    /**
     * Each card reports its fixed index with the album stored for it, or null if that card was
     * never bound. The change row calls onChangeListener. Nothing is reported while no listener is
     * set.
     */
    private void setListener() {
        mItemOneFl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mClickListener != null) {
                    if (mAlbumsOne != null) {
                        mClickListener.onItemClickListener(0, mAlbumsOne);
                    }else {
                        mClickListener.onItemClickListener(0, null);
                    }
                }
            }
        });
        mItemTwoFl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mClickListener != null) {
                    if (mAlbumsTwo != null) {
                        mClickListener.onItemClickListener(1, mAlbumsTwo);
                    }else {
                        mClickListener.onItemClickListener(1, null);
                    }
                }
            }
        });

        mItemThreeFl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mClickListener != null) {
                    if (mAlbumsThree != null) {
                        mClickListener.onItemClickListener(2, mAlbumsThree);
                    }else {
                        mClickListener.onItemClickListener(2, null);
                    }
                }
            }
        });
        mChangeRadioLl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onChangeListener();
                }
            }
        });
    }

    /**
     * Protected so a subclass can inflate another layout. That layout must still contain every id
     * looked up in initViewInternal, or the later calls on those views fail.
     */
    protected View inflateLayout(Context context) {
        return View.inflate(context, R.layout.radio_head_view_layout, null);
    }

    /**
     * position is 0, 1 or 2 in card order, and albums may be null for an unbound card.
     */
    public interface ClickListener {
        void onItemClickListener(int position, Albums albums);
        void onChangeListener();
    }
}
