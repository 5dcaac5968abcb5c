/*
 * Holds one chat message as a flat bean: every message kind shares the same fields, and fields a
 * given message does not carry keep their defaults. Strings default to "", numbers to 0, and lists
 * and nested objects to null. The raw JSON can be kept alongside in a transient field. The class
 * is Serializable, so a whole message can be written out and read back.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;
import org.json.JSONObject;

/**
 * 聊天服务器发来的一条消息（也用于本地生成的系统提示）。字段名即聊天协议 JSON 的字段名，
 * msgId 决定消息种类：3 公聊、4 私聊、8 送礼、11 送爱心、1001 进入房间、-8 系统通知、1000 连接状态等。
 */
public class ChatMessage implements Serializable {

	/**
	 * A fixed UID keeps earlier serialized messages readable when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These three are public and have no accessors, so code reads and writes them directly. They
	 * start as false and null.
	 */
	public boolean isShowCollectBtn;
	public String firstChargeBadgeId;
	public String signBadgeId;
	/**
	 * Selects which other fields matter. It is 0 when the JSON has no msgId, which matches none of
	 * the listed kinds.
	 */
	private int msgId;
	private String type = "";
	private String content = "";
	private String time = "";
	/**
	 * uid and dstuid are longs, while rid is a String and AnchorInfo keeps uid as a String, so
	 * matching a user across beans needs a conversion.
	 */
	private long uid;
	private String nickname = "";
	/**
	 * avatarUrl120 has no initializer, so unlike most strings here it is null when absent.
	 */
	private String avatarUrl120;
	private int wealthlevel;
	/**
	 * wealth is a long but srcwealth is an int; only wealth can hold values above 2147483647.
	 */
	private long wealth;
	private int srclevel;
	private int srcwealth;
	private String srcidentity = "";
	private int managerLevel;
	private long dstuid;
	private String dstusername = "";
	private int dstlevel;
	private String rid = "";
	private int roomType;
	/**
	 * isplay is a String, not an int flag, so compare it as text.
	 */
	private String isplay = "";
	private int roomcount;
	private int code;
	/**
	 * Starts at -1 instead of 0, so a message without emojiId reads -1.
	 */
	private int emojiId = -1;
	/**
	 * The gift fields keep their casing exactly (giftCount next to gifttype), because field names
	 * are the JSON keys and renaming one changes which key fills it.
	 */
	private int gid;
	private String giftName = "";
	private int giftCount;
	private int giftPrice;
	private int gifttype;
	private int num;
	private int hotprice;
	private int attCount;
	private String welcome = "";
	private String intoRoomIdentity = "";
	private int carId;
	private String carName = "";
	private int stealthCard;
	private int stealthState;
	private long vipId;
	private int guardId;
	private int guardLevel;
	private int loveLevel;
	/**
	 * score, dan, grade and star are plain ints with no range check here; whatever value arrives
	 * is kept.
	 */
	private int score;
	private int dan;
	private int grade;
	private int star;
	private int srcLoveBadge;
	private String srcLoveTitle = "";
	private int srcPictureCard;
	private String accountid = "";
	private String activityUrl = "";
	/**
	 * Snake_case names such as game_id and win_beishu are the JSON keys themselves and must stay
	 * as written.
	 */
	private String game_id = "";
	private int seconds;
	private int awardCount;
	private String awardGiftName = "";
	private int win_beishu;
	private int win_num;
	private int win_price;
	private int less;
	private int isGroup;
	private String streamerId = "";
	private int issvg;
	private int resType;
	private String resource = "";
	private int playTime;
	/**
	 * Lists default to null, not empty, so check eggRewardList, gifts and updateUsers for null
	 * before iterating.
	 */
	private List<GiftInfo> eggRewardList;
	private List<ZodiacGiftInfo> gifts;
	/**
	 * Uses UserBase, the same type NsApp holds as the current user.
	 */
	private List<UserBase> updateUsers;
	private int roomheader;
	private int on_off;
	private int sendType;
	private int inVoiceLive;
	/**
	 * inRid, anchorRid and saveRid are Strings like rid, defaulting to "" rather than null.
	 */
	private String inRid = "";
	private int natureType;
	private int voiceStar;
	private String starKey = "";
	private int thestarnum;
	private int box_status;
	/**
	 * Within the redbag_ group, redbag_key defaults to "" while the counters and status default to
	 * 0.
	 */
	private int redbag_downtime;
	private String redbag_key = "";
	private int redbag_count;
	private int redbag_status;
	/**
	 * id through posterurl match ActivityInformation's fields in name and type, so the same poster
	 * JSON fills either bean.
	 */
	private int id;
	private int activity_type;
	private int curGeneration;
	private int totalGeneration;
	private int openType;
	private String posterbg = "";
	private String posterurl = "";
	private int airdrop_downtime;
	private int nianStatus;
	private int actStatus;
	/**
	 * fullBlood and leftBlood are longs, unlike most counters here.
	 */
	private long fullBlood;
	private long leftBlood;
	private String anchorRid = "";
	/**
	 * video_flow also exists in AnchorInfo, where it defaults to null instead of "".
	 */
	private String video_flow = "";
	private String video_line = "";
	private String video_linedown = "";
	private int is_pk;
	/**
	 * mPkData and mInitTurntableBean have only getters, so only deserialization or reflection sets
	 * them.
	 */
	private PKAnchorInfo mPkData;
	private String pkresult = "";
	private int timer_num;
	private long pkPriceAnchorUid;
	/**
	 * pkPrice, pkPriceAnchorUid and userReward are longs.
	 */
	private long pkPrice;
	private long userReward;
	private int saveType;
	private String saveRid = "";
	/**
	 * Because the class is Serializable, every nested object here that is non-null, including list
	 * elements, must be serializable too, or writing the message throws NotSerializableException.
	 */
	private PKBlackHouse bhouse;
	private VoiceData audoData;
	private VoiceLianMaiInfo voiceLianMaiInfo;
	private TurntableInfo mInitTurntableBean;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Stores the argument as given, so passing null replaces the empty default and getContent then
	 * returns null. The other string setters behave the same way.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl120() {
		return avatarUrl120;
	}

