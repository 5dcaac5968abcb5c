/*
 * Renders a live room's chat feed as a ListView adapter. Incoming ChatMessage objects pass through
 * the robot and enter-room filters in addChatMsg or buildCacheChatList and land in publicChatMsg.
 * getView then turns each one into a styled SpannableStringBuilder, chosen by its message id and
 * type. The formatted strings carry placeholder tags such as "[level]": removeTagForContent strips
 * the tags the sender should not show, and setSrcNameTag covers the rest with badge images and
 * returns the index where the sender's name starts, so the colour spans can be placed after it.
 * Image spans are kept in small LruCaches shared by all rows. Taps on names, links and the doutu
 * collect button lead to MBOperationManager dialogs, other activities or network calls.
 */
package com.ixvavel.sixninexiu.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.Version;
import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoader;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.thridfunc.doutu.DoutuProxy;
import com.ixvavel.sixninexiu.thridfunc.doutu.inter.DoutuICallBack;
import com.ixvavel.sixninexiu.values.Global;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MBChatAdapter extends BaseAdapter {
    /**
     * Placeholder tokens that appear in the formatted chat text around the sender's name.
     * setSrcNameTag and removeTagForContent search for these exact strings. Each one is either
     * removed or overlaid with a badge image, so the values must match the text produced by the
     * format resources.
     */
    private String mLevelTag = "[level]";
    private String mVipTag = "[vip]";
    private String mGuardTag = "[guard]";
    private String mLoveTag = "[love]";
    private String mRankTag = "[rank]";
    private String mDoutuTag = "[doutu]";
    private String mSignTag = "[sgn]";
    private String mFirstChargeTag = "[chage]";
    private String mOperator = "[yunying]";
    /**
     * Counts robot enter-room messages (id 1100) seen by filterModifyRobotMsg. It is compared with
     * 5 and with a fresh random value from 5 to 11 to decide when a robot entry becomes a chat
     * line.
     */
    private int robotTime = 0;
    /**
     * Number of robot entries already turned into chat lines. The check robotTimeSpeak <= 4 runs
     * before the increment, so at most five conversions happen per adapter.
     */
    private int robotTimeSpeak = 0;
    /**
     * When true, checkEnterRoomMsg returns false for every message, so consecutive enter-room
     * lines are never collapsed into one.
     */
    boolean isPlayLive = false;
    /**
     * Gift icon spans. File-based icons are keyed by gift id as a string and built-in drawables by
     * resource id as a string. Each cache in this group counts entries, not bytes, because the
     * default LruCache sizeOf is one per entry.
     */
    private LruCache<String, VerticalImageSpan> littleGiftIconCache;
    private LruCache<Integer, VerticalImageSpan> littleUserLevelCache;
    private LruCache<Integer, VerticalImageSpan> littleCarCache;
    /**
     * Title text that was painted into the love-fan bitmap cached under the same drawable id in
     * littleUserLevelCache. setLoveFansLevelDrawable compares the current title against it to
     * decide whether the cached span can be reused.
     */
    private LruCache<Integer, String> littleLoveTittle;
    private LruCache<Integer, VerticalImageSpan> littleUserDoutuCache;
    private LruCache<Integer, VerticalImageSpan> littleUserOperaterCache;
    /**
     * Row layout ids returned by getItemViewType. ListView uses them as indexes into its view
     * recycler, so they must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_ITEM_TEXT = 0;
    private static final int TYPE_ITEM_DOUTU = 1;
    private static final int TYPE_ITEM_CAITIAO = 2;
    /**
     * Only its size is read: getViewTypeCount returns it, which gives 3 here, one per layout
     * constant above.
     */
    private static final List item_types = new ArrayList(Arrays.asList(new Integer[]{0, 1, 2}));
    private Activity mContext;

    /**
     * Static, so it is shared by every adapter instance in the process. While true, doutu rows at
     * positions 4, 24, 44 and so on may offer the collect button. The first collect attempt by a
     * user with picture state 1 sets it to false for the rest of the process.
     */
    private static boolean IS_RANDOM_MODE = true;

    /**
     * Robot phrase pools filled by setRobaticManegers. getWelcome and getSpeak pick a random entry
     * from them and return null while a pool is empty.
     */
    private ArrayList<String> welcomes = new ArrayList<>();
    private ArrayList<String> sPeaks = new ArrayList<>();

    /**
     * Messages backing the list. getCount, getItemViewType and getView read it by position; the
     * add and merge methods append to it, and checkClearData trims it.
     */
    private List<ChatMessage> publicChatMsg;
    /**
     * Scratch list reused by checkClearData. It holds the kept tail while publicChatMsg is cleared
     * and refilled.
     */
    private List<ChatMessage> tempChatMsg;
    /**
     * Buffer filled by buildCacheChatList without refreshing the view. It is created on first use
     * and emptied by mergeCacheDataAndNotify after its contents are appended to publicChatMsg.
     */
    private List<ChatMessage> chatCaches;


    private LiveBaseInterface fragment;
    private RoomInfo roomInfo;

    /**
     * Chooser popup for messages that name a target user. initPopupWindow creates it once and
     * reuses it, keeping its child views in the fields below.
     */
    private PopupWindow popupWindowChoseUser;

    private View popView;
    private LinearLayout ll_pop;
    private TextView firstUser;
    private TextView secondUser;
    private TextView tv_cancel;

    private MBOperationManager mbOperationManager;
    /**
     * Handed to MBOperationManager after a user is picked in the chooser popup. When the manager
     * calls dismiss, the popup is closed if it is still showing.
     */
    private MBOperationManager.OnChatOrSendGift onChatOrSendGift = new MBOperationManager.OnChatOrSendGift() {
        @Override
        public void dismiss() {
            if (popupWindowChoseUser != null && popupWindowChoseUser.isShowing()) {
                popupWindowChoseUser.dismiss();
            }
        }
    };

    /**
     * Set by getView to the last doutu message for which the collect button was shown.
     */
    private ChatMessage mShowCollectedMsg = null;
    private Random mRandom = new Random();
    private SmileyParser mSmileyParser;

    /**
     * Starts with empty lists and caches. roomInfo stays null until setRoomInfo is called, and
     * most room data is read through fragment.getRoomInfo(). Binding chat, doutu or colour-bar
     * rows therefore requires the fragment to already return room info.
     */
    public MBChatAdapter(Activity context, LiveBaseInterface fragment, boolean isPlayLive) {
        this.isPlayLive = isPlayLive;
        this.mContext = context;
        publicChatMsg = new ArrayList<ChatMessage>();
        tempChatMsg = new ArrayList<ChatMessage>();
        mSmileyParser = SmileyParser.getInstance();
        this.fragment = fragment;
        mbOperationManager = new MBOperationManager();

        // Each cache holds up to 10 spans. When more distinct badges or gifts appear, the least
        // recently used span is dropped and rebuilt from its resource or file on the next use.
        littleGiftIconCache = new LruCache<String, VerticalImageSpan>(10);
        littleUserLevelCache = new LruCache<Integer, VerticalImageSpan>(10);
        littleCarCache = new LruCache<Integer, VerticalImageSpan>(10);
        littleLoveTittle = new LruCache<Integer, String>(10);
        littleUserDoutuCache = new LruCache<Integer, VerticalImageSpan>(10);
        littleUserOperaterCache = new LruCache<Integer, VerticalImageSpan>(10);

    }


    /**
     * Only GameLink reads this field; it passes it to GameCenterHelper when a game link in a
     * system notice is tapped.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public int getCount() {
        // The count is the live list size, so any change to publicChatMsg must be followed by
        // notifyDataSetChanged before the ListView lays out again.
        return publicChatMsg.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ChatMessage, so callers receive an Integer
        // equal to the argument.
        return position;
    }

    private String dealName(String nickName) {
        // With a logged-in user, Utils.convertNickname receives both the sender's name and the
        // current user's nickname. With no user the name is returned unchanged. The same function
        // must be used wherever a name's length feeds an offset.
        return NsApp.mUserBase != null ? Utils.convertNickname(nickName, NsApp.mUserBase.getNickname()) : nickName;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, or ListView could
        // hand a row of one layout to another.
        return item_types.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getView can ask for a position past the end of the list. Treating it as a text row lets
        // the guard in getView return an empty text row.
        if (position >= publicChatMsg.size()) {
            return TYPE_ITEM_TEXT;
        }
        ChatMessage chatMsg = publicChatMsg.get(position);
        // Only chat (3) and robot chat (-33) messages can use the doutu or colour-bar layouts.
        // Every other id is a plain text row.
        if (chatMsg.getMsgId() == 3 || chatMsg.getMsgId() == -33) {
            // Content containing "<img style=" gets the colour-bar layout only in room type 8. In
            // other rooms the text branch draws the same content inline using the opposite
            // room-type test, so the two tests must stay in step.
            if (chatMsg.getContent().indexOf("<img style=") != -1 && fragment.getRoomInfo().getRoomType()==8) {
                return TYPE_ITEM_CAITIAO;
            }
            // An emoji id of -1 marks a plain chat line, while any other id, such as 5, selects
            // the doutu layout. filterModifyRobotMsg sets -1 on converted robot chats so they stay
            // text rows.
            if (chatMsg.getEmojiId() == -1) {
                return TYPE_ITEM_TEXT;
            } else {
                return TYPE_ITEM_DOUTU;
            }
        } else {
            return TYPE_ITEM_TEXT;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder matching this row's view type gets filled; the other stays null. Code
        // below must touch only the holder for the branch it is in.
        ViewHolder holder = null;
        DouTuViewHolder doutuViewHolder = null;
        View rowView = convertView;
        // The same getItemViewType value decides both the layout here and the binding branch
        // below, so both must see the same list state within one call.
        switch (getItemViewType(position)) {
            case TYPE_ITEM_TEXT:
                // A recycled convertView carries the holder type for this view type, because the
                // ListView recycles rows separately per type. The cast of its tag relies on that.
                if (convertView == null) {
                    holder = new ViewHolder();
                    rowView = View.inflate(mContext, R.layout.mb_item_liveroom_chat, null);
                    holder.content = (TextView) rowView.findViewById(R.id.tv_content);
                    rowView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            case TYPE_ITEM_DOUTU:
                if (convertView == null) {
                    doutuViewHolder = new DouTuViewHolder();
                    rowView = View.inflate(mContext, R.layout.mb_item_liveroom_chat_doutu, null);
                    doutuViewHolder.mNameContent = (TextView) rowView.findViewById(R.id.tv_content);
                    doutuViewHolder.mcollectIv = (ImageView) rowView.findViewById(R.id.iv_doutu_collect);
                    rowView.setTag(doutuViewHolder);
                } else {
                    doutuViewHolder = (DouTuViewHolder) convertView.getTag();
                }
                break;
            case TYPE_ITEM_CAITIAO:
                if (convertView == null) {
                    doutuViewHolder = new DouTuViewHolder();
                    rowView = View.inflate(mContext, R.layout.mb_item_liveroom_chat_caitiao, null);
                    doutuViewHolder.mNameContent = (TextView) rowView.findViewById(R.id.tv_content);
                    rowView.setTag(doutuViewHolder);
                } else {
                    doutuViewHolder = (DouTuViewHolder) convertView.getTag();
                }
                break;
        }
        // For a position past the end, a text row is hidden and returned unbound. The text branch
        // restores visibility the next time the row is bound to a real message.
        if (publicChatMsg != null && publicChatMsg.size() <= position) {
            if (getItemViewType(position) == TYPE_ITEM_TEXT && holder != null && holder.content != null) {
                holder.content.setVisibility(View.GONE);
            }
            return rowView;
        }
        ChatMessage chatMsg = publicChatMsg.get(position);

        String content = "";
        String clickName = "";
        boolean flag = false;

        // In the doutu row, the text view carries only the sender line, because the message
        // argument passed to the format is empty.
        if (getItemViewType(position) == TYPE_ITEM_DOUTU) {

            doutuViewHolder.mNameContent.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
            // A positive destination uid selects the "to someone" format. flag tells
            // setChatContentSpan to colour the target's name as well.
            if (chatMsg.getDstuid() > 0) {
                flag = true;
                content = mContext.getString(R.string.mb_live_chat_user_say2b, dealName(chatMsg.getNickname()), chatMsg.getDstusername(), "");
            } else {
                content = mContext.getString(R.string.mb_live_chat_user_say, dealName(chatMsg.getNickname()), "");
            }
            // Tags must be removed before the builder is created, because setSrcNameTag computes
            // its offsets on this same string.
            content = removeTagForContent(content, chatMsg);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
            setChatContentSpan(content, chatMsg, stringBuilder, flag);

            // Smiley spans are added after the tag and colour spans, on the same builder.
            doutuViewHolder.mNameContent.setText(mSmileyParser.addSmileySpans1(stringBuilder));
            clickName = dealName(chatMsg.getNickname());
            // With the movement method cleared, link spans no longer react to touch, and the row
            // click listener set below handles the tap.
            if (!TextUtils.isEmpty(clickName))
                doutuViewHolder.mNameContent.setMovementMethod(null);
            doutuViewHolder.onClickListener.setData(clickName, chatMsg);
            doutuViewHolder.mNameContent.setOnClickListener(doutuViewHolder.onClickListener);

            // A message already flagged keeps its button on every rebind. Otherwise the button is
            // offered only when all four hold: position % 20 == 4 (4, 24, 44…), random mode is on,
            // the user's doutu cache exists, and this emoji id is not in it. Flagging the message
            // keeps the choice stable when the row scrolls back.
            if (chatMsg.isShowCollectBtn || ((position % 20 == 4) && IS_RANDOM_MODE && NsApp.mMineDouTuCache != null && NsApp.mMineDouTuCache.get(chatMsg.getEmojiId()) == null)
            ) {
                chatMsg.isShowCollectBtn = true;
                mShowCollectedMsg = chatMsg;
                doutuViewHolder.mcollectIv.setVisibility(View.VISIBLE);
            } else {
                doutuViewHolder.mcollectIv.setVisibility(View.GONE);
            }
            // The emoji id is stored in the ImageView's tag and read back in onClick. The same
            // ImageView is reused across rows, and the tag always reflects the latest bind.
            final int emojiId = chatMsg.getEmojiId();
            doutuViewHolder.mcollectIv.setTag(emojiId);
            final DouTuViewHolder tempDoutuHolder = doutuViewHolder;
            doutuViewHolder.mcollectIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("90052");
                    // Users who are not logged in, or whose picture state is not 1, get the shop
                    // prompt instead of collecting.
                    if (NsApp.mUserBase == null || NsApp.mUserBase.getPictureState() != 1) {
                        showByDouTuCard();
                        return;
                    }
                    // Turning random mode off here stops the periodic collect offers for all
                    // adapters, whether or not the store call later succeeds.
                    IS_RANDOM_MODE = false;
                    int pic_id = (Integer) v.getTag();
                    DoutuICallBack callBack = new DoutuICallBack() {
                        @Override
                        public void onSuccess(int photoId) {
                            // On success, the flag is cleared so the button stays hidden after
                            // rebinds. The photo id returned by DoutuProxy is then recorded on the
                            // server.
                            chatMsg.isShowCollectBtn = false;
                            tempDoutuHolder.mcollectIv.setVisibility(View.GONE);
                            MyToast.MakeToast(mContext, "已收藏成功！");
                            storeEmotionToServer(photoId);
                        }

                        @Override
                        public void onError(Throwable throwable, int code) {
                            MyToast.MakeToast(mContext, "收藏失败！");
                        }
                    };
                    // An exception thrown by storeOneEmotion is only logged, and the tap ends
                    // without a toast.
                    try {
                        DoutuProxy.storeOneEmotion(pic_id, callBack);
                    } catch (Exception e) {
                        NSLog.e("parse INt  error ");
                    }
                }
            });
        } else if (TYPE_ITEM_CAITIAO == getItemViewType(position)) {

            // getItemViewType returns the colour-bar type only in room type 8, so this test
            // matches the rows it created in the same call.
            if (fragment.getRoomInfo().getRoomType()==8){
                if (chatMsg.getDstuid() > 0) {
                    flag = true;
                    content = mContext.getString(R.string.mb_live_chat_user_say2b, dealName(chatMsg.getNickname()), chatMsg.getDstusername(), "");
                } else {
                    content = mContext.getString(R.string.mb_live_chat_user_say, dealName(chatMsg.getNickname()), "");
                }
                content = removeTagForContent(content, chatMsg);

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
                setChatContentSpan(content, chatMsg, stringBuilder, flag);

                clickName = dealName(chatMsg.getNickname());
                doutuViewHolder.mNameContent.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
                doutuViewHolder.mNameContent.setText(stringBuilder);

            }

        } else {
            // Visibility is reset on every bind, because both the past-the-end guard and the voice
            // branch can leave a recycled text row hidden.
            holder.content.setVisibility(View.VISIBLE);
            // LinkMovementMethod makes RoomLink, ActivityLink, GameLink and DefaultLink spans
            // respond to taps. It is replaced by null further down when the row has a clickable
            // sender name.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
            switch (chatMsg.getMsgId()) {
                // With no type, the text is a plain system notice. Types 1, 2, 3 and 5 are bonus
                // announcements, and type 4 or any other value is a notice that can carry a room
                // or activity link.
                case 34://系统消息
                    holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    if (TextUtils.isEmpty(chatMsg.getType())) {

                        String result = mContext.getString(R.string.mb_live_chat_item_text_public, "系统消息：", chatMsg.getContent());
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
                        // The first getTime().length() characters get the description colour; the
                        // formatted result must be at least that long.
                        int time = chatMsg.getTime().length();

                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources()
                                .getColor(R.color.live_chat_description)), 0, time, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // A room id that is neither empty nor "0" makes the whole line a room
                        // link. Only without one does an activity URL become the link.
                        if (!TextUtils.isEmpty(chatMsg.getRid()) && !"0".equals(chatMsg.getRid())) {
                            spannableStringBuilder.setSpan(new RoomLink(chatMsg.getRid(), chatMsg.getIsplay(), chatMsg.getRoomType()),
                                    0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (!TextUtils.isEmpty(chatMsg.getActivityUrl())) {
                            spannableStringBuilder.setSpan(new ActivityLink(chatMsg.getActivityUrl()), 0, result.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // A game id that is neither empty nor "0" adds a GameLink over the same
                        // full range, on top of any room or activity link.
                        if (!TextUtils.isEmpty(chatMsg.getGame_id()) && !TextUtils.equals(chatMsg.getGame_id(), "0")) {
                            spannableStringBuilder.setSpan(new GameLink(chatMsg.getGame_id()), 0, result.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        holder.content.setText(spannableStringBuilder);
                    } else {
                        String type = chatMsg.getType();
                        // Type 1 uses bonus text4. The offsets below count characters of that
                        // format's fixed wording, so changing the resource text means changing
                        // these numbers.
                        if ("1".equals(type)) {
                            String result = mContext.getString(R.string.mblive_chat_bonuses_text4,
                                    chatMsg.getNickname(), chatMsg.getDstusername(), chatMsg.getGiftCount() + "", chatMsg.getDstusername());
                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                            // The badge at 5..6 is chosen three ways: the mystery icon for a
                            // mystery sender; the host-level icon of dstlevel when sender and
                            // target names are equal; otherwise the user-level icon of
                            // wealthlevel.
                            if (isMysteryMen(chatMsg)) {
                                setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                            } else {
                                if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                    setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                } else {
                                    setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                }
                            }
                            // The target's badge slot follows the nickname. For nickname "Ann":
                            // index2 = 5 + 1 + 3 + 1 = 10.
                            int index2 = 5 + 1 + chatMsg.getNickname().length() + 1;
                            setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), index2, index2 + 1);

                            // Continuing the example with target "Bob" and gift count 10: index3 =
                            // 10 + 1 + 3 + 5 + 2 + 1 = 22. The small bonus icon replaces the
                            // single character there.
                            int index3 = index2 +1+chatMsg.getDstusername().length()+5+(chatMsg.getGiftCount() + "").length()+1;

                            stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_small_bonuses, 1), index3,
                                    index3+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The target's host-level badge is placed again 5 characters past the
                            // icon, at 28 in the example.
                            int levelIndex = index3 + 1 + 5;
                            setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), levelIndex, levelIndex + 1);
                            holder.content.setText(stringBuilder);
                        } else if ("2".equals(type)) {
                            // Each bonus type has three cases. seconds == 3 uses text1 and adds a
                            // room link; any other positive seconds uses text2 with no target
                            // badge; zero or negative seconds uses text3.
                            if (chatMsg.getSeconds() == 3) {
                                String result = mContext.getString(R.string.mblive_chat_bonuses_text1,
                                        chatMsg.getNickname(), chatMsg.getDstusername(), chatMsg.getSeconds() + "",
                                        chatMsg.getGiftCount() + "", "大红包");
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                                if (isMysteryMen(chatMsg)) {
                                    setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                                } else {
                                    if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                        setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                    } else {
                                        setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                    }
                                }
                                int index2 = 5 + 1 + chatMsg.getNickname().length() + 1;
                                setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), index2, index2 + 1);

                                // Same layout idea as type 1, with the seconds digits added.
                                // Nickname "Ann", target "Bob", seconds 3 and count 10 give index2
                                // = 10 and index3 = 10 + 1 + 3 + 5 + 1 + 6 + 2 + 1 = 29.
                                int index3 = index2 + 1 + chatMsg.getDstusername().length() + 5 + (chatMsg.getSeconds() + "").length() + 6 + (chatMsg.getGiftCount() + "").length() + 1;
                                stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_big_bonuses, 1), index3,
                                        index3 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The room link covers everything from the end of the time prefix
                                // to 15 characters past the icon.
                                int length = chatMsg.getTime().length();
                                stringBuilder.setSpan(new RoomLink(chatMsg.getRid(), chatMsg.getIsplay(), chatMsg.getRoomType()),
                                        length, index3 + 1 + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.content.setText(stringBuilder);
                            } else if (chatMsg.getSeconds() > 0) {
                                String result = mContext.getString(R.string.mblive_chat_bonuses_text2,
                                        chatMsg.getNickname(), chatMsg.getSeconds() + "", chatMsg.getGiftCount() + "", "大红包");
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                                if (isMysteryMen(chatMsg)) {
                                    setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                                } else {
                                    if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                        setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                    } else {
                                        setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                    }
                                }
                                // text2 has no target name, so the icon slot is counted from the
                                // nickname and the gift count, whose digit length is added twice.
                                // With "Ann" and count 10: 5 + 1 + 3 + 1 + 1 + 2 + 3 + 1 + 2 + 2 +
                                // 1 = 22.
                                int index2 = 5 + 1 + chatMsg.getNickname().length() + 1 + 1 + (chatMsg.getGiftCount() + "").length() + 3 + 1 + 2 + (chatMsg.getGiftCount() + "").length() + 1;
                                stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_big_bonuses, 1), index2,
                                        index2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.content.setText(stringBuilder);
                            } else {
                                // Zero or negative seconds uses text3, which receives the sender's
                                // name twice. The icon sits 11 characters plus the count digits
                                // after the target's name, and the target badge sits 6 characters
                                // after the icon.
                                String result = mContext.getString(R.string.mblive_chat_bonuses_text3,
                                        chatMsg.getNickname(), chatMsg.getDstusername(), chatMsg.getGiftCount() + "", "大红包", chatMsg.getNickname());
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                                if (isMysteryMen(chatMsg)) {
                                    setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                                } else {
                                    if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                        setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                    } else {
                                        setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                    }
                                }
                                int index2 = 5 + 1 + chatMsg.getNickname().length() + 1;
                                setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), index2, index2 + 1);

                                int index3 = index2 + 1 + chatMsg.getDstusername().length() + 11 + (chatMsg.getGiftCount() + "").length() + 1;
                                stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_big_bonuses, 1), index3,
                                        index3 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int levelIndex = index3 + 1 + 6;
                                setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), levelIndex, levelIndex + 1);
                                holder.content.setText(stringBuilder);
                            }
                        } else if ("3".equals(type)) {
                            // Type 3 repeats the type 2 layout with the mammon icon. Its room link
                            // and trailing badge reach one character further (16 and 7 instead of
                            // 15 and 6), matching the one-character-longer packet name passed to
                            // the format.
                            if (chatMsg.getSeconds() == 3) {
                                String result = mContext.getString(R.string.mblive_chat_bonuses_text1,
                                        chatMsg.getNickname(), chatMsg.getDstusername(), chatMsg.getSeconds() + "",
                                        chatMsg.getGiftCount() + "", "财神红包");
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                                if (isMysteryMen(chatMsg)) {
                                    setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                                } else {
                                    if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                        setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                    } else {
                                        setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                    }
                                }
                                int index2 = 5 + 1 + chatMsg.getNickname().length() + 1;
                                setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), index2, index2 + 1);

                                int index3 = index2 + 1 + chatMsg.getDstusername().length() + 5 + (chatMsg.getSeconds() + "").length() + 6 + (chatMsg.getGiftCount() + "").length() + 1;
                                stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1), index3,
                                        index3 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int length = chatMsg.getTime().length();
                                stringBuilder.setSpan(new RoomLink(chatMsg.getRid(), chatMsg.getIsplay(), chatMsg.getRoomType()),
                                        length, index3 + 1 + 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.content.setText(stringBuilder);
                            } else if (chatMsg.getSeconds() > 0) {
                                String result = mContext.getString(R.string.mblive_chat_bonuses_text2,
                                        chatMsg.getNickname(), chatMsg.getSeconds() + "", chatMsg.getGiftCount() + "", "财神红包");
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                                if (isMysteryMen(chatMsg)) {
                                    setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                                } else {
                                    if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                        setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                    } else {
                                        setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                    }
                                }
                                int index2 = 5 + 1 + chatMsg.getNickname().length() + 1 + 1 + (chatMsg.getGiftCount() + "").length() + 3 + 1 + 2 + (chatMsg.getGiftCount() + "").length() + 1;
                                stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1), index2,
                                        index2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.content.setText(stringBuilder);
                            } else {
                                String result = mContext.getString(R.string.mblive_chat_bonuses_text3,
                                        chatMsg.getNickname(), chatMsg.getDstusername(), chatMsg.getGiftCount() + "", "财神红包", chatMsg.getNickname());
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                                if (isMysteryMen(chatMsg)) {
                                    setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                                } else {
                                    if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                        setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                    } else {
                                        setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                    }
                                }
                                int index2 = 5 + 1 + chatMsg.getNickname().length() + 1;
                                setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), index2, index2 + 1);
                                int index3 = index2 + 1 + chatMsg.getDstusername().length() + 11 + (chatMsg.getGiftCount() + "").length() + 1;
                                stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1), index3,
                                        index3 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int levelIndex = index3 + 1 + 7;
                                setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), levelIndex, levelIndex + 1);
                                holder.content.setText(stringBuilder);
                            }
                        } else if ("5".equals(type)) {
                            // Type 5 uses the same offsets and icon as type 3; the packet name it
                            // passes has the same length.
                            if (chatMsg.getSeconds() == 3) {
                                String result = mContext.getString(R.string.mblive_chat_bonuses_text1,
                                        chatMsg.getNickname(), chatMsg.getDstusername(), chatMsg.getSeconds() + "",
                                        chatMsg.getGiftCount() + "", "家族红包");
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                                if (isMysteryMen(chatMsg)) {
                                    setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                                } else {
                                    if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                        setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                    } else {
                                        setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                    }
                                }
                                int index2 = 5 + 1 + chatMsg.getNickname().length() + 1;
                                setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), index2, index2 + 1);

                                int index3 = index2 + 1 + chatMsg.getDstusername().length() + 5 + (chatMsg.getSeconds() + "").length() + 6 + (chatMsg.getGiftCount() + "").length() + 1;
                                stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1), index3,
                                        index3 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int length = chatMsg.getTime().length();
                                stringBuilder.setSpan(new RoomLink(chatMsg.getRid(), chatMsg.getIsplay(), chatMsg.getRoomType()),
                                        length, index3 + 1 + 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.content.setText(stringBuilder);
                            } else if (chatMsg.getSeconds() > 0) {
                                String result = mContext.getString(R.string.mblive_chat_bonuses_text2,
                                        chatMsg.getNickname(), chatMsg.getSeconds() + "", chatMsg.getGiftCount() + "", "家族红包");
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                                if (isMysteryMen(chatMsg)) {
                                    setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                                } else {
                                    if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                        setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                    } else {
                                        setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                    }
                                }
                                int index2 = 5 + 1 + chatMsg.getNickname().length() + 1 + 1 + (chatMsg.getGiftCount() + "").length() + 3 + 1 + 2 + (chatMsg.getGiftCount() + "").length() + 1;
                                stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1), index2,
                                        index2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.content.setText(stringBuilder);
                            } else {
                                String result = mContext.getString(R.string.mblive_chat_bonuses_text3,
                                        chatMsg.getNickname(), chatMsg.getDstusername(), chatMsg.getGiftCount() + "", "家族红包", chatMsg.getNickname());
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(result);
                                if (isMysteryMen(chatMsg)) {
                                    setLevelDrawable(stringBuilder, -1, chatMsg.getWealthlevel(), 5, 6);
                                } else {
                                    if (chatMsg.getNickname().equals(chatMsg.getDstusername())) {
                                        setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), 5, 6);
                                    } else {
                                        setLevelDrawable(stringBuilder, 1, chatMsg.getWealthlevel(), 5, 6);
                                    }
                                }
                                int index2 = 5 + 1 + chatMsg.getNickname().length() + 1;
                                setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), index2, index2 + 1);
                                int index3 = index2 + 1 + chatMsg.getDstusername().length() + 11 + (chatMsg.getGiftCount() + "").length() + 1;
                                stringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_mammon_bonuses, 1), index3,
                                        index3 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int levelIndex = index3 + 1 + 7;
                                setLevelDrawable(stringBuilder, 0, chatMsg.getDstlevel(), levelIndex, levelIndex + 1);
                                holder.content.setText(stringBuilder);
                            }
                        } else if ("4".equals(type)) {
                            // Type 4 uses the timed format, with the time as the first argument.
                            // The room link here depends only on the room id differing from "0".
                            String result = mContext.getString(R.string.live_chat_item_text_public, chatMsg.getTime(), "【系统消息】", chatMsg.getContent());
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.live_chat_description)), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (!"0".equals(chatMsg.getRid())) {
                                spannableStringBuilder.setSpan(new RoomLink(chatMsg.getRid(), chatMsg.getIsplay(), chatMsg.getRoomType()),
                                        0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (!TextUtils.isEmpty(chatMsg.getActivityUrl())) {
                                spannableStringBuilder.setSpan(new ActivityLink(chatMsg.getActivityUrl()), 0, result.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            holder.content.setText(spannableStringBuilder);
                        } else {
                            // Any other type uses the same layout as the untyped notice, but
                            // without a game link.
                            String result = mContext.getString(R.string.mb_live_chat_item_text_public, "系统消息：", chatMsg.getContent());
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
                            int time = chatMsg.getTime().length();
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.live_chat_description)), 0, time, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            if (!"0".equals(chatMsg.getRid())) {
                                spannableStringBuilder.setSpan(new RoomLink(chatMsg.getRid(), chatMsg.getIsplay(), chatMsg.getRoomType()),
                                        0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (!TextUtils.isEmpty(chatMsg.getActivityUrl())) {
                                spannableStringBuilder.setSpan(new ActivityLink(chatMsg.getActivityUrl()), 0, result.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            holder.content.setText(spannableStringBuilder);
                        }
                    }
                    break;
                case 3://聊天消息
                case -33://机器人消息
                    // Non-mystery senders with a guard id get a guard colour: one shade for the
                    // ids isNorGuard accepts and another for isMasonryGuard. Other positive guard
                    // ids keep the default message colour.
                    if (handlerGuardCPL(chatMsg)) {
                        if (isNorGuard(chatMsg.getGuardId())) {
                            holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_liveroom_chat_guard_normal));
                        } else if (isMasonryGuard(chatMsg.getGuardId())) {
                            holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_liveroom_chat_guard_higher));
                        }
                    }
                    // Colour-bar content outside room type 8 leaves the message body out of the
                    // format. The expression built by getColorBarText is appended after the sender
                    // line instead.
                    if (chatMsg.getContent().indexOf("<img style=") != -1 && fragment.getRoomInfo().getRoomType() != 8) {
                        if (chatMsg.getDstuid() > 0) {
                            flag = true;
                            content = mContext.getString(R.string.mb_live_chat_user_say2b, dealName(chatMsg.getNickname()), chatMsg.getDstusername(), "");
                        } else {
                            content = mContext.getString(R.string.mb_live_chat_user_say, dealName(chatMsg.getNickname()), "");
                        }
                        content = removeTagForContent(content, chatMsg);

                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
                        setChatContentSpan(content, chatMsg, stringBuilder, flag);

                        SpannableStringBuilder t = getColorBarText(chatMsg);
                        stringBuilder.append(t);
                        holder.content.setText(stringBuilder);
                    } else {
                        // For an ordinary chat the body is part of the format, so tags, name
                        // colours and smileys all apply to one string.
                        if (chatMsg.getDstuid() > 0) {
                            flag = true;
                            content = mContext.getString(R.string.mb_live_chat_user_say2b, dealName(chatMsg.getNickname()), chatMsg.getDstusername(), chatMsg.getContent());
                        } else {
                            content = mContext.getString(R.string.mb_live_chat_user_say, dealName(chatMsg.getNickname()), chatMsg.getContent());
                        }

                        content = removeTagForContent(content, chatMsg);
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
                        setChatContentSpan(content, chatMsg, stringBuilder, flag);
                        holder.content.setText(mSmileyParser.addSmileySpans1(stringBuilder));

                    }
                    // Setting clickName for chat rows is what later disables span links and
                    // enables the sender-click listener.
                    clickName = dealName(chatMsg.getNickname());
                    break;
                case -4:
                case -2:
                    // These notices carry fixed text. The link at 77..79 requires content at least
                    // 79 characters long, otherwise setSpan throws.
                    holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    SpannableStringBuilder spsb2 = new SpannableStringBuilder(chatMsg.getContent());
                    spsb2.setSpan(new DefaultLink(2), 77, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(spsb2);
                    break;
                case -3:
                case -1:
                    // Links sit at 56..58 and 59..61, plus a third at 109..111 for id -1 only. The
                    // content must reach each end index.
                    holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    SpannableStringBuilder spsb = new SpannableStringBuilder(chatMsg.getContent());
                    spsb.setSpan(new DefaultLink(0), 56, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spsb.setSpan(new DefaultLink(1), 59, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (-1 == chatMsg.getMsgId()) {
                        spsb.setSpan(new DefaultLink(2), 109, 111, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.content.setText(spsb);
                    break;
                case 8://送礼物
                case 11://送爱心
                case 23://送沙发
                case 61:
                case 1008://送鲜花
                    // All five gift-type ids share one format. The layout below assumes the
                    // sender's name starts at the index returned by setSrcNameTag.
                    holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_description_gift));
                    String content1 = mContext.getString(R.string.mb_live_chat_send_gift, dealName(chatMsg.getNickname()), chatMsg.getDstusername(), chatMsg.getGiftName(), chatMsg.getGiftCount() + "");
                    content1 = removeTagForContent(content1, chatMsg);

                    SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(content1);
                    // startNameindex is reused: first it holds the start of the sender's name,
                    // later the slot where the gift icon is drawn.
                    int startNameindex = setSrcNameTag(content1, chatMsg, stringBuilder1);
                    int index1 = startNameindex + dealName(chatMsg.getNickname()).length();
                    // Example: sender "Ann" starting at 14 gives index1 = 17. The two characters
                    // at 18..19 are white and the target's name starts at 21.
                    stringBuilder1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), index1 + 1, index1 + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), startNameindex, index1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), index1 + 4, (index1 + 4 + chatMsg.getDstusername().length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    clickName = dealName(chatMsg.getNickname());

                    // The icon slot comes after the target's name, the gift name and one more
                    // character. Continuing the example with target "Bob" and gift "Rose": 21 + 3
                    // + 4 + 1 = 29.
                    startNameindex = index1 + 4 + chatMsg.getDstusername().length() + chatMsg.getGiftName().length() + 1;
                    int end_index = startNameindex + 1;

                    // Only id 8 loads a per-gift image, from the cache directory file "mgift" +
                    // gid. Ids 11, 23 and 1008 use built-in drawables, and 61 gets no icon.
                    if (chatMsg.getMsgId() == 8) {
                        File file = Utils.getCachDir(mContext);
                        File photoFile = new File(file, "/" + "mgift" + chatMsg.getGid());
                        if (photoFile.exists()) {
                            if (littleGiftIconCache.get(chatMsg.getGid() + "") == null) {
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + photoFile.getAbsolutePath());
                                VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap, 1);
                                stringBuilder1.setSpan(span, startNameindex, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                littleGiftIconCache.put(chatMsg.getGid() + "", span);
                            } else {
                                stringBuilder1.setSpan(littleGiftIconCache.get(chatMsg.getGid() + ""), startNameindex, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            // A missing image file leaves the slot as text and asks the download
                            // service to reload the gift list. This repeats on every bind of such
                            // a row until the file exists.
                            reDownloadGiftResource();
                        }
                    } else if (chatMsg.getMsgId() == 11) {
                        // Built-in icons are cached under their resource id as a string, in the
                        // same cache that holds gift ids.
                        if (littleGiftIconCache.get(R.drawable.ns_live_chat_sendheart + "") == null) {
                            VerticalImageSpan span = new VerticalImageSpan(mContext, R.drawable.ns_live_chat_sendheart, 1);
                            stringBuilder1.setSpan(span, startNameindex, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            littleGiftIconCache.put(R.drawable.ns_live_chat_sendheart + "", span);
                        } else {
                            stringBuilder1.setSpan(littleGiftIconCache.get(R.drawable.ns_live_chat_sendheart + ""), startNameindex, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if (chatMsg.getMsgId() == 23) {
                        if (littleGiftIconCache.get(R.drawable.ns_live_chat_sendsofa + "") == null) {
                            VerticalImageSpan span = new VerticalImageSpan(mContext, R.drawable.ns_live_chat_sendsofa, 1);
                            stringBuilder1.setSpan(span, startNameindex, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            littleGiftIconCache.put(R.drawable.ns_live_chat_sendsofa + "", span);
                        } else {
                            stringBuilder1.setSpan(littleGiftIconCache.get(R.drawable.ns_live_chat_sendsofa + ""), startNameindex, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if (chatMsg.getMsgId() == 1008) {
                        if (littleGiftIconCache.get(R.drawable.pic_gift_flower_chat + "") == null) {
                            VerticalImageSpan span = new VerticalImageSpan(mContext, R.drawable.pic_gift_flower_chat, 1);
                            stringBuilder1.setSpan(span, startNameindex, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            littleGiftIconCache.put(R.drawable.pic_gift_flower_chat + "", span);
                        } else {
                            stringBuilder1.setSpan(littleGiftIconCache.get(R.drawable.pic_gift_flower_chat + ""), startNameindex, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }
                    holder.content.setText(stringBuilder1);
                    break;
                case 9://中奖广播
                    // The icon replaces the character one past the time, and the winner's name
                    // starts 5 past the time. The target's name starts 4 characters after the
                    // winner's name. With a null nickname, nameEndIndex stays 0.
                    int startIndex = chatMsg.getTime().length() + 4 + 1;
                    int nameEndIndex = 0;
                    if (chatMsg.getNickname() != null) {
                        nameEndIndex = startIndex + chatMsg.getNickname().length();
                    }
                    int startIndex2 = nameEndIndex + 3 + 1;
                    int end_index2 = startIndex2 + chatMsg.getDstusername().length();
                    String temp1 = mContext.getString(R.string.live_chat_win_prize_text, chatMsg.getTime(), chatMsg.getNickname(), chatMsg.getDstusername(), chatMsg.getGiftName(), chatMsg.getWin_beishu() + "", chatMsg.getWin_num() + "", chatMsg.getWin_price() + "");
                    SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder(temp1);
                    stringBuilder2.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_live_chat_xixun), startIndex - 4, startIndex - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), startIndex, nameEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), startIndex2 - 1, end_index2 - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The prize amount is the last number in the text and is followed by two fixed
                    // characters, so its colour range is counted back from the end.
                    stringBuilder2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)), temp1.length() - 2 - (chatMsg.getWin_price() + "").length(), temp1.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    File file1 = Utils.getCachDir(mContext);
                    File photoFile1 = new File(file1, "/" + "mgift" + chatMsg.getGid());
                    // Here the gift image covers the gift name itself rather than a separate slot,
                    // and a missing file triggers no reload.
                    if (photoFile1.exists()) {
                        if (littleGiftIconCache.get(chatMsg.getGid() + "") == null) {
                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + photoFile1.getAbsolutePath());
                            VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap, 1);
                            stringBuilder2.setSpan(span, end_index2 + 1, end_index2 + chatMsg.getGiftName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            littleGiftIconCache.put(chatMsg.getGid() + "", span);
                        } else {
                            stringBuilder2.setSpan(littleGiftIconCache.get(chatMsg.getGid() + ""), end_index2 + 1, end_index2 + chatMsg.getGiftName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    holder.content.setText(stringBuilder2);
                    break;
                case 1000:
                    // Plain notices are shown as they arrive, in the system colour and without
                    // links.
                    holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    SpannableStringBuilder noticeBuilder = new SpannableStringBuilder(chatMsg.getContent());
                    holder.content.setText(noticeBuilder);
                    break;
                case 14://设置管理

                    // Manager changes, bans and kicks are single-colour lines. They name the
                    // target, and for kicks the actor as well.
                    String setManagerText = mContext.getString(R.string.mb_live_chat_item_set_manager, chatMsg.getDstusername());
                    SpannableStringBuilder sp = new SpannableStringBuilder(setManagerText);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, setManagerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(sp);
                    break;
                case 15://取消管理

                    String cancelManagerText = mContext.getString(R.string.mb_live_chat_item_cancel_manager, chatMsg.getDstusername());
                    sp = new SpannableStringBuilder(cancelManagerText);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, cancelManagerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(sp);
                    break;
                case 16://禁言

                    String banspeakText = mContext.getString(R.string.mb_live_chat_item_banspeak, chatMsg.getDstusername());
                    sp = new SpannableStringBuilder(banspeakText);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, banspeakText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(sp);
                    break;
                case 17://恢复发言

                    String recoverspeakText = mContext.getString(R.string.mb_live_chat_item_recoverspeak, chatMsg.getDstusername());
                    sp = new SpannableStringBuilder(recoverspeakText);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, recoverspeakText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(sp);
                    break;
                case 18://踢人

                    String kickText = mContext.getString(R.string.mb_live_chat_item_kick, chatMsg.getNickname(), chatMsg.getDstusername());
                    sp = new SpannableStringBuilder(kickText);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, kickText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(sp);
                    break;
                case 212://语音连麦消息
                    String content4 = "";
                    // Only voice-link types 0, 1, 4 and 8 produce text, and 4 and 8 share the same
                    // wording.
                    switch (chatMsg.getVoiceLianMaiInfo().type) {
                        case 0:
                            content4 = mContext.getString(R.string.mb_voice_audience_send_apply, chatMsg.getVoiceLianMaiInfo().srcNickname);
                            break;
                        case 1:
                            content4 = mContext.getString(R.string.mb_voice_audience_connected, chatMsg.getVoiceLianMaiInfo().srcNickname);
                            break;
                        case 4:
                            content4 = mContext.getString(R.string.mb_voice_audience_disconnected, chatMsg.getVoiceLianMaiInfo().srcNickname);
                            break;
                        case 8:
                            content4 = mContext.getString(R.string.mb_voice_audience_disconnected, chatMsg.getVoiceLianMaiInfo().srcNickname);
                            break;
                    }
                    if (!TextUtils.isEmpty(content4)) {
                        content1 = content4;
                        content1 = removeTagForContent(content1, chatMsg);
                        // A wealth level of -1 removes the level tag as well, on top of what
                        // removeTagForContent drops.
                        if (chatMsg.getWealthlevel() == -1) {
                            content1 = content1.replace(mLevelTag, "");
                        }
                        stringBuilder1 = new SpannableStringBuilder(content1);
                        setVoiceSpan(content1, chatMsg, stringBuilder1);
                        holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_user_enter));
                        holder.content.setText(stringBuilder1);
                    }else{
                        // Unknown voice types hide the row. The visibility reset at the start of
                        // the text branch shows it again on the next bind.
                        holder.content.setText("");
                        holder.content.setVisibility(View.GONE);
                    }
                    break;
                case 1001://进入房间消息
                case 1100://进入房间消息(机器人)
                    holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_user_enter));
                    String content2 = "";
                    if (chatMsg.getCarId() < 2000000) { //小于200 0000，则是普通的进入房间（没有座驾）

                        // The identity prefix is joined to the nickname as one format argument.
                        // getBeautifulNumbers yields "" for account ids longer than 7 characters.
                        content2 = mContext.getString(R.string.mb_play_live_enter_room_nomal, chatMsg.getIntoRoomIdentity() + chatMsg.getNickname(), getBeautifulNumbers(chatMsg), chatMsg.getWelcome());

                    } else {
                        content2 = mContext.getString(R.string.mb_play_live_enter_room_car, chatMsg.getIntoRoomIdentity() + chatMsg.getNickname(), getBeautifulNumbers(chatMsg), chatMsg.getCarName(), chatMsg.getWelcome());
                        // flag asks setEnterRoomTextSpan to draw the car image over the car name.
                        flag = true;

                    }
                    content2 = removeTagForContent(content2, chatMsg);
                    SpannableStringBuilder stringBuilder3 = new SpannableStringBuilder(content2);
                    setEnterRoomTextSpan(content2, chatMsg, stringBuilder3, flag);

                    holder.content.setText(stringBuilder3);
                    break;
                case 90://幸运足球

                    // The user name is coloured from time length + 4. The game and prize ranges
                    // are fixed offsets from the end of the name, and the award ranges are
                    // coloured only when an award count is present.
                    int start_index = chatMsg.getTime().length() + 3;
                    int end_index_gp = start_index + 1 + chatMsg.getNickname().length();
                    String text = "";
                    if (chatMsg.getAwardCount() > 0) {
                        text = mContext.getString(R.string.live_chat_luck_football_luck, chatMsg.getTime(), chatMsg.getNickname(), chatMsg.getGiftCount() + "", chatMsg.getGiftName(), chatMsg.getAwardCount() + "", chatMsg.getAwardGiftName());
                    } else {
                        text = mContext.getString(R.string.live_chat_luck_football, chatMsg.getTime(), chatMsg.getNickname(), chatMsg.getGiftCount() + "", chatMsg.getGiftName());
                    }

                    SpannableStringBuilder ssb_luck_text = new SpannableStringBuilder(text);
                    ssb_luck_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)), 0, chatMsg.getTime().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//时间
                    ssb_luck_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), start_index + 1, end_index_gp, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//用户名
                    ssb_luck_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)), end_index_gp + 3, end_index_gp + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//幸运足球
                    // The prize range starts 14 characters after the name. It covers the gift
                    // name, the count digits and 3 more characters; gift "Rose" with count 10
                    // spans 4 + 2 + 3 = 9.
                    ssb_luck_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)), end_index_gp + 14, end_index_gp + 14 + chatMsg.getGiftName().length() + (chatMsg.getGiftCount() + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (chatMsg.getAwardCount() > 0) {
                        ssb_luck_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)), end_index_gp + 14 + 1 + chatMsg.getGiftName().length() + (chatMsg.getGiftCount() + "").length() + 3, end_index_gp + 14 + 1 + chatMsg.getGiftName().length() + (chatMsg.getGiftCount() + "").length() + 3 + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb_luck_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), end_index_gp + 14 + 1 + chatMsg.getGiftName().length() + (chatMsg.getGiftCount() + "").length() + 3 + 7, end_index_gp + 14 + 1 + chatMsg.getGiftName().length() + (chatMsg.getGiftCount() + "").length() + 3 + 7 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb_luck_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)), end_index_gp + 14 + 1 + chatMsg.getGiftName().length() + (chatMsg.getGiftCount() + "").length() + 3 + 7 + 5 + 1, end_index_gp + 14 + 1 + chatMsg.getGiftName().length() + (chatMsg.getGiftCount() + "").length() + 3 + 7 + 5 + 1 + chatMsg.getAwardGiftName().length() + (chatMsg.getAwardCount() + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.content.setText(ssb_luck_text);

                    break;
                case 74://打飞镖
                    // Rewards are joined as count + "个" + name, separated by ", ". Two rewards {2,
                    // A} and {1, B} give "2个A, 1个B", and a null or empty list gives "".
                    start_index = chatMsg.getTime().length() + 3;
                    String hit_content = "";
                    StringBuffer sb = new StringBuffer();
                    List<GiftInfo> rewardList = chatMsg.getEggRewardList();
                    if (rewardList != null) {
                        if (rewardList.size() > 0) {
                            for (int i = 0; i < rewardList.size(); i++) {
                                GiftInfo gitGift = rewardList.get(i);
                                if (i == rewardList.size() - 1) {
                                    sb.append(gitGift.getNum() + "个" + gitGift.getName());
                                } else {
                                    sb.append(gitGift.getNum() + "个" + gitGift.getName() + ", ");
                                }
                            }
                        }
                    }
                    // The name colour starts at time length + 3. The game name covers 5 characters
                    // starting 2 after the name, and the reward list starts 12 after the name.
                    hit_content = mContext.getString(R.string.live_chat_shoot_darts, chatMsg.getNickname(), sb.toString());
                    SpannableStringBuilder ssb_hit_egg_text = new SpannableStringBuilder(hit_content);
                    int end_index_hit = start_index + chatMsg.getNickname().length();
                    ssb_hit_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), start_index, end_index_hit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb_hit_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)), end_index_hit + 2, end_index_hit + 2 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb_hit_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)), end_index_hit + 2 + 5 + 5, end_index_hit + 2 + 5 + 5 + sb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(ssb_hit_egg_text);
                    break;
                case 78://大航海
                    // Big sailing uses the same reward join as darts. An award count above zero
                    // selects the longer format and adds three colour ranges after the reward
                    // list.
                    start_index = chatMsg.getTime().length() + 3;
                    String big_sailing_content = "";
                    sb = new StringBuffer();
                    rewardList = chatMsg.getEggRewardList();
                    if (rewardList != null) {
                        if (rewardList.size() > 0) {
                            for (int i = 0; i < rewardList.size(); i++) {
                                GiftInfo gitGift = rewardList.get(i);
                                if (i == rewardList.size() - 1) {
                                    sb.append(gitGift.getNum() + "个" + gitGift.getName());
                                } else {
                                    sb.append(gitGift.getNum() + "个" + gitGift.getName() + ", ");
                                }
                            }
                        }
                    }
                    if (chatMsg.getAwardCount() > 0) {
                        big_sailing_content = mContext.getString(R.string.live_chat_big_sailing_luck, chatMsg.getTime(), chatMsg.getNickname(), sb.toString(), chatMsg.getAwardCount() + "", chatMsg.getAwardGiftName());

                    } else {
                        big_sailing_content = mContext.getString(R.string.live_chat_big_sailing, chatMsg.getTime(), chatMsg.getNickname(), sb.toString());
                    }
                    SpannableStringBuilder ssb_big_sailing_egg_text = new SpannableStringBuilder(big_sailing_content);
                    int end_index_big_sailing = start_index + 1 + chatMsg.getNickname().length();
                    ssb_big_sailing_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), start_index + 1, end_index_big_sailing, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb_big_sailing_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)), end_index_big_sailing + 2, end_index_big_sailing + 2 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb_big_sailing_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)), end_index_big_sailing + 2 + 5 + 4, end_index_big_sailing + 2 + 5 + 4 + sb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (chatMsg.getAwardCount() > 0) {
                        ssb_big_sailing_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)), end_index_big_sailing + 2 + 5 + 4 + sb.toString().length() + 1, end_index_big_sailing + 2 + 5 + 4 + sb.toString().length() + 1 + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb_big_sailing_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), end_index_big_sailing + 2 + 5 + 4 + sb.toString().length() + 1 + 7, end_index_big_sailing + 2 + 5 + 4 + sb.toString().length() + 1 + 7 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb_big_sailing_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)), end_index_big_sailing + 2 + 5 + 4 + sb.toString().length() + 1 + 7 + 5 + 1, end_index_big_sailing + 2 + 5 + 4 + sb.toString().length() + 1 + 7 + 5 + 1 + chatMsg.getAwardGiftName().length() + (chatMsg.getAwardCount() + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.content.setText(ssb_big_sailing_egg_text);
                    break;
                case 26: //砸金蛋
                    // Golden egg colours the time, then the name, a 3-character game name one
                    // character later, and the reward list 4 characters after that.
                    start_index = chatMsg.getTime().length() + 3;
                    String content3 = "";
                    sb = new StringBuffer();
                    rewardList = chatMsg.getEggRewardList();
                    if (rewardList != null) {
                        if (rewardList.size() > 0) {
                            for (int i = 0; i < rewardList.size(); i++) {
                                GiftInfo gitGift = rewardList.get(i);
                                if (i == rewardList.size() - 1) {
                                    sb.append(gitGift.getNum() + "个" + gitGift.getName());
                                } else {
                                    sb.append(gitGift.getNum() + "个" + gitGift.getName() + ", ");
                                }
                            }
                        }
                    }
                    if (chatMsg.getAwardCount() > 0) {
                        content3 = mContext.getString(R.string.live_chat_glod_egg_luck, chatMsg.getTime(), chatMsg.getNickname(), sb.toString(), chatMsg.getAwardCount() + "", chatMsg.getAwardGiftName());

                    } else {
                        content3 = mContext.getString(R.string.live_chat_glod_egg, chatMsg.getTime(), chatMsg.getNickname(), sb.toString());
                    }
                    SpannableStringBuilder ssb_egg_text = new SpannableStringBuilder(content3);
                    ssb_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)), 0, chatMsg.getTime().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int end_index_egg = start_index + 1 + chatMsg.getNickname().length();
                    ssb_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), start_index + 1, end_index_egg, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)), end_index_egg + 1, end_index_egg + 1 + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)), end_index_egg + 1 + 3 + 4, end_index_egg + 1 + 3 + 4 + (sb.toString()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (chatMsg.getAwardCount() > 0) {
                        ssb_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gamename)), end_index_egg + 1 + 3 + 4 + (sb.toString()).length() + 1, end_index_egg + 1 + 3 + 4 + (sb.toString()).length() + 1 + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), end_index_egg + 1 + 3 + 4 + (sb.toString()).length() + 1 + 7, end_index_egg + 1 + 3 + 4 + (sb.toString()).length() + 1 + 7 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb_egg_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_prizename)), end_index_egg + 1 + 3 + 4 + (sb.toString()).length() + 1 + 7 + 5 + 1, end_index_egg + 1 + 3 + 4 + (sb.toString()).length() + 1 + 7 + 5 + 1 + chatMsg.getAwardGiftName().length() + (chatMsg.getAwardCount() + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.content.setText(ssb_egg_text);
                    break;
                case -5:
                case -6:
                    // The text is the formatted header followed by each gift message and a space.
                    // The loop below colours each message and lays its gift image over that
                    // trailing space.
                    start_index = chatMsg.getTime().length() + 1;
                    end_index = start_index + 2;
                    String mZodiacText = mContext.getString(R.string.live_chat_zodiac, chatMsg.getTime(), chatMsg.getNickname()) + " ";
                    for (ZodiacGiftInfo gift : chatMsg.getGifts()) {
                        mZodiacText += gift.getMessage() + " ";
                    }
                    SpannableStringBuilder ssb_zodiac_text = new SpannableStringBuilder(mZodiacText);
                    ssb_zodiac_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)), 0, chatMsg.getTime().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The two characters right after the time are highlighted, then the name, then
                    // 4 characters of game name. The gift list starts 4 characters past that.
                    ssb_zodiac_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start_index = end_index + 1;
                    end_index = start_index + chatMsg.getNickname().length();
                    ssb_zodiac_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start_index = end_index + 1;
                    end_index = start_index + 4;
                    ssb_zodiac_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_gamename)), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Example with time "12:00" (5 characters) and name "Ann": the highlight
                    // covers 6..8, the name 9..12, the game name 13..17, and the first gift
                    // message starts at 21.
                    start_index = end_index + 4;
                    for (ZodiacGiftInfo gift : chatMsg.getGifts()) {
                        end_index = start_index + gift.getMessage().length();
                        ssb_zodiac_text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_prizename)), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        File file = Utils.getCachDir(mContext);
                        String gid = gift.getGid();
                        File photoFile = new File(file, "/" + "mgift" + gid);
                        // A gift image found in the cache directory is drawn over the space after
                        // its message. A missing file triggers reDownloadGiftResource and leaves
                        // the space as is.
                        if (photoFile.exists()) {
                            if (littleGiftIconCache.get(gid) == null) {
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + photoFile.getAbsolutePath());
                                VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap, 0);
                                ssb_zodiac_text.setSpan(span, end_index, end_index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //礼物图片
                                littleGiftIconCache.put(gid, span);
                            } else {
                                ssb_zodiac_text.setSpan(littleGiftIconCache.get(gid), end_index, end_index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //礼物图片
                            }
                        } else {
                            reDownloadGiftResource();
                        }
                        // The next message begins after the one-character image slot.
                        start_index = end_index + 1;
                    }
                    holder.content.setText(ssb_zodiac_text);
                    break;
                case -7://十二星座广播
                    // The gifts follow the time and content directly, so the first gift message
                    // starts at the length of that prefix.
                    mZodiacText = chatMsg.getTime() + " " + chatMsg.getContent();
                    start_index = mZodiacText.length();
                    for (ZodiacGiftInfo gift : chatMsg.getGifts()) {
                        mZodiacText += gift.getMessage() + " ";
                    }
                    SpannableStringBuilder ssb_zodiac_text2 = new SpannableStringBuilder(mZodiacText);
                    ssb_zodiac_text2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)), 0, chatMsg.getTime().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    for (ZodiacGiftInfo gift : chatMsg.getGifts()) {
                        end_index = start_index + gift.getMessage().length();
                        // The gid is parsed as an int and passed as the drawable argument, so it
                        // must be numeric or parseInt throws.
                        VerticalImageSpan span = new VerticalImageSpan(mContext, Integer.parseInt(gift.getGid()), 1);
                        ssb_zodiac_text2.setSpan(span, end_index, end_index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //套图
                        start_index = end_index + 1;
                    }
                    holder.content.setText(ssb_zodiac_text2);
                    break;
                case -8:
                    holder.content.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    // getType must not be null here, because equals is called on it. Type "248"
                    // adds an icon over characters 5..6.
                    String result = mContext.getString(R.string.mb_live_chat_item_text_public, "系统消息：", chatMsg.getContent());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
                    if (chatMsg.getType().equals("248")) {
                        spannableStringBuilder.setSpan(new VerticalImageSpan(mContext, R.drawable.mb_chat_share_caidan), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(chatMsg.getRid()) && !"0".equals(chatMsg.getRid())) {
                        spannableStringBuilder.setSpan(new RoomLink(chatMsg.getRid(), chatMsg.getIsplay(), chatMsg.getRoomType()),
                                0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (!TextUtils.isEmpty(chatMsg.getActivityUrl())) {
                        spannableStringBuilder.setSpan(new ActivityLink(chatMsg.getActivityUrl()), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.content.setText(spannableStringBuilder);
                    break;
                default:
                    // Unknown message ids produce an empty, still visible row.
                    holder.content.setText("");
                    break;
            }
            // Rows with a clickable sender give up their span links in favour of the row click.
            // Rows without one keep LinkMovementMethod so their link spans work.
            if (!TextUtils.isEmpty(clickName))
                holder.content.setMovementMethod(null);
            // The listener is rebound to the current message on every bind, because the holder and
            // its listener are reused across positions.
            holder.onClickListener.setData(clickName, chatMsg);
            holder.content.setOnClickListener(holder.onClickListener);
        }


        return rowView;
    }

    /**
     * Draws the badge images for a voice-link line through setSrcNameTag. The caller removes the
     * tags the sender should not show before calling.
     */
    public void setVoiceSpan(String content1, ChatMessage chatMsg, SpannableStringBuilder stringBuilder1) {
        int startNameindex = setSrcNameTag(content1, chatMsg, stringBuilder1);
        int startindexof_ = chatMsg.getNickname() != null ? chatMsg.getNickname().length() : 0;
        stringBuilder1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), startNameindex, startNameindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Records a collected emotion on the server with a GET request carrying the photo id. The
     * outcome only produces toasts.
     */
    private void storeEmotionToServer(int pid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("pid", pid);
        client.get("https://api.liveroom.example/v2/room_live/recordPhoto", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // A response with a code other than 200 shows the server's message. A null
                // response, which parseResponse returns for malformed JSON, shows a sync-failure
                // toast.
                if (response != null) {
                    if (response.getCode() != 200) {
                        MyToast.MakeSysToast(NsApp.applicationContext, response.getMessage());
                    }
                } else {
                    MyToast.MakeSysToast(NsApp.applicationContext, "同步收藏表情失败");
                    return;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo response) {
                MyToast.MakeToast(NsApp.applicationContext, "网络连接超时，请重试");
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Parses the raw body with Gson. A JsonSyntaxException is printed and null is
                // returned instead of failing the request.
                BaseResultInfo info = null;
                Gson gson = new GsonBuilder().create();
                try {
                    info = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    /**
     * Filters and adds one live message, then refreshes at once. The message must not be null,
     * because filterEnterRoomMsg reads its id.
     */
    public void addChatMsg(ChatMessage chatMsg) {
        ChatMessage chatMsg1 = filterEnterRoomMsg(chatMsg);
        addChatMsgNoNotify(chatMsg1);
        notifyDataSetChanged();
    }

    private void addChatMsgNoNotify(ChatMessage chatMsg) {
        if (publicChatMsg != null) {
            // Trimming happens before the add. If the list held 180, it grows to 181; the next add
            // trims it to 21 and then appends a 22nd.
            checkClearData();

            // When the new message and the last stored one are both collapsible enter-room lines,
            // the new one replaces the old. A run of low-level entries therefore shows only the
            // latest.
            if (publicChatMsg.size() > 0 && checkEnterRoomMsg(chatMsg)) {
                ChatMessage oldChatMsg = publicChatMsg.get(publicChatMsg.size() - 1);
                if (checkEnterRoomMsg(oldChatMsg)) {
                    publicChatMsg.remove(oldChatMsg);
                    publicChatMsg.add(chatMsg);
                    NSLog.e("rm  ---  ad ");
                } else {
                    publicChatMsg.add(chatMsg);
                    NSLog.e(" ad 1");
                }
            } else {
                publicChatMsg.add(chatMsg);
                NSLog.e(" ad 2");
            }
        }
    }

    /**
     * Applies the same collapsing rule as addChatMsgNoNotify, but only within the buffer. It does
     * not compare with the last message already in publicChatMsg, and it never refreshes the view.
     */
    public void buildCacheChatList(ChatMessage chatMsg) {
        ChatMessage chatMsg2 = filterEnterRoomMsg(chatMsg);

        if (chatCaches == null) {
            chatCaches = new ArrayList<>();
        }

        if (chatCaches.size() > 0 && checkEnterRoomMsg(chatMsg2)) {
            ChatMessage oldChatMsg = chatCaches.get(chatCaches.size() - 1);
            if (checkEnterRoomMsg(oldChatMsg)) {
                chatCaches.remove(oldChatMsg);
                chatCaches.add(chatMsg2);
                NSLog.e("rm  ---  ad ");
            } else {
                chatCaches.add(chatMsg2);
                NSLog.e(" ad 1");
            }
        } else {
            chatCaches.add(chatMsg2);
            NSLog.e(" ad 2");
        }
    }


    /**
     * Appends the buffered messages in order, refreshes, and then clears the buffer. Nothing
     * happens while the buffer is empty or not yet created.
     */
    public void mergeCacheDataAndNotify() {
        if (publicChatMsg != null && chatCaches != null && chatCaches.size() > 0) {
            checkClearData();
            // Trimming runs before the append, so a large batch can leave publicChatMsg above 180
            // until the next add or merge.
            publicChatMsg.addAll(chatCaches);
            notifyDataSetChanged();
            chatCaches.clear();
        }
    }

    /**
     * A message is collapsible when it has an enter-room id (1001 or 1100), a wealth level of 3 or
     * below, and the adapter is not in play-live mode. Robot entries receive a level of 0 to 3
     * from filterModifyRobotMsg, so they qualify unless converted to chat. Each call is logged.
     */
    public boolean checkEnterRoomMsg(ChatMessage chatMsg) {
        NSLog.e("checkEnterRoomMsg", "msg id = " + chatMsg.getMsgId() + " getWealthlevel =  " + chatMsg.getWealthlevel());
        return (chatMsg.getMsgId() == 1001 || chatMsg.getMsgId() == 1100) && chatMsg.getWealthlevel() <= 3 && !isPlayLive;
    }

    /**
     * Above 180 items, the list keeps only the items from index 160 onward. At 181 items that is
     * indices 160..180, 21 messages, and the view is refreshed.
     */
    public void checkClearData() {
        if (publicChatMsg.size() > 180) {
            tempChatMsg.clear();
            for (int i = 160; i < publicChatMsg.size(); i++) {
                tempChatMsg.add(publicChatMsg.get(i));
            }
            publicChatMsg.clear();
            publicChatMsg.addAll(tempChatMsg);
            notifyDataSetChanged();
        }
    }


    /**
     * The love-fan badge is a drawable with the title text painted on it. The span is cached by
     * drawable id and rebuilt whenever the title stored for that id differs from loveTitle. If
     * drawing returns null, no badge is set.
     */
    public void setLoveFansLevelDrawable(SpannableStringBuilder stringBuilder, int loveLevel, int start, int end, String loveTitle, int loveBadge) {
        int drawbleid = Utils.getLoveFansLeve(loveLevel, loveBadge);
        if (littleUserLevelCache.get(drawbleid) == null) {
            Bitmap bitmap = drawTextToBitmap(mContext, drawbleid, loveTitle);
            if (bitmap != null) {
                VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
                stringBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                littleUserLevelCache.put(drawbleid, span);
                littleLoveTittle.put(drawbleid, loveTitle);
            }

        } else {
            if (littleLoveTittle.get(drawbleid).equals(loveTitle)) {
                stringBuilder.setSpan(littleUserLevelCache.get(drawbleid), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                Bitmap bitmap = drawTextToBitmap(mContext, drawbleid, loveTitle);
                if (bitmap != null) {
                    VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
                    stringBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    littleUserLevelCache.put(drawbleid, span);
                    littleLoveTittle.put(drawbleid, loveTitle);
                }
            }
        }
    }

    /**
     * Paints gText in white at 8 dp onto a mutable copy of the drawable, positioned on a grid of
     * 82 by 23 units scaled to the bitmap. Any exception, including a resource that fails to
     * decode, returns null.
     */
    public Bitmap drawTextToBitmap(Context gContext, int gResId, String gText) {
        try {
            Resources resources = gContext.getResources();
            float scale = resources.getDisplayMetrics().density;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);

            android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
            }
            // Canvas needs a mutable bitmap, and decodeResource can return an immutable one, hence
            // the copy.
            bitmap = bitmap.copy(bitmapConfig, true);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize((int) (8 * scale));
            Rect bounds = new Rect();
            paint.getTextBounds(gText, 0, gText.length(), bounds);
            // Example: a 164 x 46 bitmap gives unitX = 2 and unitY = 2. y starts at 23 - 4 = 19,
            // and the baseline becomes y plus half the text height plus 3.
            double unitY = bitmap.getHeight() / 23.0;
            double unitX = bitmap.getWidth() / 82.0;
            double y = bitmap.getHeight() / 2 - 2 * unitY;


            // Numeric titles, phonetic titles and two-character titles start 26 units across plus
            // 9 height units. A single character starts at 13 height units, and longer text starts
            // at 26 units. With units of 2, a one-character title starts at x = 52 + 26 + 1 = 79.
            if (Utils.isNumeric(gText)) {
                float x = (float) (26 * unitX + 9 * unitY) + 1;
                y = y + bounds.height() / 2 + 3;
                canvas.drawText(gText, x, (float) y, paint);
            } else if (Utils.isPhonticName(gText)) {
                float x = (float) (26 * unitX + 9 * unitY) + 1;
                y = y + bounds.height() / 2 + 3;
                canvas.drawText(gText, x, (float) y, paint);
            } else {
                if (gText.length() == 1) {
                    float x = (float) (26 * unitX + 13 * unitY) + 1;
                    y = y + bounds.height() / 2 + 3;
                    canvas.drawText(gText, x, (float) y, paint);
                } else if (gText.length() == 2) {
                    float x = (float) (26 * unitX + 9 * unitY) + 1;
                    y = y + bounds.height() / 2 + 3;
                    canvas.drawText(gText, x, (float) y, paint);
                } else {
                    float x = (float) (26 * unitX) + 1;
                    y = y + bounds.height() / 2 + 3;
                    canvas.drawText(gText, x, (float) y, paint);
                }
            }

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Vip ids that Utils maps to drawable 0 get no badge. Other vip badges share
     * littleUserLevelCache, keyed by drawable id.
     */
    public void setVipLevelDrawable(SpannableStringBuilder stringBuilder, long vipId, int start_index, int end_index) {
        int drawbleid = Utils.getVipIdDrawable(vipId);
        if (drawbleid == 0) {
            return;
        }
        if (littleUserLevelCache.get(drawbleid) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleid);
            VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
            stringBuilder.setSpan(span, start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            littleUserLevelCache.put(drawbleid, span);
        } else {
            stringBuilder.setSpan(littleUserLevelCache.get(drawbleid), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Rank badges use the drawable id that Utils picks from dan, grade and star, and share the
     * level cache.
     */
    public void setRankLevelDrawable(SpannableStringBuilder stringBuilder, int dan, int grande, int xinxin, int start_index, int end_index) {
        int drawbleid = Utils.getUserRankLevelId(dan, grande, xinxin);
        if (littleUserLevelCache.get(drawbleid) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleid);
            VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
            stringBuilder.setSpan(span, start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            littleUserLevelCache.put(drawbleid, span);
        } else {
            stringBuilder.setSpan(littleUserLevelCache.get(drawbleid), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Guard badges follow the same cache pattern: the drawable is decoded once per id, and the
     * span is reused afterwards.
     */
    public void setGuardLevelDrawable(SpannableStringBuilder stringBuilder, long guardId, int guardLevel, int start_index, int end_index) {
        int drawbleid = Utils.getGuardLevelDrawable(guardId, guardLevel);
        if (littleUserLevelCache.get(drawbleid) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleid);
            VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
            stringBuilder.setSpan(span, start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            littleUserLevelCache.put(drawbleid, span);
        } else {
            stringBuilder.setSpan(littleUserLevelCache.get(drawbleid), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * index picks the icon family: -1 for the mystery icon, 0 for the host level table, 1 for the
     * user level table. One span object is shared by every row that shows the same drawable.
     */
    public void setLevelDrawable(SpannableStringBuilder stringBuilder, int index, int level, int start_index, int end_index) {
        int drawbleid = 0;
        if (index == -1) {
            drawbleid = R.drawable.mystery_level_icon;
        } else if (index == 0) {
            drawbleid = Utils.getHostLevelDrawable(level);
        } else if (index == 1) {
            drawbleid = Utils.getUserLevelDrawable(level);
        }

        if (littleUserLevelCache.get(drawbleid) == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleid);
            VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
            stringBuilder.setSpan(span, start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            littleUserLevelCache.put(drawbleid, span);
        } else {
            stringBuilder.setSpan(littleUserLevelCache.get(drawbleid), start_index, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Starts DownLoadService through an explicit component with the reload flag set. Any exception
     * while starting it is only logged.
     */
    private void reDownloadGiftResource() {
        try {
            ComponentName componentName = new ComponentName(mContext, DownLoadService.class);
            Intent intent = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
            intent.setComponent(componentName);
            intent.putExtra("isReload", true);
            mContext.startService(intent);
        } catch (Exception e) {
            NSLog.e("e = " + e.toString());
        }
    }

    /**
     * Turns the text between the last "_" and ".gif" into a colour-bar expression. For content
     * ending "a_7.gif" it builds " [#colorbar7#] ", which Utils.getExpressionString converts using
     * the [#word#] pattern. The content must contain ".gif" after its last "_", or substring
     * throws.
     */
    public SpannableStringBuilder getColorBarText(ChatMessage msg) {
        int index = msg.getContent().lastIndexOf("_");
        int index2 = msg.getContent().indexOf(".gif");
        String content = " [#colorbar" + msg.getContent().substring(index + 1, index2) + "#] ";
        return Utils.getExpressionString(mContext, content, "\\[#\\w+#\\]");
    }


    /**
     * Colours the sender's name plus one following character, starting at the index setSrcNameTag
     * returns. With flag set, the target's name begins 2 characters later and is coloured with one
     * extra character.
     */
    public void setChatContentSpan(String content, ChatMessage chatMsg, SpannableStringBuilder stringBuilder, boolean flag) {
        int startindexof_ = setSrcNameTag(content, chatMsg, stringBuilder);
        // Example: if the name starts at 14, "Ann" gives end_index 18, covering the name and the
        // character after it.
        int end_index = startindexof_ + dealName(chatMsg.getNickname()).length() + 1;
        try {
            stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), startindexof_, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            NSLog.bfE("content = " + content + "msg =" + chatMsg.toString() + "srcStartIndex = " + startindexof_ + "srcEndIndex = " + end_index);
            NSLog.bfE("err  = " + e.toString());
            // The offsets are logged and the exception rethrown, so a mismatch between the text
            // and the offsets still fails the bind.
            throw e;
        }
        if (flag) { //有对象的情况
            end_index += 2;
            stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), end_index, end_index + chatMsg.getDstusername().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * Enter-room lines colour identity plus nickname and then the account number. Car entries also
     * get the car image over the car name, or red text and a reload request when the image file is
     * missing.
     */
    public void setEnterRoomTextSpan(String content, ChatMessage chatMsg, SpannableStringBuilder stringBuilder, boolean flag) {
        int startNameindex = setSrcNameTag(content, chatMsg, stringBuilder);
        int end_index = startNameindex;
        if (chatMsg.getNickname() != null) {
            // end_index marks the end of identity plus nickname; getIntoRoomIdentity must not be
            // null when the nickname is present.
            end_index = startNameindex + chatMsg.getIntoRoomIdentity().length() + chatMsg.getNickname().length();
            try {
                stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), startNameindex, end_index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                NSLog.e("content = " + content + "msg =" + chatMsg.toString() + "srcStartIndex = " + startNameindex + "srcEndIndex = " + end_index);
                throw e;
            }
        }


        if (!TextUtils.isEmpty(chatMsg.getIntoRoomIdentity())) {
            stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), startNameindex, startNameindex + chatMsg.getIntoRoomIdentity().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The account number starts one character after the name. getBeautifulNumbers is
        // recomputed at each use and returns the same string each time.
        if (!TextUtils.isEmpty(getBeautifulNumbers(chatMsg))) {
            stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), end_index + 1, end_index + 1 + getBeautifulNumbers(chatMsg).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (flag) {
            File file = Utils.getCachDir(mContext);
            File photoFile = new File(file, "/" + "car" + chatMsg.getCarId());
            // Car images are read from the cache directory as "car" + carId and cached per car id
            // in littleCarCache.
            if (photoFile.exists()) {
                if (littleCarCache.get(chatMsg.getCarId()) == null) {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + photoFile.getAbsolutePath());
                    VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap, 1);
                    // The car-name slot starts 4 characters past the account number. For example,
                    // a name ending at 20 with "[12345]" gives 20 + 7 + 1 + 4 = 32.
                    stringBuilder.setSpan(span, end_index + getBeautifulNumbers(chatMsg).length() + 1 + 4, end_index + getBeautifulNumbers(chatMsg).length() + 1 + 4 + chatMsg.getCarName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    littleCarCache.put(chatMsg.getCarId(), span);
                } else {
                    stringBuilder.setSpan(littleCarCache.get(chatMsg.getCarId()), end_index + getBeautifulNumbers(chatMsg).length() + 1 + 4, end_index + getBeautifulNumbers(chatMsg).length() + 1 + 4 + chatMsg.getCarName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_nickname_red)), end_index + getBeautifulNumbers(chatMsg).length() + 1 + 4, end_index + getBeautifulNumbers(chatMsg).length() + 1 + 4 + chatMsg.getCarName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                reDownloadGiftResource();
            }
        }
    }

    /**
     * Places a badge over each tag present in content and returns the index where the sender's
     * name starts, one past the tag handled last. For a normal sender with "[level] [vip] Ann",
     * level covers 0..7, vip covers 8..13, and the result is 14. With no tags it returns 1.
     */
    public int setSrcNameTag(String content, ChatMessage chatMsg, SpannableStringBuilder stringBuilder) {
        int position = 0;
        int start = 0;
        boolean isMysteryMen = isMysteryMen(chatMsg);

        // Mystery senders get one mystery icon stretched over all their tags. The positions are
        // summed on the assumption that the tags appear in this order with single spaces, so
        // "[level] [vip]" gives start 8 and position 5, an icon over 0..13, and a result of 14.
        if (isMysteryMen) {
            if (content.contains(mLevelTag)) {
                start += position;
                position = mLevelTag.length();
            }
            if (content.contains(mRankTag)) {
                start += position + 1;
                position = mRankTag.length();
            }
            if (content.contains(mGuardTag)) {
                start += position + 1;
                position = mGuardTag.length();
            }
            if (content.contains(mVipTag)) {
                start += position + 1;
                position = mVipTag.length();
            }
            if (content.contains(mDoutuTag)) {
                start += position + 1;
                position = mDoutuTag.length();
            }
            if (content.contains(mLoveTag)) {
                start += position + 1;
                position = mLoveTag.length();
            }
            if (content.contains(mSignTag)) {
                start += position + 1;
                position = mSignTag.length();
            }

            if (content.contains(mFirstChargeTag)) {
                start += position + 1;
                position = mFirstChargeTag.length();
            }
            // 神秘人的等级图标覆盖全部标签
            setLevelDrawable(stringBuilder, -1, chatMsg.getSrclevel(), 0, start + position);

        } else {
            // For normal senders, each present tag is found with indexOf. The returned index comes
            // from the last tag in this checking order that is present.
            if (content.contains(mLevelTag)) {
                start += position;
                position = mLevelTag.length();
                int userOrHost;
                if (fragment.getRoomInfo() != null && chatMsg.getUid() == fragment.getRoomInfo().getArtistuid()) {
                    userOrHost = 0;
                } else {
                    userOrHost = 1;
                }
                // A missing level (-1) is derived from srcwealth through the host or user table
                // and written back to the message, so later binds skip the lookup.
                if (chatMsg.getSrclevel() == -1) {
                    // When the wealth is also -1, the method returns 1 at once, and no other tag
                    // receives a badge.
                    if (chatMsg.getSrcwealth() == -1) return 1;
                    if (userOrHost == 0) {
                        chatMsg.setSrclevel(Utils.getHostLevel(chatMsg.getSrcwealth() + ""));
                    } else {
                        chatMsg.setSrclevel(Utils.getUserLevel(chatMsg.getSrcwealth()));
                    }
                }
                setLevelDrawable(stringBuilder, userOrHost, chatMsg.getSrclevel(), start, start + position);
            }
            if (content.contains(mRankTag)) {
                start = content.indexOf(mRankTag);
                position = mRankTag.length();
                setRankLevelDrawable(stringBuilder, chatMsg.getDan(), chatMsg.getGrade(), chatMsg.getStar(), start, start + position);
            }
            if (content.contains(mGuardTag)) {
                start = content.indexOf(mGuardTag);
                position = mGuardTag.length();
                setGuardLevelDrawable(stringBuilder, chatMsg.getGuardId(), chatMsg.getGuardLevel(), start, start + position);
            }
            if (content.contains(mVipTag)) {
                start = content.indexOf(mVipTag);
                position = mVipTag.length();
                setVipLevelDrawable(stringBuilder, chatMsg.getVipId(), start, start + position);
            }

            // 斗图标签
            if (content.contains(mDoutuTag)) {
                start = content.indexOf(mDoutuTag);
                position = mDoutuTag.length();
                int drawbleid = R.drawable.mb_live_chat_doutu_icon;
                if (littleUserDoutuCache.get(drawbleid) == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleid);
                    VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
                    stringBuilder.setSpan(span, start, start + position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    littleUserLevelCache.put(drawbleid, span);
                } else {
                    stringBuilder.setSpan(littleUserLevelCache.get(drawbleid), start, start + position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // The love badge's text and image come from the sender's love title and badge through
            // setLoveFansLevelDrawable.
            if (content.contains(mLoveTag)) {
                start = content.indexOf(mLoveTag);
                position = mLoveTag.length();
                setLoveFansLevelDrawable(stringBuilder, chatMsg.getLoveLevel(), start, start + position, chatMsg.getSrcLoveTitle(), chatMsg.getSrcLoveBadge());
            }
            // The operator, sign and first-charge badges share littleUserOperaterCache, keyed by
            // drawable id.
            if (content.contains(mOperator)) {
                start = content.indexOf(mOperator);
                position = mOperator.length();
                int drawbleid = R.drawable.chat_operator_icon;
                if (littleUserOperaterCache.get(drawbleid) == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleid);
                    VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
                    stringBuilder.setSpan(span, start, start + position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    littleUserOperaterCache.put(drawbleid, span);
                } else {
                    stringBuilder.setSpan(littleUserOperaterCache.get(drawbleid), start, start + position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }


            if (content.contains(mSignTag)) {
                start = content.indexOf(mSignTag);
                position = mSignTag.length();

                // The sign badge drawable comes from signBadgeId through Utils.getSignResId; the
                // first-charge badge below is found the same way.
                int drawbleid = Utils.getSignResId(chatMsg.signBadgeId);
                if (littleUserOperaterCache.get(drawbleid) == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleid);
                    VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
                    stringBuilder.setSpan(span, start, start + position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    littleUserOperaterCache.put(drawbleid, span);
                } else {
                    stringBuilder.setSpan(littleUserOperaterCache.get(drawbleid), start, start + position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (content.contains(mFirstChargeTag)) {
                start = content.indexOf(mFirstChargeTag);
                position = mFirstChargeTag.length();
                int drawbleid = Utils.getFirstChargeResId(chatMsg.firstChargeBadgeId);
                if (littleUserOperaterCache.get(drawbleid) == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleid);
                    VerticalImageSpan span = new VerticalImageSpan(mContext, bitmap);
                    stringBuilder.setSpan(span, start, start + position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    littleUserOperaterCache.put(drawbleid, span);
                } else {
                    stringBuilder.setSpan(littleUserOperaterCache.get(drawbleid), start, start + position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // The + 1 steps over the space that follows the last tag.
        return start + position + 1;
    }

    /**
     * Drops each tag the sender should not show, before any offset is computed. Every tag except
     * the level tag is removed together with its trailing space.
     */
    public String removeTagForContent(String content, ChatMessage msg) {
        //清除神秘人等级
        if (msg.getSrclevel() == -1 && msg.getSrcwealth() == -1) {
            // Only a sender with neither level nor wealth loses the level tag, the same pair that
            // makes setSrcNameTag return early.
            content = content.replace(mLevelTag, "");
        }
        //清除守护等级
        if (!(msg.getGuardId() == 90001 || msg.getGuardId() == 90002 || msg.getGuardId() == 90003 || msg.getGuardId() == 90004)) {
            // The guard and vip tags stay only for the four ids listed in each test.
            content = content.replace(mGuardTag + " ", "");
        }
        //清除vip等级标签
        if (!(msg.getVipId() == 800001 || msg.getVipId() == 800002 || msg.getVipId() == 800003 || msg.getVipId() == 800004)) {
            content = content.replace(mVipTag + " ", "");
        }
        //清除爱的狂粉等级标签
        if (msg.getLoveLevel() == 0) {
            content = content.replace(mLoveTag + " ", "");
        }
        //清除排位赛等级标签
        if (msg.getDan() == 0 || msg.getGrade() == 0 || Utils.getUserRankLevelId(msg.getDan(), msg.getGrade(), msg.getStar()) == -1) {
            // The rank tag is dropped when dan or grade is 0, or when Utils finds no rank drawable
            // (-1).
            content = content.replace(mRankTag + " ", "");
        }
        //清除爱的狂粉徽章等级标签
        if (msg.getSrcLoveBadge() == 0) {
            content = content.replace(mLoveTag + " ", "");
        }
        //清除斗图标签
        if (!(msg.getSrcPictureCard() == 1)) {
            // The doutu tag stays only for senders whose picture card value is 1.
            content = content.replace(mDoutuTag + " ", "");
        }

        if (TextUtils.isEmpty(msg.getSrcidentity()) || !msg.getSrcidentity().equals("3")) {
            // The operator tag stays only for identity "3", and mystery senders lose it even then.
            // The sign and first-charge tags below follow the same pattern with their badge ids.
            content = content.replace(mOperator + " ", "");
        } else {
            //神秘人隐藏运营标签
            if (isMysteryMen(msg)) {
                content = content.replace(mOperator + " ", "");
            }
        }


        if (TextUtils.isEmpty(msg.signBadgeId)) {
            content = content.replace(mSignTag + " ", "");
        } else {
            //神秘人隐藏签约标签
            if (isMysteryMen(msg)) {
                content = content.replace(mSignTag + " ", "");
            }
        }
        if (TextUtils.isEmpty(msg.firstChargeBadgeId)) {
            content = content.replace(mFirstChargeTag + " ", "");
        } else {
            //神秘人隐藏首充标签
            if (isMysteryMen(msg)) {
                content = content.replace(mFirstChargeTag + " ", "");
            }
        }

        return content;
    }


    /**
     * Opens the user operation dialog; it requires a logged-in user and room info. The first
     * argument is 1 when the current user is the room's artist, otherwise 2 for managers and 3 for
     * everyone else. The second is 4 when the clicked id is the artist and 5 otherwise.
     */
    public void onClickItem(String Id, String nickname) {

        if (mbOperationManager == null) {
            mbOperationManager = new MBOperationManager();
        }

        if (NsApp.mUserBase.getUid() == fragment.getRoomInfo().getArtistuid()) {//如果是主播本人
            if (!TextUtils.isEmpty(Id) && Id.equals(fragment.getRoomInfo().getArtistuid() + "")) {//点击主播
                mbOperationManager.showOperationDialog(mContext, 1, 4, fragment.getRoomInfo(), null, fragment.getRoomId(), Id, null, null, nickname, fragment, 1);
            } else {//点击别人
                mbOperationManager.showOperationDialog(mContext, 1, 5, null, null, fragment.getRoomId(), Id, null, null, nickname, fragment, 1);
            }
        } else {
            if (!TextUtils.isEmpty(Id) && Id.equals(fragment.getRoomInfo().getArtistuid() + "")) { //点击主播
                // A non-artist tapping the artist passes an empty id along with the room info. A
                // tap on anyone else passes the id and no room info.
                mbOperationManager.showOperationDialog(mContext, NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3, 4, fragment.getRoomInfo(), null, fragment.getRoomId(), "", null, null, nickname, fragment, 1);
            } else { //点击别人
                mbOperationManager.showOperationDialog(mContext, NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3, 5, null, null, fragment.getRoomId(), Id, null, null, nickname, fragment, 1);
            }
        }
    }

    /**
     * Clears the car, level and gift span caches. The love-title, doutu and operator caches keep
     * their entries.
     */
    public void cleanCache() {
        littleCarCache.evictAll();
        littleUserLevelCache.evictAll();
        littleGiftIconCache.evictAll();
    }

    /**
     * Account ids of 1 to 7 characters are shown in brackets, so "12345" becomes "[12345]". Empty
     * or longer ids give "".
     */
    private String getBeautifulNumbers(ChatMessage msg) {
        return (!TextUtils.isEmpty(msg.getAccountid()) && (msg.getAccountid().length() >= 1 && msg.getAccountid().length() <= 7)) ? "[" + msg.getAccountid() + "]" : "";
    }


    /**
     * Each holder owns one click listener, rebound with setData on every bind instead of creating
     * a new one.
     */
    public class ViewHolder {
        public MyOnClickListener onClickListener = new MyOnClickListener();
        public TextView content;
    }

    public class DouTuViewHolder {
        public MyOnClickListener onClickListener = new MyOnClickListener();
        public TextView mNameContent;
        public ImageView mcollectIv;
    }

    /**
     * Handles taps on a whole chat row. With no logged-in user it starts login; with an empty name
     * or a rapid repeat it does nothing. A message with a target opens the chooser popup, and
     * otherwise the sender's operation dialog opens.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private String fname;
        private ChatMessage fmsg;

        public void setData(String name, ChatMessage msg) {
            fname = name;
            fmsg = msg;
        }

        @Override
        public void onClick(View v) {
            String string = fname;
            if (NsApp.mUserBase == null) {
                Utils.startLogin(mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                return;
            }
            if (TextUtils.isEmpty(fname) || Utils.isNotClickable()) {
                return;
            }

            // getDstuid() + "" is never empty, so "0" is the value that marks a message without a
            // target.
            final String dstId = fmsg.getDstuid() + "";

            if (!TextUtils.isEmpty(dstId) && !"0".equals(dstId)) {
                UserBase user1;
                UserBase user2;
                // When the current user sent the message, the target is listed first; otherwise
                // the sender is.
                if (fmsg.getUid() == NsApp.mUserBase.getUid()) {
                    user1 = new UserBase(fmsg.getDstuid(), fmsg.getDstusername());
                    user2 = new UserBase(fmsg.getUid(), fmsg.getNickname());
                } else {
                    user1 = new UserBase(fmsg.getUid(), fmsg.getNickname());
                    user2 = new UserBase(fmsg.getDstuid(), fmsg.getDstusername());
                }
                initPopupWindow(fragment.getCurrentView(), mContext, user1, user2);
                return;
            }
            final String Id = fmsg.getUid() + "";
            onClickItem(Id, string);
        }
    }

    /**
     * Offers to open the shop page with toPage 3 for users without the doutu feature. Cancelling
     * does nothing.
     */
    public void showByDouTuCard() {
        Utils.remindUserDialog(mContext, "亲，您还没有开通斗图的功能,立即开通?", Global.REMIND_USER_TYPE_SHOP, new Utils.CustomDialogListenner() {
            @Override
            public void confirm(String password) {
                Intent intent = new Intent(mContext, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ShopFragment.class);
                intent.putExtra("toPage", 3);
                mContext.startActivity(intent);
            }

            @Override
            public void cancle() {

            }
        });

    }

    /**
     * Links in fixed notices. Type 0 opens registration for a result, and type 1 calls the SDK
     * login listener. Type 2 opens payment for the current room, or login when nobody is logged
     * in. The link is drawn without underline.
     */
    class DefaultLink extends ClickableSpan {

        private int type;

        public DefaultLink(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View arg0) {
            if (Utils.isNotClickable()) {
                return;
            }
            switch (type) {
                case 0:
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    intent.putExtra("isfromliveroom", true);
                    fragment.getContext().startActivityForResult(intent, 0);
                    break;
                case 1:
                    if (NsLive.loginListener != null) {
                        NsLive.loginListener.stratLogin();
                    }
                    break;
                case 2:
                    if (NsApp.mUserBase == null) {
                        if (NsLive.loginListener != null) {
                            NsLive.loginListener.stratLogin();
                        }
                    } else {
                        Intent intent1 = new Intent(mContext, ZhifuActivity.class);
                        // The room id must be numeric, or parseInt throws.
                        intent1.putExtra("rid", Integer.parseInt(fragment.getRoomId()));
                        fragment.getContext().startActivity(intent1);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
            ds.setUnderlineText(false);
        }

    }


    /**
     * Closes the current room through the fragment, then opens the target room. Room id "99001"
     * always opens as room type 2.
     */
    class RoomLink extends ClickableSpan {

        private String rid;
        private String isPlay;
        private int roomtype;

        public RoomLink(String rid, String s, int roomtype) {
            this.rid = rid;
            this.isPlay = s;
            this.roomtype = roomtype;
        }

        @Override
        public void onClick(View arg0) {
            if (fragment != null) {
                fragment.finish();
            }
            if("99001".equals(rid +"")){
                roomtype = 2;
            }
            Utils.openLiveRoom(mContext, roomtype, rid + "", 1, "");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Opens AdvertiseActivity with the stored url; the link is drawn underlined in the system
     * colour.
     */
    class ActivityLink extends ClickableSpan {

        private String url;

        public ActivityLink(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(mContext, AdvertiseActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Rapid repeat taps are ignored. Otherwise the room's game version list is scanned, and every
     * entry whose id matches is opened through GameCenterHelper.
     */
    class GameLink extends ClickableSpan {

        private String game_id;

        public GameLink(String game_id) {
            this.game_id = game_id;
        }

        @Override
        public void onClick(View arg0) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            for (Version version : GameCenterHelper.getRoomVersionListData()) {
                if (TextUtils.equals(version.getGameId(), game_id)) {
                    GameCenterHelper.onClick(mContext, version, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Builds the chooser popup once and reuses it. Each call rebinds the two names and their
     * listeners to the current users and shows the popup at the bottom of the given view. It
     * requires a logged-in user, because the second label compares with the current uid.
     */
    private void initPopupWindow(View currentFocusView, final Context context, final UserBase userFist, final UserBase userSecond) {
        if (context == null) {
            return;
        }

        if (popView == null) {
            popView = View.inflate(context, R.layout.popupwindow_report, null);
        }
        if (popupWindowChoseUser == null) {
            popupWindowChoseUser = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindowChoseUser.setFocusable(true);
            // A background drawable is set together with focusable and outside-touchable, so
            // touches outside the popup close it.
            popupWindowChoseUser.setBackgroundDrawable(new BitmapDrawable());
            popupWindowChoseUser.setOutsideTouchable(true);
            popupWindowChoseUser.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
            firstUser = (TextView) popView.findViewById(R.id.tv_report);
            secondUser = (TextView) popView.findViewById(R.id.tv_pushto_backlist);
            tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        }

        firstUser.setText(userFist.getNickname());
        // The second slot shows a fixed label instead of the name when it is the current user.
        secondUser.setText(userSecond.getUid() == NsApp.mUserBase.getUid() ? "我" : userSecond.getNickname());
        firstUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(userFist.getUid() + "", userFist.getNickname());
                if (mbOperationManager == null)
                    mbOperationManager = new MBOperationManager();
                // The dismiss callback is registered after the dialog opens, so the popup closes
                // when the operation manager calls dismiss.
                mbOperationManager.setOnChatOrSendGift(onChatOrSendGift);
            }
        });
        secondUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(userSecond.getUid() + "", userSecond.getNickname());
                if (mbOperationManager == null) {
                    mbOperationManager = new MBOperationManager();
                }
                mbOperationManager.setOnChatOrSendGift(onChatOrSendGift);

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowChoseUser != null) {
                    popupWindowChoseUser.dismiss();
                }
            }
        });
        // Tapping the popup's outer layout closes it, just like the cancel button.
        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowChoseUser != null) {
                    popupWindowChoseUser.dismiss();
                }
            }
        });

        // The popup is anchored to the bottom of the window that holds currentFocusView.
        popupWindowChoseUser.showAtLocation(currentFocusView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Mystery senders are recognised only by this fixed nickname, so any sender with exactly that
     * name is treated as one.
     */
    public boolean isMysteryMen(ChatMessage msg) {
        if ("神秘人".equals(msg.getNickname())) {
            return true;
        }
        return false;
    }

    public boolean isMasonryGuard(int guardId) {
        return guardId == 90003 || guardId == 90004;
    }

    /**
     * Guard colouring applies only to non-mystery senders with a positive guard id.
     */
    public boolean handlerGuardCPL(ChatMessage msg) {
        return !isMysteryMen(msg) && msg.getGuardId() > 0;
    }

    public boolean isNorGuard(int guardId) {
        return guardId == 90001 || guardId == 90002;
    }


    /**
     * Robot entries (1100) either become robot chat lines or get a welcome text. Both paths then
     * receive a random level of 0 to 3 for their badge.
     */
    private ChatMessage filterModifyRobotMsg(ChatMessage chatMsg) {
        if (chatMsg != null) {
            if (chatMsg.getMsgId() == 1100) {
                // A robot entry can be converted when the counter is 5 or equals a fresh random
                // value from 5 to 11. It also needs fewer than five earlier conversions and a
                // non-empty speak pool.
                if ((robotTime == 5 || robotTime == new Random().nextInt(7) + 5) && robotTimeSpeak <= 4
                        && !TextUtils.isEmpty(getSpeak())) {
                    // 机器人改为发言
                    robotTimeSpeak++;
                    // getSpeak is called again here, so the content is a new random pick. Emoji id
                    // -1 keeps the converted line a text row.
                    chatMsg.setContent(getSpeak());
                    chatMsg.setMsgId(-33);
                    chatMsg.setEmojiId(-1);
                } else {
                    // A robot entry keeps its own welcome. Without one it gets a random pool
                    // phrase, or the fixed default text when the pool is empty.
                    if (TextUtils.isEmpty(chatMsg.getWelcome())) {
                        if (TextUtils.isEmpty(getWelcome())) {
                            chatMsg.setWelcome("进入房间");
                        } else {
                            chatMsg.setWelcome(getWelcome());
                        }
                    }
                }
                // The counter grows for every robot entry, converted or not, so the == 5 test
                // matches only the sixth robot entry.
                robotTime++;

                // Levels 0 to 3 keep robot entries within the wealth limit in checkEnterRoomMsg,
                // so runs of them collapse.
                int roleLevel = mRandom.nextInt(4);
                chatMsg.setSrclevel(roleLevel);
                chatMsg.setWealthlevel(roleLevel);
            }
        }
        return chatMsg;
    }

    /**
     * Robot handling runs first. Real entries (1001) without a welcome then get the rich or the
     * normal welcome string, chosen by Utils.isRich on their wealth.
     */
    private ChatMessage filterEnterRoomMsg(ChatMessage chatMsg) {
        ChatMessage chatMsg1 = filterModifyRobotMsg(chatMsg);


        if (chatMsg1.getMsgId() == 1001) {
            if (TextUtils.isEmpty(chatMsg1.getWelcome())) {
                if (Utils.isRich(chatMsg1.getWealth())) {
                    chatMsg1.setWelcome(mContext.getString(R.string.chat_enter_room_rich));
                } else {
                    chatMsg1.setWelcome(mContext.getString(R.string.chat_enter_room_nomal));
                }
            }
        }

        return chatMsg1;
    }


    /**
     * A new Random is created on each call. Returning null tells the caller that the pool is
     * empty.
     */
    private String getWelcome() {
        if (welcomes == null || welcomes.size() == 0) {
            return null;
        } else {
            int i = new Random().nextInt(welcomes.size());
            return welcomes.get(i);
        }
    }

    private String getSpeak() {
        if (sPeaks == null || sPeaks.size() == 0) {
            return null;
        } else {
            int i = new Random().nextInt(sPeaks.size());
            return sPeaks.get(i);
        }
    }


    /**
     * Replaces both pools. A null sPeaks leaves the speak pool empty, which stops robot chat
     * conversion; welcomes must not be null.
     */
    public void setRobaticManegers(ArrayList<String> welcomes, ArrayList<String> sPeaks) {
        this.welcomes.clear();
        this.sPeaks.clear();
        this.welcomes.addAll(welcomes);
        if (sPeaks != null)
            this.sPeaks.addAll(sPeaks);
    }
}
