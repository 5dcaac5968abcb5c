/*
 * Binds a list of live-room chat messages to rows that are each a single TextView. For every row
 * it picks a layout by message id and builds a SpannableStringBuilder, placing colour spans,
 * inline icon spans and clickable link spans at character offsets worked out from the formatted
 * string. Most branches first format a string resource and strip the placeholder tags the sender
 * lacks with removeTagForContent. setSrcNameTag then covers the remaining tags with badge images
 * and returns where the nickname starts, and later offsets build on that value. Badge and gift
 * icon spans are kept in small LRU caches that all rows share. Taps go through a listener held by
 * each row to a user-choice popup or to MBOperationManager dialogs, and a missing cached gift or
 * car image starts DownLoadService.
 */
package com.ixvavel.sixninexiu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.ZodiacGiftInfo;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoader;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.service.DownLoadService;
import com.ixvavel.sixninexiu.view.VerticalImageSpan;

import java.io.File;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Read by getCount and getView; the list can shrink between those calls, which getView handles
	 * by catching IndexOutOfBoundsException.
	 */
	private List<ChatMessage> mChatList;
	private	SmileyParser mSmileyParser;
	private View root;
	private LiveBaseInterface fragment;

	/**
	 * Keyed by the gift id as a string for downloaded gift images, or by the drawable resource id
	 * as a string for the heart and sofa icons, so both kinds share one map. It holds at most 10
	 * entries, because LruCache counts each entry as 1 when sizeOf is not overridden.
	 */
	private LruCache<String, VerticalImageSpan> littleGiftIconCache;

	/**
	 * Shared by the love-fan, VIP and guard badges and keyed by drawable resource id, so the three
	 * kinds compete for the same 10 slots; setLevelDrawable does not use it.
	 */
	private LruCache<Integer, VerticalImageSpan> littleUserLevelCache;
	/**
	 * Car image spans keyed by car id; filled only when the car file exists in the cache
	 * directory.
	 */
	private LruCache<Integer, VerticalImageSpan> littleCarCache;
	/**
	 * Holds the operator badge span, keyed by its drawable resource id.
	 */
	private LruCache<Integer, VerticalImageSpan> littleUserOperaterCache;

	/**
	 * Created here and re-created lazily in the click handlers if it is ever null.
	 */
	private MBOperationManager operationManager;

	/**
	 * The formatted string resources may contain these placeholder tags before a nickname.
	 * removeTagForContent deletes those the sender lacks, and setSrcNameTag lays an image span
	 * over the rest, so the tag characters are drawn as the badge. Their lengths are 7, 5, 7 and
	 * 6, and every offset computed after a tag depends on them.
	 */
	private String mLevelTag = "[level]";
	private String mVipTag = "[vip]";
	private String mGuardTag = "[guard]";
	private String mLoveTag = "[love]";

	/**
	 * A 9-character operator tag, kept only when the sender's srcidentity is "3".
	 */
	private String mOperator = "[yunying]";

	/**
	 * The fragment supplies room info, room id, the current view and finish(); the smiley parser
	 * is used only for plain text chat rows.
	 */
	public ChatAdapter(Context mContext, List<ChatMessage> mChatList, SmileyParser mSmileyParser, View root, LiveBaseInterface fragment, boolean type){
		this.mContext = mContext;
		this.root = root;
		this.mChatList = mChatList;
		this.mSmileyParser = mSmileyParser;
		this.fragment = fragment;

		littleGiftIconCache = new LruCache<String, VerticalImageSpan>(10);
		littleUserLevelCache = new LruCache<Integer, VerticalImageSpan>(10);
		littleCarCache = new LruCache<Integer, VerticalImageSpan>(10);
		littleUserOperaterCache = new LruCache<>(10);

		operationManager = new MBOperationManager();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		if(mChatList != null){
			return mChatList.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position){
		// Unlike getView, this method does not guard the index.
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position){
		// The position is used as the id, so ids move when messages are inserted or removed.
		return position;
	}

	/**
	 * When a user is logged in, passes the nickname through Utils.convertNickname together with
	 * that user's nickname; otherwise returns the nickname unchanged. Offsets in the gift and chat
	 * branches use this result, so they must use the same call as the text they measure.
	 */
	private String dealName(String nickName){
		if (NsApp.mUserBase != null) {
			return Utils.convertNickname(nickName, NsApp.mUserBase.getNickname());
		}
		return nickName;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A fresh row inflates the layout and casts its root to TextView, so the layout root must
		// be a TextView. The holder is stored as the view tag so recycled rows skip inflation.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.ns_live_chat_item_text, null);
			holder.content = (TextView)convertView;
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Stays empty unless a branch sets it. Only the gift rows (8, 11, 23) and the non-image
		// plain chat rows set it, and MyOnClickListener acts only when it is non-empty.
		String nameFirst = "";
		if (mChatList != null && mChatList.size() > 0) {
			ChatMessage message = null;
			// If the list shrank after getCount, the index is stale. The row is hidden and
			// notifyDataSetChanged makes the ListView re-query the count instead of crashing.
			try {
				message = mChatList.get(position);
			} catch (IndexOutOfBoundsException e) {
				NSLog.e("ChatAdapter", "ChatAdapter：e.getMessage()="+e.getMessage()+";捕捉到IndexOutOfBoundsException");
				notifyDataSetChanged();
				holder.content.setVisibility(View.GONE);
				return convertView;
			}
			
			// Recycled rows may carry state from an earlier bind, such as being hidden or having a
			// system colour set by branches 35, 34 and -1 to -4. Visibility, movement method and
			// default colour are therefore reset on every bind before the branch-specific setup.
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
			holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_description));

			// Each case below builds the whole text for one message kind, and any unknown id falls
			// through to an empty row.
			switch (message.getMsgId()){
				case 1001:
				case 1100:{

					String carNull = "";
					boolean hasCar = false;

					// Car ids below 2000000 are treated as having no car, which selects the two
					// resource variants without a car name. hasCar tells setEnterRoomTextSpan
					// whether to draw the car image.
					if (message.getCarId()<2000000) {

						if (Utils.isRich(message.getWealth())) {
							// Utils.isRich chooses between the rich and normal wording, and the
							// room-entry identity string is put directly in front of the nickname
							// as one argument.
							carNull = mContext.getString(R.string.live_enter_room_rich, message.getIntoRoomIdentity()+message.getNickname(), getBeautifulNumbers(message));
						}else{
							carNull = mContext.getString(R.string.live_enter_room_nomal, message.getIntoRoomIdentity()+message.getNickname(), getBeautifulNumbers(message));
						}
					}else{

						if (Utils.isRich(message.getWealth())) {
							carNull = mContext.getString(R.string.live_enter_room_rich_car, message.getIntoRoomIdentity()+message.getNickname(), getBeautifulNumbers(message), message.getCarName());
						}else{
							carNull = mContext.getString(R.string.live_enter_room_car, message.getIntoRoomIdentity()+message.getNickname(), getBeautifulNumbers(message), message.getCarName());
						}

						hasCar = true;
					}
					
					// Tags must be stripped before the builder is made, so that the offsets
					// setSrcNameTag reads from carNull match the spannable text exactly.
					carNull = removeTagForContent(carNull, message);
					
					
					SpannableStringBuilder carNullContent = new SpannableStringBuilder(carNull);
					
					setEnterRoomTextSpan(carNull, message, carNullContent, hasCar);
					
					holder.content.setText(carNullContent);
					
					break;
				}
				case 35:{
					holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_system_default));
					// A message with no type takes the plain system-message layout in the else
					// branch.
					if (message.getType() != null && !"".equals(message.getType())) {
						int goldTime = message.getTime().length();
						String goldType = message.getType();
						// The default icon stays in place for type "1" and for any type not
						// listed. Type "2" picks between two icons by gift id, and types "3" and
						// "5" share the same icon.
						int goldResID = R.drawable.ns_small_bonuses;
						if ("1".equals(goldType)) {
							goldResID = R.drawable.ns_small_bonuses;
						}else if ("2".equals(goldType)) {
							if (message.getGid() == 2000257) {
								goldResID = R.drawable.ns_god_wealth_bonuses;
							}else {
								goldResID = R.drawable.ns_big_bonuses;
							}
						}else if ("3".equals(goldType)) {
							goldResID = R.drawable.ns_mammon_bonuses;
						}else if ("5".equals(goldType)) {
							goldResID = R.drawable.ns_mammon_bonuses;
						}else if ("6".equals(goldType)) {
							goldResID = R.drawable.ns_newyear_bonuses;
						}

						String goldContent = mContext.getString(R.string.live_chat_bonuses_text5, message.getTime(), message.getNickname(), message.getGiftName(), "" + message.getGiftCount());

						SpannableStringBuilder goldSpan = new SpannableStringBuilder(goldContent);
						goldSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, goldTime, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						// The level icon sits 11 characters after the time. For example, a time of
						// "20:15" (5 chars) gives a level icon over 16..17. When getLess is 1, the
						// host icon for dstlevel is used; otherwise the user icon for wealthlevel.
						int levelStart = goldTime + 11;
						int levelEnd = levelStart + 1;
						if (message.getLess() == 1) {
							setLevelDrawable(goldSpan, 0, message.getDstlevel(), levelStart, levelEnd);
						}else {
							setLevelDrawable(goldSpan, 1, message.getWealthlevel(), levelStart, levelEnd);
						}

						// The bonus icon goes 3 characters after the nickname. With nickname
						// "Ann", levelEnd 17 gives iconStart 17+3+3 = 23, covering 23..24. These
						// offsets assume the fixed text in the resource keeps its current lengths.
						int iconStart = levelEnd + message.getNickname().length() + 3;
						goldSpan.setSpan(new VerticalImageSpan(mContext, goldResID, DynamicDrawableSpan.ALIGN_BASELINE), iconStart, iconStart + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						holder.content.setText(goldSpan);
					}else {
						String chatContent = mContext.getString(R.string.live_chat_item_text_public, message.getTime(), "【系统消息】", message.getContent());

						SpannableStringBuilder goldChat = new SpannableStringBuilder(chatContent);
						// Only the time prefix is recoloured; the rest keeps the system colour set
						// above.
						int chatFlag = message.getTime().length();
						goldChat.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, chatFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

						holder.content.setText(goldChat);
					}
					break;
				}
				case 26:{
					// Offsets walk left to right through the formatted egg message. With a
					// 5-character time: the 2 highlighted characters are 6..8; the nickname "Ann"
					// is 9..12; the 3-character game name is 13..16; the prize list starts at 16+4
					// = 20.
					int goldAwardFlag = message.getTime().length()+1;
					int goldAwardCount = goldAwardFlag+2;
					StringBuffer sb = new StringBuffer();

					List<GiftInfo> giftInfos = message.getEggRewardList();
					if (giftInfos != null && giftInfos.size() > 0) {
						// Joins the rewards as count, the 个 character and the name, with ", "
						// between entries and no separator after the last one. The length of this
						// joined text sets the prize span end.
						for (int i = 0; i < giftInfos.size(); i++) {
							if (i == giftInfos.size() - 1){
								sb.append((giftInfos.get(i).getNum())+"个"+(giftInfos.get(i).getName()));
							}else{
								sb.append((giftInfos.get(i).getNum())+"个"+(giftInfos.get(i).getName())+", ");
							}
						}
					}

					String diamondEgg;
					// The luck variant adds an extra award count and award gift name. The award
					// spans below are added only in that case, so the offsets stay in step with
					// the chosen resource.
					if (message.getAwardCount() > 0) {
						diamondEgg = mContext.getString(R.string.live_chat_glod_egg_luck,
								message.getTime(),
								message.getNickname(),
								sb.toString(),
								"" + message.getAwardCount(),
								message.getAwardGiftName());
					}else{
						diamondEgg = mContext.getString(R.string.live_chat_glod_egg,
								message.getTime(),
								message.getNickname(),
								sb.toString());
					}

					SpannableStringBuilder diamondSpan = new SpannableStringBuilder(diamondEgg);
					diamondSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					diamondSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), goldAwardFlag, goldAwardCount, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					goldAwardCount++;
					diamondSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_username)), goldAwardCount, goldAwardCount + message.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					goldAwardCount = goldAwardCount + message.getNickname().length() + 1;
					diamondSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_gamename)), goldAwardCount, goldAwardCount+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					goldAwardCount = goldAwardCount + 3+4;

					int end1 = goldAwardCount + sb.toString().length();
					diamondSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_prizename)), goldAwardCount, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

					if (message.getAwardCount() > 0) {
						// The award section starts one character after the prize list. It has 7
						// characters in game-name colour, then 5 in congratulation colour, then
						// the award prize. The prize colour covers the award name plus the digits
						// of the count plus 3 characters.
						int awardStart = end1 + 1;
						diamondSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_gamename)), awardStart, awardStart+7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						awardStart = awardStart+7;
						diamondSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), awardStart, awardStart+5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						awardStart = awardStart+5;

						int awardEnd1 = awardStart + 1;
						diamondSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_prizename)), awardEnd1, awardEnd1+ message.getAwardGiftName().length()+String.valueOf(message.getAwardCount()).length()+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}

					holder.content.setText(diamondSpan);
					break;
				}
				case 90:{

					// Built the same way as case 26, except the game-name run is 10 characters
					// long. The prize range covers the gift name plus the digits of the gift count
					// plus 3 characters, instead of a joined reward list.
					int diamondAwardFlag = message.getTime().length()+1;
					int diamondAwardCount = diamondAwardFlag+2;
					String diamondLuck;
					if (message.getAwardCount() > 0) {
						diamondLuck = mContext.getString(R.string.live_chat_luck_football_luck,
								message.getTime(),
								message.getNickname(),
								"" + message.getGiftCount(),
								message.getGiftName(),
								"" + message.getAwardCount(),
								message.getAwardGiftName());
					}else{
						diamondLuck = mContext.getString(R.string.live_chat_luck_football,
								message.getTime(),
								message.getNickname(),
								"" + message.getGiftCount(),
								message.getGiftName());
					}

					SpannableStringBuilder diamondAwardSpan = new SpannableStringBuilder(diamondLuck);
					diamondAwardSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					diamondAwardSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), diamondAwardFlag, diamondAwardCount, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					diamondAwardCount++;
					diamondAwardSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_username)), diamondAwardCount, diamondAwardCount + message.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					diamondAwardCount = diamondAwardCount + message.getNickname().length() + 1;
					diamondAwardSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_gamename)), diamondAwardCount, diamondAwardCount+10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					diamondAwardCount = diamondAwardCount + 10+1;

					int end = diamondAwardCount + (message.getGiftName().length() + String.valueOf(message.getGiftCount()).length()) + 3;
					diamondAwardSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_prizename)), diamondAwardCount, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

					if (message.getAwardCount() > 0) {
						int awardStart = end + 1;
						diamondAwardSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_gamename)), awardStart, awardStart+7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						awardStart = awardStart+7;
						diamondAwardSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), awardStart, awardStart+5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						awardStart = awardStart+5;

						int awardEnd1 = awardStart + 1;
						diamondAwardSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_prizename)), awardEnd1, awardEnd1+ message.getAwardGiftName().length()+String.valueOf(message.getAwardCount()).length()+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}

					holder.content.setText(diamondAwardSpan);
					break;
				}
				/*
				 * 赠送礼物、爱心、沙发的消息
				 */
				case 8:
				case 11:
				case 23:{

					// Builds the message for a gift, heart or sofa being sent from the sender to
					// the destination user. The item's icon is placed on one character after the
					// destination name.
					String loginUserGift = mContext.getString(R.string.live_chat_send_gift,
							dealName(message.getNickname()),
							message.getDstusername(),
							message.getGiftName(),
							"" + message.getGiftCount());
					
					loginUserGift = removeTagForContent(loginUserGift, message);
					
					SpannableStringBuilder loginUserGiftContent = new SpannableStringBuilder(loginUserGift);
					// Returns the index where the sender's name begins once the badge tags are
					// covered; the sender and destination colour ranges are measured from there.
					int nickNameEnd = setSrcNameTag(loginUserGift, message, loginUserGiftContent);

					// For example, a nickNameEnd of 8 with the name "Ann" gives dstUserFlag 11.
					// With a destination "Bo", the destination colour covers 14..16, and giftStart
					// is 11+3+2+3 = 19, so the icon covers 19..20.
					int dstUserFlag = nickNameEnd + dealName(message.getNickname()).length(); 
					loginUserGiftContent.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), nickNameEnd, dstUserFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					loginUserGiftContent.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), dstUserFlag + 3, dstUserFlag + message.getDstusername().length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					// Setting this makes the row clickable through MyOnClickListener, which opens
					// the user popup or operation dialog.
					nameFirst = dealName(message.getNickname());
					int giftStart = dstUserFlag + 3 + message.getDstusername().length() + 3;
					int giftnameFlag = giftStart + 1;
					
					if (message.getMsgId() == 8) {
						// A gift image is read only from the cache directory file "/mgift" plus
						// the gift id and decoded synchronously while the row binds. The resulting
						// span is cached by gift id. If the file is missing, a reload is requested
						// and the row shows no icon on this bind.
						File giftFile = Utils.getCachDir(mContext);
						File cacheFile = new File(giftFile, "/mgift" + message.getGid());
						if (cacheFile.exists()) {
							if (littleGiftIconCache.get("" + message.getGid()) == null) {
								Bitmap giftBit = ImageLoader.getInstance().loadImageSync("file://"+ cacheFile.getAbsolutePath());
								VerticalImageSpan imageSpan = new VerticalImageSpan(mContext, giftBit, DynamicDrawableSpan.ALIGN_BASELINE);
								loginUserGiftContent.setSpan(imageSpan, giftStart, giftnameFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								littleGiftIconCache.put("" + message.getGid(), imageSpan);
							}else{
								loginUserGiftContent.setSpan(littleGiftIconCache.get("" + message.getGid()), giftStart, giftnameFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}else {
							// 没有图片，需要重新下载
							reDownloadGiftResource();
						}
					}else if (message.getMsgId() == 11) {
						// Heart and sofa icons come from packaged drawables, so they never trigger
						// a download. Their cache key is the resource id as a string.
						if (littleGiftIconCache.get(""+R.drawable.ns_live_chat_sendheart) == null) {
							VerticalImageSpan heartDrawable = new VerticalImageSpan(mContext, R.drawable.ns_live_chat_sendheart, DynamicDrawableSpan.ALIGN_BASELINE);
							loginUserGiftContent.setSpan(heartDrawable, giftStart, giftnameFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							littleGiftIconCache.put(""+R.drawable.ns_live_chat_sendheart, heartDrawable);
						}else {
							loginUserGiftContent.setSpan(littleGiftIconCache.get(""+R.drawable.ns_live_chat_sendheart), giftStart, giftnameFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}else if (message.getMsgId() == 23) {
						if (littleGiftIconCache.get(""+R.drawable.ns_live_chat_sendsofa) == null) {
							VerticalImageSpan sofaDrawable = new VerticalImageSpan(mContext, R.drawable.ns_live_chat_sendsofa, DynamicDrawableSpan.ALIGN_BASELINE);
							loginUserGiftContent.setSpan(sofaDrawable, giftStart, giftnameFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							littleGiftIconCache.put(""+R.drawable.ns_live_chat_sendsofa, sofaDrawable);
						}else {
							loginUserGiftContent.setSpan(littleGiftIconCache.get(""+R.drawable.ns_live_chat_sendsofa), giftStart, giftnameFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
					
					holder.content.setText(loginUserGiftContent);
					break;
				}

				case 3:
				case 4:{

					boolean hasDst = false;

					String m = message.getContent();
					// Content that contains an HTML img tag is treated as a colour-bar message.
					// The text is formatted with empty content and the colour-bar expression is
					// appended after the spans are set. nameFirst is not set, so these rows open
					// no popup.
					if(m.indexOf("<img style=")!=-1){
						String text;
						// getDstusername must be non-null because it is trimmed. A blank
						// destination selects the one-name resource, and any other value selects
						// the two-name resource and sets hasDst.
						if ("".equals(message.getDstusername().trim())) {
							text = mContext.getString(R.string.live_chat_user_say, dealName(message.getNickname()), "");

						}else{
							text = mContext.getString(R.string.live_chat_user_say2b, dealName(message.getNickname()), message.getDstusername(), "");

							hasDst = true;
						}

						text = removeTagForContent(text, message);

						SpannableStringBuilder ssb = new SpannableStringBuilder(text);

						//设置各种Style的Span
						setChatContentSpan(text, message, ssb, hasDst);

						ssb.append(getColorBarText(message));

						holder.content.setText(ssb);
					}else{
						String text;
						if ("".equals(message.getDstusername().trim())) {

							text = mContext.getString(R.string.live_chat_user_say, dealName(message.getNickname()), message.getContent());

						}else{
							text = mContext.getString(R.string.live_chat_user_say2b, dealName(message.getNickname()), message.getDstusername(), message.getContent());

							hasDst = true;
						}

						text = removeTagForContent(text, message);
						SpannableStringBuilder ssb = new SpannableStringBuilder(text);
						//设置各种Style的Span
						setChatContentSpan(text, message, ssb, hasDst);

						// Smiley codes are turned into image spans after the name spans are
						// placed.
						holder.content.setText(mSmileyParser.addSmileySpans1(ssb));

						nameFirst = dealName(message.getNickname());
					}

					break;
				}
				// 系统消息与红包消息
				case 34:{
					holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_system_default));
					// A message with no type is a plain system message. It becomes a room link
					// when rid is not "0"; otherwise it becomes an activity link when a URL is
					// present, and otherwise it stays plain text.
					if (TextUtils.isEmpty(message.getType())) {
						String systemContent = mContext.getString(R.string.live_chat_item_text_public, message.getTime(), "【系统消息】", message.getContent());
						
						SpannableStringBuilder systemContentSpan = new SpannableStringBuilder(systemContent);
						int systemFlag = message.getTime().length();
						systemContentSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, systemFlag, 
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						if (!"0".equals(message.getRid())) {
							systemContentSpan.setSpan(new RoomLink(message.getRid(), message.getIsplay(), message.getRoomType()), 0, 
									systemContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}else {
							if (!TextUtils.isEmpty(message.getActivityUrl())) {
								systemContentSpan.setSpan(new ActivityLink(message.getActivityUrl()),
										0, systemContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
						}
						
						holder.content.setText(systemContentSpan);
					}else{
						
						String bonuseContent = "";
						
						int bonusetime1 = message.getTime().length();
						SpannableStringBuilder bonuseContent1 = null;
						
						int nickstartFlag = 0;
						int nickendFlag = 0;
						int dstnickstartFlag = 0;
						int levelTextFlag = 0;
						int dstlevelTextFlag = 0;
						int giftnameFlag = 0;
						int giftcountFlag = 0;
						
						String bonuseType = message.getType();
						// For type "1" bonuses, the sender's level icon sits 7 characters after
						// the time. The nickname 神秘人 gets the type -1 icon. A sender whose name
						// equals the destination gets the host icon for dstlevel, and anyone else
						// gets the user icon for wealthlevel.
						if ("1".equals(bonuseType)) {
							bonuseContent = mContext.getString(R.string.live_chat_bonuses_text4, message.getTime(), message.getNickname(), message.getDstusername(), "" + message.getGiftCount()
								, message.getDstusername());
							
							bonuseContent1 = new SpannableStringBuilder(bonuseContent);
							bonuseContent1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, bonusetime1, 
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							
							nickstartFlag = bonusetime1 + 7;
							nickendFlag = nickstartFlag+1;
							//神秘人显示神秘人等级图标
							if (message.getNickname().equals("神秘人")) {
								setLevelDrawable(bonuseContent1, -1, message.getWealthlevel(), nickstartFlag, nickendFlag);
							} else {
								if (message.getNickname().equals(message.getDstusername())) {
	                                setLevelDrawable(bonuseContent1, 0, message.getDstlevel(), nickstartFlag, nickendFlag);
	                            }else {
	                                setLevelDrawable(bonuseContent1, 1, message.getWealthlevel(), nickstartFlag, nickendFlag);
	                            }
							}
							
							// The destination's icon follows the first icon, the nickname and one
							// separator character. With a 5-character time, the first icon is
							// 12..13, so "Ann" puts the second icon at 17..18.
							nickstartFlag = nickendFlag + message.getNickname().length() + 1;
							nickendFlag = nickstartFlag+1;
							setLevelDrawable(bonuseContent1, 0, message.getDstlevel(), nickstartFlag, nickendFlag);
							
							dstlevelTextFlag = nickendFlag + message.getDstusername().length();
							
							// The count starts 5 characters after the destination name, and the
							// bonus icon goes 1 character after its digits. A final host level
							// icon is placed 6 characters after the bonus icon.
							giftnameFlag = dstlevelTextFlag + 5;
							giftcountFlag = giftnameFlag + ("" + message.getGiftCount()).length() + 1;
							
							bonuseContent1.setSpan(new VerticalImageSpan(mContext, 
									R.drawable.ns_small_bonuses,DynamicDrawableSpan.ALIGN_BASELINE), 
									giftcountFlag, giftcountFlag+1, 
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							
							giftcountFlag = giftcountFlag + 1 + 5;
							
							setLevelDrawable(bonuseContent1, 0, message.getDstlevel(), giftcountFlag, giftcountFlag+1);
							holder.content.setText(bonuseContent1);
							
						}else if ("6".equals(bonuseType)) {
							// Type "6" has three wordings, chosen by whether getSeconds is exactly
							// 3, positive, or neither. Each wording is entirely system-coloured
							// and entirely a link to the room.
							if (message.getSeconds() == 3) {
								bonuseContent = mContext.getString(R.string.live_chat_bonuses_text11, message.getTime(), message.getDstusername(), ""+message.getSeconds());
								
								SpannableStringBuilder bonuseTextBulder = new SpannableStringBuilder(bonuseContent);
								bonuseTextBulder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_system_default)), 0, bonuseContent.length(), 
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								bonuseTextBulder.setSpan(new RoomLink(message.getRid(), message.getIsplay(), message.getRoomType()), 0, 
										bonuseContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								
								holder.content.setText(bonuseTextBulder);
							}else if (message.getSeconds() > 0) {
								bonuseContent = mContext.getString(R.string.live_chat_bonuses_text12, message.getTime(), ""+message.getSeconds());
								
								SpannableStringBuilder bonuseTextBulder = new SpannableStringBuilder(bonuseContent);
								bonuseTextBulder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_system_default)), 0, bonuseContent.length(), 
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								bonuseTextBulder.setSpan(new RoomLink(message.getRid(), message.getIsplay(), message.getRoomType()), 0, 
										bonuseContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								
								holder.content.setText(bonuseTextBulder);
							}else {
								bonuseContent = mContext.getString(R.string.live_chat_bonuses_text13, message.getTime(), message.getDstusername());
								
								SpannableStringBuilder bonuseTextBulder = new SpannableStringBuilder(bonuseContent);
								bonuseTextBulder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_system_default)), 0, bonuseContent.length(), 
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								bonuseTextBulder.setSpan(new RoomLink(message.getRid(), message.getIsplay(), message.getRoomType()), 0, 
										bonuseContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								
								holder.content.setText(bonuseTextBulder);
							}
							
						}else if ("4".equals(bonuseType)) {
							// Type "4" uses the same system-message layout and link rules as the
							// untyped case above.
							String systemBonuseContent = mContext.getString(R.string.live_chat_item_text_public, message.getTime(), "【系统消息】", message.getContent());
							
							SpannableStringBuilder bonusesContentSpan = new SpannableStringBuilder(systemBonuseContent);
							int roomFlag = message.getTime().length();
							
							bonusesContentSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, roomFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							if (!"0".equals(message.getRid())) {
								bonusesContentSpan.setSpan(new RoomLink(message.getRid(), message.getIsplay(), message.getRoomType()), 0, 
										systemBonuseContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}else {
								if (!TextUtils.isEmpty(message.getActivityUrl())) {
									bonusesContentSpan.setSpan(new ActivityLink(message.getActivityUrl()),
											0, systemBonuseContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								}
							}
							
							holder.content.setText(bonusesContentSpan);
						}else if ("2".equals(bonuseType) || "3".equals(bonuseType) || "5".equals(bonuseType)) {
							// Chooses the bonus icon and the display name. Type "2" uses the gift
							// name, with the icon chosen by gift id. Types "3" and "5" use fixed
							// names and share one icon.
							int resID = R.drawable.ns_small_bonuses;
							String bonusName;
							if ("2".equals(bonuseType)) {
								if (message.getGid() == 2000257) {
									resID = R.drawable.ns_god_wealth_bonuses;
								}else {
									resID = R.drawable.ns_big_bonuses;
								}
								bonusName = message.getGiftName();
							}else if ("3".equals(bonuseType)) {
								resID = R.drawable.ns_mammon_bonuses;
								bonusName = "财神红包";
							}else {
								resID = R.drawable.ns_mammon_bonuses;
								bonusName = "家族红包";
							}
							
							// When getSeconds is exactly 3, the message names both users, so two
							// level icons are placed. The bonus icon sits after the seconds
							// digits, 6 fixed characters, the count digits and 1 more character.
							if (message.getSeconds() == 3) {
								bonuseContent = mContext.getString(R.string.live_chat_bonuses_text1, message.getTime(), message.getNickname(), message.getDstusername(), ""+message.getSeconds(), ""+message.getGiftCount(), 
										bonusName);
								
								bonuseContent1 = new SpannableStringBuilder(bonuseContent);
								bonuseContent1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, bonusetime1, 
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								
								nickstartFlag = bonusetime1 + 7;
								nickendFlag = nickstartFlag+1;
								//神秘人显示神秘人等级图标
								if (message.getNickname().equals("神秘人")) {
									setLevelDrawable(bonuseContent1, -1, message.getWealthlevel(), nickstartFlag, nickendFlag);
								} else {
									if (message.getNickname().equals(message.getDstusername())) {
	                                    setLevelDrawable(bonuseContent1, 0, message.getDstlevel(), nickstartFlag, nickendFlag);
	                                }else {
	                                    setLevelDrawable(bonuseContent1, 1, message.getWealthlevel(), nickstartFlag, nickendFlag);
	                                }
								}
								
								nickstartFlag = nickendFlag + message.getNickname().length() + 1;
								nickendFlag = nickstartFlag+1;
								setLevelDrawable(bonuseContent1, 0, message.getDstlevel(), nickstartFlag, nickendFlag);
								
								dstnickstartFlag = nickendFlag + message.getDstusername().length();
								
								levelTextFlag = dstnickstartFlag + 5;
								dstlevelTextFlag = levelTextFlag + ("" + message.getSeconds()).length() + 6;
								giftnameFlag = dstlevelTextFlag + ("" + message.getGiftCount()).length() + 1;
								
								dstnickstartFlag = giftnameFlag + 1;
								bonuseContent1.setSpan(new VerticalImageSpan(mContext, resID, DynamicDrawableSpan.ALIGN_BASELINE), giftnameFlag, dstnickstartFlag, 
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								int rid = message.getTime().length();
								// The room link runs from the end of the time through the bonus
								// name and the fixed suffix literal. That literal's length must
								// match the text that follows the icon in the resource.
								int rlength = dstnickstartFlag + (bonusName + "，见者有份，速来领红包！").length();
								bonuseContent1.setSpan(new RoomLink(message.getRid(), message.getIsplay(), message.getRoomType()), rid, 
										rlength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								
								holder.content.setText(bonuseContent1);
								
							}else if (message.getSeconds() > 0) {
								bonuseContent = mContext.getString(R.string.live_chat_bonuses_text2, message.getTime(), message.getNickname(), ""+message.getSeconds(), ""+message.getGiftCount(), 
										bonusName);
								
								SpannableStringBuilder bonuseTextBulder = new SpannableStringBuilder(bonuseContent);
								bonuseTextBulder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, bonusetime1, 
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

								nickstartFlag = bonusetime1 + 7;
								nickendFlag = nickstartFlag+1;
								//神秘人显示神秘人等级图标
								if (message.getNickname().equals("神秘人")) {
									setLevelDrawable(bonuseTextBulder, -1, message.getWealthlevel(), nickstartFlag, nickendFlag);
								} else {
									if (message.getNickname().equals(message.getDstusername())) {
	                                    setLevelDrawable(bonuseTextBulder, 0, message.getDstlevel(), nickstartFlag, nickendFlag);
	                                }else {
	                                    setLevelDrawable(bonuseTextBulder, 1, message.getWealthlevel(), nickstartFlag, nickendFlag);
	                                }
								}
								
								// This wording has no destination icon, so the seconds text starts
								// 2 characters after the nickname. The bonus icon follows the
								// seconds digits, 6 characters, the count digits and 1 more
								// character.
								dstlevelTextFlag = nickendFlag + message.getNickname().length() + 2;
								
								giftcountFlag = dstlevelTextFlag + ("" + message.getSeconds()).length() + 6;
								
								giftnameFlag = giftcountFlag + ("" + message.getGiftCount()).length() + 1;
								bonuseTextBulder.setSpan(new VerticalImageSpan(mContext, resID,DynamicDrawableSpan.ALIGN_BASELINE), giftnameFlag, giftnameFlag + 1, 
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								
								holder.content.setText(bonuseTextBulder);
							}else {
								bonuseContent = mContext.getString(R.string.live_chat_bonuses_text3, message.getTime(), message.getNickname(), message.getDstusername(), ""+message.getGiftCount(), 
										bonusName, message.getNickname());
								
								SpannableStringBuilder bonuseTextBulder = new SpannableStringBuilder(bonuseContent);
								bonuseTextBulder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, bonusetime1, 
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								nickstartFlag = bonusetime1 + 7;
								nickendFlag = nickstartFlag+1;
								//神秘人显示神秘人等级图标
								if (message.getNickname().equals("神秘人")) {
	                                setLevelDrawable(bonuseTextBulder, -1, message.getWealthlevel(), nickstartFlag, nickendFlag);
	                            }else {
	                            	if (message.getNickname().equals(message.getDstusername())) {
	                                    setLevelDrawable(bonuseTextBulder, 0, message.getDstlevel(), nickstartFlag, nickendFlag);
	                                }else {
	                                    setLevelDrawable(bonuseTextBulder, 1, message.getWealthlevel(), nickstartFlag, nickendFlag);
	                                }
	                            }
								
								nickstartFlag = nickendFlag + message.getNickname().length() + 1;
								nickendFlag = nickstartFlag + 1;
								setLevelDrawable(bonuseTextBulder, 0, message.getDstlevel(), nickstartFlag, nickendFlag);
								
								dstnickstartFlag = nickendFlag + message.getDstusername().length();
								
								// The icon sits 11 characters after the destination name, plus the
								// count digits, plus 1. The closing host level icon goes after the
								// bonus name and the fixed "，感谢" text that follows the icon.
								giftnameFlag = dstnickstartFlag + 11 + ("" + message.getGiftCount()).length() + 1;
								
								bonuseTextBulder.setSpan(new VerticalImageSpan(mContext, resID,DynamicDrawableSpan.ALIGN_BASELINE), giftnameFlag, giftnameFlag + 1, 
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								
								dstlevelTextFlag = giftnameFlag + 1 + (bonusName + "，感谢").length();
								setLevelDrawable(bonuseTextBulder, 0, message.getDstlevel(), dstlevelTextFlag, dstlevelTextFlag+1);
								
								
								holder.content.setText(bonuseTextBulder);
							}
						}
					}
					break;
				}
				case -6:
				case -5:{
					// Builds the zodiac message. Each gift message is appended followed by a
					// space, and that space is the character its gift icon later covers.
					int startFlag = message.getTime().length() + 1;
					int endFlag = startFlag+2;
					String nameText = mContext.getString(R.string.live_chat_zodiac,message.getTime(), message.getNickname())+" ";
					for (ZodiacGiftInfo gift : message.getGifts()) {
						nameText += gift.getMessage()+" ";
					}
					
					SpannableStringBuilder ssb = new SpannableStringBuilder(nameText);
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), startFlag, endFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					startFlag = endFlag+1;
					endFlag = startFlag + message.getNickname().length();
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_username)), startFlag, endFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					startFlag = endFlag + 1;
					endFlag = startFlag + 4;
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_gamename)), startFlag, endFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// Skips the 4 game-name characters and then 4 more fixed characters to reach
					// the first gift message.
					startFlag = endFlag + 4;
					
					// Each gift message is coloured, its icon is put on the trailing space, and
					// startFlag then steps past that space. For example, a message of 6 characters
					// starting at 30 is coloured over 30..36, its icon covers 36..37, and the next
					// gift starts at 37.
					for (int i=0;i<message.getGifts().size();i++) {
						endFlag = startFlag+message.getGifts().get(i).getMessage().length();
						
						ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_prizename)), startFlag, endFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						startFlag = endFlag;
						
						
						File giftFile = Utils.getCachDir(mContext);
						String id = message.getGifts().get(i).getGid();
						File cacheFile = new File(giftFile, "/mgift" + id );
						if (cacheFile.exists()) {
							ssb.setSpan(new VerticalImageSpan(mContext, Uri.fromFile(cacheFile),DynamicDrawableSpan.ALIGN_BOTTOM), startFlag, startFlag+1, 
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}else{
							// If the gift file is missing, a reload is requested and the space
							// stays as plain text.
							reDownloadGiftResource();
						}
						startFlag++;
					}
					
					holder.content.setText(ssb);
					
					break;
				}
				case -7:{
					String nameText = message.getTime() + " "+message.getContent();
					
					// preLen marks where the gift list begins, after the time, a space and the
					// content.
					int preLen = nameText.length();
					
					for (ZodiacGiftInfo gift : message.getGifts()) {
						nameText += gift.getMessage()+" ";
					}
					
					SpannableStringBuilder ssb = new SpannableStringBuilder(nameText);
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_time)), 0, message.getTime().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					int startFlag = preLen;
					int endFlag;
					
					for (ZodiacGiftInfo gift : message.getGifts()) {
						endFlag = startFlag+gift.getMessage().length();
						startFlag = endFlag;
						
						// The gid is parsed as an int and passed in the same position that other
						// calls use for a drawable resource id. A non-numeric gid throws
						// NumberFormatException. The icon covers the space after each message.
						VerticalImageSpan span = new VerticalImageSpan(mContext, Integer.parseInt(gift.getGid()),DynamicDrawableSpan.ALIGN_BASELINE);
						
						ssb.setSpan(span, startFlag, startFlag+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						
						startFlag++;
					}
					
					holder.content.setText(ssb);
					
					break;
				}
				case -2:
				case -4:{
					holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_system_default));
					SpannableStringBuilder ws = new SpannableStringBuilder(message.getContent());
					// These link offsets are fixed, so the content must be at least 78 characters
					// long or setSpan throws IndexOutOfBoundsException.
					ws.setSpan(new DefaultLink(2), 76, 78, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.content.setText(ws);
					break;
				}
				case -3:
				case -1:{
					holder.content.setTextColor(mContext.getResources().getColor(R.color.live_chat_system_default));
					SpannableStringBuilder ws = new SpannableStringBuilder(message.getContent());
					// Both ids put links at 56..58 and 59..61. Id -1 also needs 110 characters for
					// the third link at 108..110.
					ws.setSpan(new DefaultLink(0), 56, 58, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					ws.setSpan(new DefaultLink(1), 59, 61, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					if (-1 == message.getMsgId()) {
						ws.setSpan(new DefaultLink(2), 108, 110, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					holder.content.setText(ws);
					break;
				}
				case 14: {
					// The manager, mute and kick notices below are formatted from the destination
					// name (and the sender for a kick) and coloured in full with one span.
					String nameText = mContext.getString(R.string.mb_live_chat_item_set_manager,message.getDstusername());
					SpannableStringBuilder ssb = new SpannableStringBuilder(nameText);
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, nameText.length(), 
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					holder.content.setText(ssb);
					break;
				}
				case 15: {
					String nameText = mContext.getString(R.string.mb_live_chat_item_cancel_manager,message.getDstusername());
					SpannableStringBuilder ssb = new SpannableStringBuilder(nameText);
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, nameText.length(), 
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					holder.content.setText(ssb);
					break;
				}
				case 17: {
					String nameText = mContext.getString(R.string.mb_live_chat_item_recoverspeak,message.getDstusername());
					SpannableStringBuilder ssb = new SpannableStringBuilder(nameText);
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, nameText.length(), 
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					holder.content.setText(ssb);
					break;
				}
				case 16: {
					String nameText = mContext.getString(R.string.mb_live_chat_item_banspeak,message.getDstusername());
					SpannableStringBuilder ssb = new SpannableStringBuilder(nameText);
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, nameText.length(), 
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					holder.content.setText(ssb);
					break;
				}
				case 18: {
					String nameText = mContext.getString(R.string.mb_live_chat_item_kick,message.getNickname(), message.getDstusername());
					SpannableStringBuilder ssb = new SpannableStringBuilder(nameText);
					ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_description_entroom)), 0, nameText.length(), 
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					holder.content.setText(ssb);
					break;
				}
				case 9: {
					// The congratulation icon sits 4 characters before the nickname. With a
					// 5-character time, nameStart is 10, the icon covers 6..7, and the highlighted
					// text covers 7..9.
					int nameStart = message.getTime().length()+5;
					int nameEnd = 0;
					if (message.getNickname() != null) {
						nameEnd = nameStart + message.getNickname().length();
					}
					
					int dstStart = nameEnd + 4;
					int dstEnd = dstStart + message.getDstusername().length();
					
					String zodiacContent = mContext.getString(R.string.live_chat_win_prize_text, message.getTime(), message.getNickname(), message.getDstusername(), 
							message.getGiftName(), ""+message.getWin_beishu(), ""+message.getWin_num(), ""+message.getWin_price());
					
					SpannableStringBuilder ws = new SpannableStringBuilder(zodiacContent);
					ws.setSpan(new VerticalImageSpan(mContext, R.drawable.ns_live_chat_xixun), nameStart-4, nameStart-3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					ws.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_congratulations)), message.getTime().length()+2, message.getTime().length()+4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					ws.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_username)), nameStart, nameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// The destination colour is shifted one character left of the computed
					// dstStart..dstEnd range.
					ws.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_username)), dstStart-1, dstEnd-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					File giftFile = Utils.getCachDir(mContext);
					File cacheFile = new File(giftFile, "/mgift" + message.getGid());
					// The gift image covers the gift name, which starts one character after the
					// destination. Unlike other branches, a missing file here requests no reload.
					if (cacheFile.exists()) {
						ws.setSpan(new VerticalImageSpan(mContext, Uri.fromFile(cacheFile),DynamicDrawableSpan.ALIGN_BASELINE), dstEnd+1, dstEnd+message.getGiftName().length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					
					holder.content.setText(ws);
					break;
				}
				default:
					// An unknown id leaves an empty but visible row.
					holder.content.setText("");
					break;
			}

			// For rows with a clickable sender name, the link movement method set above is
			// removed, so spans in these rows are not handled as links.
			if (!TextUtils.isEmpty(nameFirst)) {
				holder.content.setMovementMethod(null);
			}
			
			// The holder and its listener are reused across positions, so the listener's data must
			// be refreshed on every bind.
			holder.onClickListener.setData(nameFirst, message);
			holder.content.setOnClickListener(holder.onClickListener);
			return convertView;
		}

		// Reached only when the list is null or empty.
		holder.content.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Each Holder owns one instance, and getView points it at the row's current message before
	 * each use.
	 */
	public class MyOnClickListener implements OnClickListener{
		private String fname;
		private ChatMessage fmsg;
		public void setData(String fname, ChatMessage fmsg){
			this.fname = fname;
			this.fmsg = fmsg;
		}
		@Override
		public void onClick(View v) {
			String nameTag = fname;
			// A visitor who is not logged in gets the login prompt. mContext must be an Activity
			// for this cast.
			if (NsApp.mUserBase == null) {
				Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
			}else{
				// Acts only for rows that set nameFirst, and only when Utils.isNotClickable()
				// returns false.
				if (!TextUtils.isEmpty(nameTag) && !Utils.isNotClickable()) {
					String dsuid = "" + fmsg.getDstuid();
					// The concatenation is never empty, so a value of "0" is the only check that
					// matters. It sends a message with no destination straight to the single-user
					// dialog for the sender.
					if(!TextUtils.isEmpty(dsuid)&& !"0".equals(dsuid)){
						UserBase toname=null;
						UserBase tonames=null;
						// The other party is listed first. If the logged-in user sent the message,
						// the destination comes first; otherwise the sender comes first and the
						// destination second.
						if (fmsg.getUid() == NsApp.mUserBase.getUid()) {
							toname = new UserBase(fmsg.getDstuid(), fmsg.getDstusername());
							tonames = new UserBase(fmsg.getUid(),fmsg.getNickname());
						}else {
							toname = new UserBase(fmsg.getUid(), fmsg.getNickname());
							tonames = new UserBase(fmsg.getDstuid(), fmsg.getDstusername());
						}

						initPopupWindow(fragment.getCurrentView(),mContext,toname,tonames);
					}else{
						String toName = String.valueOf(fmsg.getUid());
						onClickItem(toName, nameTag);
					}
				}
			}
		}
	}

	/**
	 * The popup and its views are inflated once and reused for every later tap.
	 */
	private View popView;

	private PopupWindow popupWindowChoseUser;
	private TextView firstUser;
	private TextView secondUser;
	private LinearLayout ll_pop;
	private TextView tv_cancel;

	/**
	 * Shows a bottom popup that lets the viewer pick which of two users to act on. NsApp.mUserBase
	 * must be non-null, which MyOnClickListener checks before calling.
	 */
	private void initPopupWindow(View view, Context context, final UserBase userFist,final UserBase userSecond) {
		if (context == null)
			return;
		if (popView == null) {
			popView = View.inflate(context, R.layout.popupwindow_report, null);
		}
		if (popupWindowChoseUser == null) {
			popupWindowChoseUser = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindowChoseUser.setFocusable(true);
			// A background drawable is set, which older platform versions need before outside
			// touches and the back key can dismiss a PopupWindow.
			popupWindowChoseUser.setBackgroundDrawable(new BitmapDrawable());
			popupWindowChoseUser.setOutsideTouchable(true);
			ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
			firstUser = (TextView) popView.findViewById(R.id.tv_report);
			secondUser = (TextView) popView.findViewById(R.id.tv_pushto_backlist);
			tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		}
		firstUser.setText(userFist.getNickname());
		secondUser.setText(userSecond.getUid() == NsApp.mUserBase.getUid() ? "我" : userSecond.getNickname());

		// Listeners are re-bound on every call so they capture the current pair of users rather
		// than the pair from the first call.
		firstUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItem(userFist.getUid()+"", userFist.getNickname());
				if (operationManager == null)
					operationManager = new MBOperationManager();
				// Registers the dismiss callback, so the operation dialog can close this popup
				// once the user chats or sends a gift.
				operationManager.setOnChatOrSendGift(onChatOrSendGift);
			}
		});
		secondUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItem(userSecond.getUid()+"", userSecond.getNickname());
				if (operationManager == null)
					operationManager = new MBOperationManager();
				operationManager.setOnChatOrSendGift(onChatOrSendGift);
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(popupWindowChoseUser!=null){
					popupWindowChoseUser.dismiss();
				}
			}
		});
		// Tapping the full-screen container outside the inner buttons dismisses the popup.
		ll_pop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(popupWindowChoseUser!=null){
					popupWindowChoseUser.dismiss();
				}
			}
		});
		popupWindowChoseUser.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private MBOperationManager.OnChatOrSendGift onChatOrSendGift = new MBOperationManager.OnChatOrSendGift() {
		@Override
		public void dismiss() {
			if (popupWindowChoseUser!=null && popupWindowChoseUser.isShowing()){
				popupWindowChoseUser.dismiss();
			}
		}
	};

	
	/**
	 * Opens the operation dialog for the tapped user. NsApp.mUserBase and fragment.getRoomInfo()
	 * must be non-null. The first code is 1 when the viewer is the room's artist; otherwise it is
	 * 2 for managers and 3 for everyone else. The second code is 4 when the target is the artist,
	 * and 5 otherwise.
	 */
	public void onClickItem(String toName, String fromName) {
		if (operationManager == null)
			operationManager = new MBOperationManager();
		
		if (NsApp.mUserBase.getUid() == fragment.getRoomInfo().getArtistuid()) {
			if (!TextUtils.isEmpty(toName) && toName.equals(""+fragment.getRoomInfo().getArtistuid())) {
				// 主主，自己是主播，发布人是主播
				NSLog.e("ChatAdapter", "主主"+"fragment.getRoomInfo()="+fragment.getRoomInfo()+";fragment.getRoomId()="+fragment.getRoomId()+";uid="+toName);
				operationManager.showOperationDialog((Activity)mContext,
						1,
						4,
						fragment.getRoomInfo(), null, fragment.getRoomId(), toName, null, null, fromName,fragment,0);
			}else {
				// 主普，自己是主播，发布人是普通用户
				NSLog.e("ChatAdapter", "主普"+"fragment.getRoomInfo()="+fragment.getRoomInfo()+";fragment.getRoomId()="+fragment.getRoomId()+";uid="+toName);
				operationManager.showOperationDialog((Activity)mContext,
						1,
						5,
						null, null, fragment.getRoomId(), toName, null, null, fromName,fragment,0);
			}
		}else {
			//不是主播
			if (!TextUtils.isEmpty(toName) && toName.equals(""+fragment.getRoomInfo().getArtistuid())) {
				//普主
				NSLog.e("ChatAdapter", "普主"+"fragment.getRoomInfo()="+fragment.getRoomInfo()+";fragment.getRoomId()="+fragment.getRoomId()+";uid="+toName);
				// When a non-artist taps the artist, an empty uid is passed and the room info is
				// supplied instead.
				operationManager.showOperationDialog((Activity)mContext, NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3,
						4,
						fragment.getRoomInfo(), null, fragment.getRoomId(), "", null, null, fromName,fragment,0);
			}else if (!TextUtils.isEmpty(toName) && !toName.equals(""+fragment.getRoomInfo().getArtistuid())) {
				//普普
				NSLog.e("ChatAdapter", "普普"+"fragment.getRoomInfo()="+fragment.getRoomInfo()+";fragment.getRoomId()="+fragment.getRoomId()+";uid="+toName);
				operationManager.showOperationDialog((Activity)mContext, NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3,
						5,
						null, null, fragment.getRoomId(), toName, null, null, fromName,fragment,0);
			}else {
				//普普
				NSLog.e("ChatAdapter", "普普"+"fragment.getRoomInfo()="+fragment.getRoomInfo()+";fragment.getRoomId()="+fragment.getRoomId()+";uid="+toName);
				operationManager.showOperationDialog((Activity)mContext, NsApp.mUserBase.getManagerLevel() > 0 ? 2 : 3,
						5,
						null, null, fragment.getRoomId(), toName, null, null, fromName,fragment,0);
			}
		}
	}


	/**
	 * Asks DownLoadService to reload the gift list with isReload set. This can run once for every
	 * row bound while a file is still missing.
	 */
	private void reDownloadGiftResource() {
		ComponentName cn = new ComponentName(mContext, DownLoadService.class);
		Intent serviceIntent = new Intent("com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist");
		serviceIntent.setComponent(cn);
		serviceIntent.putExtra("isReload", true);  
		mContext.startService(serviceIntent);
	}

	/**
	 * Takes the text between the last underscore and ".gif". For example, "bar_12.gif" gives "
	 * [#colorbar12#] ", which is then turned into an image expression. The content must contain
	 * ".gif" after its last underscore, or substring throws.
	 */
	public SpannableStringBuilder getColorBarText(ChatMessage message){
		int start = message.getContent().lastIndexOf("_");
		int end = message.getContent().indexOf(".gif");
		String colorBarText = " [#colorbar"+message.getContent().substring(start+1, end)+"#] ";
		return Utils.getExpressionString(mContext, colorBarText, "\\[#\\w+#\\]");
	}
	
	/**
	 * Colours the sender name plus one character from the index setSrcNameTag returns. With a
	 * destination, it skips 2 characters and colours the destination name plus one. For example, a
	 * nickNameEnd of 8 and "Ann" gives 8..12, then "Bo" gives 14..17.
	 */
	public void setChatContentSpan(String text, ChatMessage message, SpannableStringBuilder st, boolean hasDst) {
		int nickNameEnd = setSrcNameTag(text, message, st);

		st.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.public_selece_textcolor)), nickNameEnd,
				nickNameEnd+dealName(message.getNickname()).length()+1,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        
        if(hasDst){
	        
	        int imgEndIndex = nickNameEnd+dealName(message.getNickname()).length()+1;

	        st.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.public_selece_textcolor)), imgEndIndex+2, imgEndIndex+2+message.getDstusername().length()+1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
	}
	
	/**
	 * wealthColorEnd is the end of identity plus nickname. The account number is coloured starting
	 * one character later. With nickNameEnd 8, no identity, "Ann" and "【123】", the number covers
	 * 12..17.
	 */
	public void setEnterRoomTextSpan(String text, ChatMessage message, SpannableStringBuilder ssb, boolean hasCar) {
		int nickNameEnd = setSrcNameTag(text, message, ssb);
		int wealthColorEnd = nickNameEnd;
		if(message.getNickname() != null) {
			wealthColorEnd = nickNameEnd+message.getIntoRoomIdentity().length()+message.getNickname().length();
		}

		if (!TextUtils.isEmpty(message.getIntoRoomIdentity())) {
			ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), nickNameEnd,
					nickNameEnd+message.getIntoRoomIdentity().length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		if (getBeautifulNumbers(message).length() > 0) {
			ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_operation_manager_showinfo_red_font)), wealthColorEnd+1, 
					wealthColorEnd+1+getBeautifulNumbers(message).length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// The car image or red text covers the car name, which starts 5 characters past the end of
		// the account number. In the example above, that is 11+4+5+1 = 21. A missing file colours
		// the name red and requests a reload.
		if (hasCar) {
			File carDir = Utils.getCachDir(mContext);
			File carName = new File(carDir, "/car" + message.getCarId());
			if (carName.exists()) {
				if (littleCarCache.get(message.getCarId()) == null) {
					Bitmap carBitmap = ImageLoader.getInstance().loadImageSync("file://"+carName.getAbsolutePath());
					VerticalImageSpan carSpan = new VerticalImageSpan(mContext, carBitmap, DynamicDrawableSpan.ALIGN_BASELINE);
					ssb.setSpan(carSpan, wealthColorEnd+4+getBeautifulNumbers(message).length()+1,
							wealthColorEnd+getBeautifulNumbers(message).length()+4+1+message.getCarName().length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					littleCarCache.put(message.getCarId(), carSpan);
				}else {
					ssb.setSpan(littleCarCache.get(message.getCarId()), wealthColorEnd+4+getBeautifulNumbers(message).length()+1,
							wealthColorEnd+getBeautifulNumbers(message).length()+4+1+message.getCarName().length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);		
				}
			}else {
				ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_nickname_red)), wealthColorEnd+4+getBeautifulNumbers(message).length()+1,
						wealthColorEnd+getBeautifulNumbers(message).length()+4+1+message.getCarName().length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				reDownloadGiftResource();
			}
		}
	}
	
	// 设置名字前的等级、守护、VIP、粉丝、运营图标，返回昵称的起始位置
	public int setSrcNameTag(String text, ChatMessage message, SpannableStringBuilder ssb) {
		// Holds the end of the last badge tag handled, and the returned start+1 is where the
		// nickname begins. For example, "[level] [vip] Ann" puts the VIP tag at 8..13 and returns
		// 14.
		int start = 0;
		// For the 神秘人 nickname, tags are assumed to sit at the start in a fixed order with one
		// separator after each. A single type -1 icon covers all of them from 0. For example,
		// level plus guard gives 7+8 = 15 and returns 16.
		if ("神秘人".equals(message.getNickname())) {
			if (text.contains(mLevelTag)) {
				start = mLevelTag.length();
			}

			if (text.contains(mGuardTag)) {
				start = start + mGuardTag.length()+1;
			}

			if (text.contains(mVipTag)) {
				start = start + mVipTag.length()+1;
			}

			if (text.contains(mLoveTag)) {
				start = start + mLoveTag.length()+1;
			}

			setLevelDrawable(ssb, -1, message.getSrclevel(), 0, start);
		} else {
			if (text.contains(mLevelTag)) {
				start = mLevelTag.length();
				int type = 1;
				// The host level scale is used when the sender is the room's artist, and the user
				// scale otherwise, also when there is no room info.
				if(fragment.getRoomInfo() != null && message.getUid()==fragment.getRoomInfo().getArtistuid()){
					type = 0;
				}else{
					type = 1;
				}
				
				
				// A level of -1 is derived from srcwealth and written back into the message, so
				// later binds skip the conversion. When both values are -1, the method returns 1
				// and adds no badges.
				if (message.getSrclevel() == -1) {
					
					if (message.getSrcwealth() == -1) {
						return 1;
					}
					
					if (type == 0) {
						message.setSrclevel(Utils.getHostLevel(message.getSrcwealth()+""));
					} else {
						message.setSrclevel(Utils.getUserLevel(message.getSrcwealth()));
					}
					
				}
				
				
				setLevelDrawable(ssb, type, message.getSrclevel(), 0, start);
				
			}
			
			// Each later tag is found by indexOf, and start moves to that tag's end. The return
			// value therefore follows whichever tag appears last in the list, not the last in the
			// text.
			if (text.contains(mGuardTag)) {
				int guardStart = text.indexOf(mGuardTag);
				start = guardStart + mGuardTag.length();
				setGuardLevelDrawable(ssb, message.getGuardId(), message.getGuardLevel(), guardStart, start);
			}

			if (text.contains(mVipTag)) {
				int vipStart = text.indexOf(mVipTag);
				start = vipStart + mVipTag.length();
				setVipLevelDrawable(ssb, message.getVipId(), vipStart, start);
			}

			if (text.contains(mLoveTag)) {
				int loveStart = text.indexOf(mLoveTag);
				start = loveStart + mLoveTag.length();
				setLoveFansLevelDrawable(ssb, message.getLoveLevel(), loveStart, start);
			}

			if (text.contains(mOperator)){
				int operatorStart = text.indexOf(mOperator);
				start = operatorStart + mOperator.length();

				// The operator badge is decoded once from resources and its span is then reused
				// from the cache.
				int redId = R.drawable.chat_operator_icon;
				if (littleUserOperaterCache.get(redId) == null) {
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), redId);
					VerticalImageSpan image = new VerticalImageSpan(mContext, bitmap);
					ssb.setSpan(image, operatorStart, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					littleUserOperaterCache.put(redId, image);
				}else {
					ssb.setSpan(littleUserOperaterCache.get(redId), operatorStart, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return (start+1);
	}

	public String removeTagForContent(String content, ChatMessage message) {
		// The level tag is removed without a trailing space, while the other four tags are removed
		// together with the space that follows them. setSrcNameTag's offsets rely on that spacing.
		if (message.getSrclevel() == -1 && message.getSrcwealth() == -1) {
			//没有等级信息时去掉等级标签
			content = content.replace(mLevelTag, "");
		}

		// Only guard ids 90001 to 90004 and VIP ids 800001 to 800004 keep their tags; any other
		// value removes the tag.
		if (!(message.getGuardId() == 90001 || message.getGuardId() == 90002 || message.getGuardId() == 90003 || message.getGuardId() == 90004)){
			content = content.replace(mGuardTag+" ", "");
		}

		if (!(message.getVipId() == 800001 || message.getVipId() == 800002 || message.getVipId() == 800003 || message.getVipId() == 800004)) {
			content = content.replace(mVipTag+" ", "");
		}

		if (message.getLoveLevel() == 0) {
			content = content.replace(mLoveTag+" ", "");
		}
		
		
		if (!TextUtils.isEmpty(message.getSrcidentity()) && message.getSrcidentity().equals("3")) {
			//运营人员
		}else {
			content = content.replace(mOperator+" ", "");
		}
		return content;
	}

	public void setLoveFansLevelDrawable(SpannableStringBuilder ssb, int loveId, int start, int end) {
		// Maps the love level to a drawable id through Utils, decodes it once, and shares the span
		// in littleUserLevelCache under that id.
		int loveLevel = Utils.getLoveFansLevelDrawable(loveId);
		if (littleUserLevelCache.get(loveLevel) == null) {
			Bitmap loveBitmap = BitmapFactory.decodeResource(mContext.getResources(), loveLevel);
			VerticalImageSpan loveImage = new VerticalImageSpan(mContext, loveBitmap);
			ssb.setSpan(loveImage, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			littleUserLevelCache.put(loveLevel, loveImage);
		}else {
			ssb.setSpan(littleUserLevelCache.get(loveLevel), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	public void setVipLevelDrawable(SpannableStringBuilder ssb, long vipId, int start, int end) {
		// Same caching pattern as the love badge, keyed by the drawable id returned for the VIP
		// id.
		int vipIdDrawable = Utils.getVipIdDrawable(vipId);
		if (littleUserLevelCache.get(vipIdDrawable) == null) {
			Bitmap vipIdDrawableBitmap = BitmapFactory.decodeResource(mContext.getResources(), vipIdDrawable);
			VerticalImageSpan vipImage = new VerticalImageSpan(mContext, vipIdDrawableBitmap);
			ssb.setSpan(vipImage, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			littleUserLevelCache.put(vipIdDrawable, vipImage);
		}else {
			ssb.setSpan(littleUserLevelCache.get(vipIdDrawable), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	public void setGuardLevelDrawable(SpannableStringBuilder ssb, long vipId, int guardLevel, int start, int end) {
		// The guard drawable depends on both the guard id and the guard level; the cache key is
		// the resulting drawable id.
		int guardLevelDrawable = Utils.getGuardLevelDrawable(vipId, guardLevel);
		if (littleUserLevelCache.get(guardLevelDrawable) == null) {
			Bitmap guardLevelDrawableBitmap = BitmapFactory.decodeResource(mContext.getResources(), guardLevelDrawable);
			VerticalImageSpan guardImage = new VerticalImageSpan(mContext, guardLevelDrawableBitmap);
			ssb.setSpan(guardImage, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			littleUserLevelCache.put(guardLevelDrawable, guardImage);
		}else {
			ssb.setSpan(littleUserLevelCache.get(guardLevelDrawable), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	// type: -1 神秘人, 0 主播, 1 用户
	public void setLevelDrawable(SpannableStringBuilder ssb, int type, int srclevel, int start, int end) {
		VerticalImageSpan image;
		int level = 0;
		if (type == -1) {
			level = R.drawable.mystery_level_icon;
		} else if(type == 0) {
			level = Utils.getHostLevelDrawable(srclevel);
		} else if (type == 1) {
			level = Utils.getUserLevelDrawable(srclevel);
		}

		image = new VerticalImageSpan(mContext, level, DynamicDrawableSpan.ALIGN_BOTTOM);
		ssb.setSpan(image, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * content is the inflated root view itself, and onClickListener is created once for each row
	 * and reused across binds.
	 */
	class Holder{
		TextView content;
		public MyOnClickListener onClickListener = new MyOnClickListener();
	}


	/**
	 * Link span that leaves the current room and opens another. Its text is drawn underlined in
	 * the system colour.
	 */
	class RoomLink extends ClickableSpan {
		
		private int roomtype;
		private String rid;
		private String isPlay;
		
		public RoomLink(String rid, String isPlay, int roomtype){
			this.rid = rid;
			this.isPlay = isPlay;
			this.roomtype = roomtype;
		}
		
		@Override
		public void onClick(View widget) {
			// The current fragment is finished before the target room is opened.
			if (fragment != null) {
				fragment.finish();
			}

			// Room id 99001 forces room type 2, and the field keeps that value for later clicks on
			// the same span.
			if ("99001".equals(""+rid)) {
				roomtype = 2;
			}
			Utils.openLiveRoom(mContext, roomtype, "" + rid, 1, "");
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(mContext.getResources().getColor(R.color.live_chat_system_default));
			ds.setUnderlineText(true); //设置是否有下划线
		}
	}


	/**
	 * Opens AdvertiseActivity with the message's activity URL as the "url" extra.
	 */
	class ActivityLink extends ClickableSpan {
		
		private String url;
		
		public ActivityLink(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(mContext, AdvertiseActivity.class);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(mContext.getResources().getColor(R.color.live_chat_system_default));
			ds.setUnderlineText(true); //设置是否有下划线
		}
	}
	
	/**
	 * Type 0 and type 1 both start the external login listener, or show a toast when none is set.
	 * Type 2 does the same for visitors who are not logged in, and opens ZhifuActivity for
	 * logged-in users.
	 */
	class DefaultLink extends ClickableSpan{
		
		private int type;
		
		public DefaultLink(int type) {
			this.type = type;
		}
		
		@Override
		public void onClick(View widget) {
			switch(type){
			case 0:
				if (NsLive.loginListener != null) {
					NsLive.loginListener.stratLogin();
				} else {
					MyToast.makeToastMiddle(mContext, "调起合作方登录");
				}
				break;
				
			case 1:
				if (NsLive.loginListener != null) {
					NsLive.loginListener.stratLogin();
				} else {
					MyToast.makeToastMiddle(mContext, "调起合作方登录");
				}
				break;

			case 2:
				if (NsApp.mUserBase == null) {
					if (NsLive.loginListener != null) {
						NsLive.loginListener.stratLogin();
					} else {
						MyToast.makeToastMiddle(mContext, "调起合作方登录");
					}
				} else {
					// Starts ZhifuActivity through the fragment's context rather than mContext.
					fragment.getContext().startActivity(new Intent(mContext, ZhifuActivity.class));
				}
				break;
			}
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
			ds.setUnderlineText(false); //设置是否有下划线
		}
	}
	
	/**
	 * Wraps the account id in brackets only when it has 1 to 7 characters. For example, "12345"
	 * gives "【12345】", while an 8-character id or an empty id gives "".
	 */
	private String getBeautifulNumbers(ChatMessage message){
		String text = "【"+ message.getAccountid()+"】";
		
		return (!TextUtils.isEmpty(message.getAccountid()) && message.getAccountid().length() >=1 && message.getAccountid().length() <= 7) ? text : "";
	}
}