	public void setAvatarUrl120(String avatarUrl120) {
		this.avatarUrl120 = avatarUrl120;
	}

	public int getWealthlevel() {
		return wealthlevel;
	}

	public void setWealthlevel(int wealthlevel) {
		this.wealthlevel = wealthlevel;
	}

	public long getWealth() {
		return wealth;
	}

	public void setWealth(long wealth) {
		this.wealth = wealth;
	}

	public int getSrclevel() {
		return srclevel;
	}

	public void setSrclevel(int srclevel) {
		this.srclevel = srclevel;
	}

	public int getSrcwealth() {
		return srcwealth;
	}

	public void setSrcwealth(int srcwealth) {
		this.srcwealth = srcwealth;
	}

	public String getSrcidentity() {
		return srcidentity;
	}

	public void setSrcidentity(String srcidentity) {
		this.srcidentity = srcidentity;
	}

	public int getManagerLevel() {
		return managerLevel;
	}

	public void setManagerLevel(int managerLevel) {
		this.managerLevel = managerLevel;
	}

	public long getDstuid() {
		return dstuid;
	}

	public void setDstuid(long dstuid) {
		this.dstuid = dstuid;
	}

	public String getDstusername() {
		return dstusername;
	}

	public void setDstusername(String dstusername) {
		this.dstusername = dstusername;
	}

	public int getDstlevel() {
		return dstlevel;
	}

	public void setDstlevel(int dstlevel) {
		this.dstlevel = dstlevel;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getIsplay() {
		return isplay;
	}

	public void setIsplay(String isplay) {
		this.isplay = isplay;
	}

	public int getRoomcount() {
		return roomcount;
	}

	public void setRoomcount(int roomcount) {
		this.roomcount = roomcount;
	}

	/**
	 * The message's own code field; ChatMessage does not extend BaseResultInfo, so this value is
	 * separate from any response code.
	 */
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getEmojiId() {
		return emojiId;
	}

	public void setEmojiId(int emojiId) {
		this.emojiId = emojiId;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public int getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(int giftPrice) {
		this.giftPrice = giftPrice;
	}

	public int getGifttype() {
		return gifttype;
	}

	public void setGifttype(int gifttype) {
		this.gifttype = gifttype;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getHotprice() {
		return hotprice;
	}

	public void setHotprice(int hotprice) {
		this.hotprice = hotprice;
	}

	public int getAttCount() {
		return attCount;
	}

	public void setAttCount(int attCount) {
		this.attCount = attCount;
	}

	public String getWelcome() {
		return welcome;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}

	public String getIntoRoomIdentity() {
		return intoRoomIdentity;
	}

	public void setIntoRoomIdentity(String intoRoomIdentity) {
		this.intoRoomIdentity = intoRoomIdentity;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public int getStealthCard() {
		return stealthCard;
	}

	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}

	public int getStealthState() {
		return stealthState;
	}

	public void setStealthState(int stealthState) {
		this.stealthState = stealthState;
	}

	public long getVipId() {
		return vipId;
	}

	public void setVipId(long vipId) {
		this.vipId = vipId;
	}

	public int getGuardId() {
		return guardId;
	}

	public void setGuardId(int guardId) {
		this.guardId = guardId;
	}

	public int getGuardLevel() {
		return guardLevel;
	}

	public void setGuardLevel(int guardLevel) {
		this.guardLevel = guardLevel;
	}

	public int getLoveLevel() {
		return loveLevel;
	}

	public void setLoveLevel(int loveLevel) {
		this.loveLevel = loveLevel;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getDan() {
		return dan;
	}

	public void setDan(int dan) {
		this.dan = dan;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getSrcLoveBadge() {
		return srcLoveBadge;
	}

	public void setSrcLoveBadge(int srcLoveBadge) {
		this.srcLoveBadge = srcLoveBadge;
	}

	public String getSrcLoveTitle() {
		return srcLoveTitle;
	}

	public void setSrcLoveTitle(String srcLoveTitle) {
		this.srcLoveTitle = srcLoveTitle;
	}

	public int getSrcPictureCard() {
		return srcPictureCard;
	}

	public void setSrcPictureCard(int srcPictureCard) {
		this.srcPictureCard = srcPictureCard;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getAwardCount() {
		return awardCount;
	}

	public void setAwardCount(int awardCount) {
		this.awardCount = awardCount;
	}

	public String getAwardGiftName() {
		return awardGiftName;
	}

	public void setAwardGiftName(String awardGiftName) {
		this.awardGiftName = awardGiftName;
	}

	public int getWin_beishu() {
		return win_beishu;
	}

	public void setWin_beishu(int win_beishu) {
		this.win_beishu = win_beishu;
	}

	public int getWin_num() {
		return win_num;
	}

	public void setWin_num(int win_num) {
		this.win_num = win_num;
	}

	public int getWin_price() {
		return win_price;
	}

	public void setWin_price(int win_price) {
		this.win_price = win_price;
	}

	public int getLess() {
		return less;
	}

	public void setLess(int less) {
		this.less = less;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public String getStreamerId() {
		return streamerId;
	}

	public void setStreamerId(String streamerId) {
		this.streamerId = streamerId;
	}

	public int getIssvg() {
		return issvg;
	}

	public void setIssvg(int issvg) {
		this.issvg = issvg;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public List<GiftInfo> getEggRewardList() {
		return eggRewardList;
	}

	public void setEggRewardList(List<GiftInfo> eggRewardList) {
		this.eggRewardList = eggRewardList;
	}

	public List<ZodiacGiftInfo> getGifts() {
		return gifts;
	}

	public void setGifts(List<ZodiacGiftInfo> gifts) {
		this.gifts = gifts;
	}

	public List<UserBase> getUpdateUsers() {
		return updateUsers;
	}

	public void setUpdateUsers(List<UserBase> updateUsers) {
		this.updateUsers = updateUsers;
	}

	public int getRoomheader() {
		return roomheader;
	}

	public void setRoomheader(int roomheader) {
		this.roomheader = roomheader;
	}

	public int getOn_off() {
		return on_off;
	}

	public void setOn_off(int on_off) {
		this.on_off = on_off;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getInVoiceLive() {
		return inVoiceLive;
	}

	public void setInVoiceLive(int inVoiceLive) {
		this.inVoiceLive = inVoiceLive;
	}

	public String getInRid() {
		return inRid;
	}

	public void setInRid(String inRid) {
		this.inRid = inRid;
	}

	public int getNatureType() {
		return natureType;
	}

	public void setNatureType(int natureType) {
		this.natureType = natureType;
	}

	public int getVoiceStar() {
		return voiceStar;
	}

	public void setVoiceStar(int voiceStar) {
		this.voiceStar = voiceStar;
	}

	public String getStarKey() {
		return starKey;
	}

	public void setStarKey(String starKey) {
		this.starKey = starKey;
	}

	public int getThestarnum() {
		return thestarnum;
	}

	public void setThestarnum(int thestarnum) {
		this.thestarnum = thestarnum;
	}

	public int getBox_status() {
		return box_status;
	}

	public void setBox_status(int box_status) {
		this.box_status = box_status;
	}

	public int getRedbag_downtime() {
		return redbag_downtime;
	}

	public void setRedbag_downtime(int redbag_downtime) {
		this.redbag_downtime = redbag_downtime;
	}

	public String getRedbag_key() {
		return redbag_key;
	}

	public void setRedbag_key(String redbag_key) {
		this.redbag_key = redbag_key;
	}

	public int getRedbag_count() {
		return redbag_count;
	}

	public void setRedbag_count(int redbag_count) {
		this.redbag_count = redbag_count;
	}

	public int getRedbag_status() {
		return redbag_status;
	}

	public void setRedbag_status(int redbag_status) {
		this.redbag_status = redbag_status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}

	public int getCurGeneration() {
		return curGeneration;
	}

	public void setCurGeneration(int curGeneration) {
		this.curGeneration = curGeneration;
	}

	public int getTotalGeneration() {
		return totalGeneration;
	}

	public void setTotalGeneration(int totalGeneration) {
		this.totalGeneration = totalGeneration;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public String getPosterbg() {
		return posterbg;
	}

	public void setPosterbg(String posterbg) {
		this.posterbg = posterbg;
	}

	public String getPosterurl() {
		return posterurl;
	}

	public void setPosterurl(String posterurl) {
		this.posterurl = posterurl;
	}

	public int getAirdrop_downtime() {
		return airdrop_downtime;
	}

	public void setAirdrop_downtime(int airdrop_downtime) {
		this.airdrop_downtime = airdrop_downtime;
	}

	public int getNianStatus() {
		return nianStatus;
	}

	public void setNianStatus(int nianStatus) {
		this.nianStatus = nianStatus;
	}

	public int getActStatus() {
		return actStatus;
	}

	public void setActStatus(int actStatus) {
		this.actStatus = actStatus;
	}

	public long getFullBlood() {
		return fullBlood;
	}

	public void setFullBlood(long fullBlood) {
		this.fullBlood = fullBlood;
	}

	public long getLeftBlood() {
		return leftBlood;
	}

	public void setLeftBlood(long leftBlood) {
		this.leftBlood = leftBlood;
	}

	public String getAnchorRid() {
		return anchorRid;
	}

	public void setAnchorRid(String anchorRid) {
		this.anchorRid = anchorRid;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public String getVideo_line() {
		return video_line;
	}

	public void setVideo_line(String video_line) {
		this.video_line = video_line;
	}

	public String getVideo_linedown() {
		return video_linedown;
	}

	public void setVideo_linedown(String video_linedown) {
		this.video_linedown = video_linedown;
	}

	public int getIs_pk() {
		return is_pk;
	}

	public void setIs_pk(int is_pk) {
		this.is_pk = is_pk;
	}

	public String getPkresult() {
		return pkresult;
	}

	public void setPkresult(String pkresult) {
		this.pkresult = pkresult;
	}

	public int getTimer_num() {
		return timer_num;
	}

	public void setTimer_num(int timer_num) {
		this.timer_num = timer_num;
	}

	public long getPkPriceAnchorUid() {
		return pkPriceAnchorUid;
	}

	public void setPkPriceAnchorUid(long pkPriceAnchorUid) {
		this.pkPriceAnchorUid = pkPriceAnchorUid;
	}

	public long getPkPrice() {
		return pkPrice;
	}

	public void setPkPrice(long pkPrice) {
		this.pkPrice = pkPrice;
	}

	public long getUserReward() {
		return userReward;
	}

	public void setUserReward(long userReward) {
		this.userReward = userReward;
	}

	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	public String getSaveRid() {
		return saveRid;
	}

	public void setSaveRid(String saveRid) {
		this.saveRid = saveRid;
	}

	public PKBlackHouse getBhouse() {
		return bhouse;
	}

	public void setBhouse(PKBlackHouse bhouse) {
		this.bhouse = bhouse;
	}

	public VoiceData getAudoData() {
		return audoData;
	}

	public void setAudoData(VoiceData audoData) {
		this.audoData = audoData;
	}

	public VoiceLianMaiInfo getVoiceLianMaiInfo() {
		return voiceLianMaiInfo;
	}

	public void setVoiceLianMaiInfo(VoiceLianMaiInfo voiceLianMaiInfo) {
		this.voiceLianMaiInfo = voiceLianMaiInfo;
	}

	/** 消息原文（解析时由聊天连接设置，不参与序列化）。 */
	private transient JSONObject jsonObj;

	/**
	 * Returns null after a message is read back through Java serialization, or whenever the parser
	 * did not set it.
	 */
	public JSONObject getJsonObj() {
		return jsonObj;
	}

	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

	/**
	 * The only accessor for mPkData; there is no setter, and getmInitTurntableBean is the same.
	 */
	public PKAnchorInfo getmPkData() {
		return mPkData;
	}

	public TurntableInfo getmInitTurntableBean() {
		return mInitTurntableBean;
	}

	@Override
	public String toString() {
		// Prints only six fields. For example: ChatMessage{msgId=3, uid=12, nickname=a, dstuid=0,
		// content=hi, type=}, where type is empty because of its default. Other fields need their
		// getters.
		return "ChatMessage{msgId=" + msgId + ", uid=" + uid + ", nickname=" + nickname + ", dstuid=" + dstuid
				+ ", content=" + content + ", type=" + type + "}";
	}

	/** 语音连麦消息（msgId 212）的内容：发起人昵称与连麦状态。 */
	public static class VoiceLianMaiInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Public fields with no accessors; srcNickname starts empty and type starts at 0.
		 */
		public String srcNickname = "";
		public int type;
	}

	/** 转盘消息（msgId 202）带的转盘状态。 */
	public static class TurntableInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Getters only, so these values arrive only through deserialization or reflection.
		 */
		private int hotprice;
		private int status;
		private int countdown;

		public int getHotprice() {
			return hotprice;
		}

		public int getStatus() {
			return status;
		}

		public int getCountdown() {
			return countdown;
		}
	}
}
