/*
 * Mutable serializable snapshot of one live room, filled from the enter-room response and then
 * changed field by field through setters. It nests other beans: penalty-room state, red packet,
 * chest prizes, activities, voice data, mic-holder info and share info. Apart from voiceMicInfo,
 * these start null, so callers check them before use. Strings start empty and numbers start at 0.
 * The static myRequsetStatus sits beside the per-room fields. It holds one value for the whole
 * process, shared by every RoomInfo, and Java serialization skips it.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间信息：进入房间时由 api/getroomc/get 返回（EnterRoomResultInfo.data），聊天消息会更新其中的人数、热度等。
 * g_ip / g_port 是这个房间的聊天服务器地址。
 */
public class RoomInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * rid is an int here, while inrid and beans such as PKBlackHouse hold room ids as strings.
	 */
	private int rid;
	private int roomType;
	/**
	 * artistuid is a long, wider than VoiceMicInfo.micUid, which is an int.
	 */
	private long artistuid;
	private String nickname = "";
	private String headimage = "";
	/**
	 * usercount, hotprice and fans_count are overwritten by their setters; nothing here adds
	 * increments to them.
	 */
	private int usercount;
	private int hotprice;
	private int fans_count;
	private boolean isfollow;
	private int status;
	private String video_domain = "";
	private String video_flow = "";
	/**
	 * g_ip defaults to empty and g_port to 0, so until both are set there is no usable chat
	 * address.
	 */
	private String g_ip = "";
	private int g_port;
	private String hellocontent = "";
	private long wealth;
	private String credit = "";
	private int creditlevel;
	private String opentime = "";
	private int signed;
	private int loveLevel;
	private int score;
	private long guardId;
	private int guardLevel;
	private int isBlack;
	private int blackHouse;
	/**
	 * bhouse starts null and is independent of the int blackHouse above; setting one does not
	 * change the other.
	 */
	private PKBlackHouse bhouse;
	/**
	 * isbanspeek is a boolean while isBlack is an int flag, and the setters for both store values
	 * without checks.
	 */
	private boolean isbanspeek;
	private int sendType;
	private int inVoiceLive;
	private String inrid = "";
	private String voiceKey = "";
	private int voiceStar;
	private int thestarnum;
	private int box_start;
	/**
	 * box_prize, redbag, activity, audoData and share start null, and their getters return the
	 * stored references without copying.
	 */
	private List<BoxPrize> box_prize;
	private RedPacket redbag;
	private List<ActivityInformation> activity;
	private VoiceData audoData;
	/**
	 * voiceMicInfo is the one nested object created eagerly, so getVoiceMicInfo is non-null unless
	 * setVoiceMicInfo stores null.
	 */
	private VoiceMicInfo voiceMicInfo = new VoiceMicInfo();
	private ShareInfo share;

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public long getArtistuid() {
		return artistuid;
	}

	public void setArtistuid(long artistuid) {
		this.artistuid = artistuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	public int getHotprice() {
		return hotprice;
	}

	public void setHotprice(int hotprice) {
		this.hotprice = hotprice;
	}

	public int getFans_count() {
		return fans_count;
	}

	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}

	/**
	 * The getter is named isfollow() and the setter setIsfollow(), so the two names differ in case
	 * after the prefix.
	 */
	public boolean isfollow() {
		return isfollow;
	}

	public void setIsfollow(boolean isfollow) {
		this.isfollow = isfollow;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVideo_domain() {
		return video_domain;
	}

	public void setVideo_domain(String video_domain) {
		this.video_domain = video_domain;
	}

	public String getVideo_flow() {
		return video_flow;
	}

	public void setVideo_flow(String video_flow) {
		this.video_flow = video_flow;
	}

	public String getG_ip() {
		return g_ip;
	}

	public void setG_ip(String g_ip) {
		this.g_ip = g_ip;
	}

	public int getG_port() {
		return g_port;
	}

	public void setG_port(int g_port) {
		this.g_port = g_port;
	}

	public String getHellocontent() {
		return hellocontent;
	}

	public void setHellocontent(String hellocontent) {
		this.hellocontent = hellocontent;
	}

	public long getWealth() {
		return wealth;
	}

	public void setWealth(long wealth) {
		this.wealth = wealth;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public int getCreditlevel() {
		return creditlevel;
	}

	public void setCreditlevel(int creditlevel) {
		this.creditlevel = creditlevel;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public int getSigned() {
		return signed;
	}

	public void setSigned(int signed) {
		this.signed = signed;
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

	public long getGuardId() {
		return guardId;
	}

	public void setGuardId(long guardId) {
		this.guardId = guardId;
	}

	public int getGuardLevel() {
		return guardLevel;
	}

	public void setGuardLevel(int guardLevel) {
		this.guardLevel = guardLevel;
	}

	public int getIsBlack() {
		return isBlack;
	}

	public void setIsBlack(int isBlack) {
		this.isBlack = isBlack;
	}

	public int getBlackHouse() {
		return blackHouse;
	}

	public void setBlackHouse(int blackHouse) {
		this.blackHouse = blackHouse;
	}

	public PKBlackHouse getBhouse() {
		return bhouse;
	}

	public void setBhouse(PKBlackHouse bhouse) {
		this.bhouse = bhouse;
	}

	public boolean isbanspeek() {
		return isbanspeek;
	}

	public void setIsbanspeek(boolean isbanspeek) {
		this.isbanspeek = isbanspeek;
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

	public String getInrid() {
		return inrid;
	}

	public void setInrid(String inrid) {
		this.inrid = inrid;
	}

	public String getVoiceKey() {
		return voiceKey;
	}

	public void setVoiceKey(String voiceKey) {
		this.voiceKey = voiceKey;
	}

	public int getVoiceStar() {
		return voiceStar;
	}

	public void setVoiceStar(int voiceStar) {
		this.voiceStar = voiceStar;
	}

	public int getThestarnum() {
		return thestarnum;
	}

	public void setThestarnum(int thestarnum) {
		this.thestarnum = thestarnum;
	}

	public int getBox_start() {
		return box_start;
	}

	public void setBox_start(int box_start) {
		this.box_start = box_start;
	}

	public List<BoxPrize> getBox_prize() {
		return box_prize;
	}

	/**
	 * setBox_prize keeps the caller's list itself, so later changes to that list show through
	 * getBox_prize.
	 */
	public void setBox_prize(List<BoxPrize> box_prize) {
		this.box_prize = box_prize;
	}

	public RedPacket getRedbag() {
		return redbag;
	}

	public void setRedbag(RedPacket redbag) {
		this.redbag = redbag;
	}

	public List<ActivityInformation> getActivity() {
		return activity;
	}

	public void setActivity(List<ActivityInformation> activity) {
		this.activity = activity;
	}

	public VoiceData getAudoData() {
		return audoData;
	}

	public void setAudoData(VoiceData audoData) {
		this.audoData = audoData;
	}

	public VoiceMicInfo getVoiceMicInfo() {
		return voiceMicInfo;
	}

	/**
	 * Replacing voiceMicInfo drops the eager default, and passing null makes getVoiceMicInfo
	 * return null.
	 */
	public void setVoiceMicInfo(VoiceMicInfo voiceMicInfo) {
		this.voiceMicInfo = voiceMicInfo;
	}

	public ShareInfo getShare() {
		return share;
	}

	public void setShare(ShareInfo share) {
		this.share = share;
	}

	/** 观众自己的连麦申请状态：0 已申请，1 未申请，2 连麦中。 */
	public static int myRequsetStatus = 1;


	/**
	 * toString prints only rid, roomType, artistuid, nickname and status. It leaves out the
	 * stream, the chat address and all nested objects.
	 */
	@Override
	public String toString() {
		return "RoomInfo{rid=" + rid + ", roomType=" + roomType + ", artistuid=" + artistuid + ", nickname=" + nickname
				+ ", status=" + status + "}";
	}

	/** 语音房当前麦上主播。 */
	public static class VoiceMicInfo implements Serializable {
		/**
		 * The ids and isFollow are ints and only the nickname is a String; isFollow is an int
		 * flag, unlike RoomInfo.isfollow, which is a boolean.
		 */
		private static final long serialVersionUID = 1L;
		private int micUid;
		private int micRid;
		private String micNickname = "";
		private int isFollow;

		public int getMicUid() {
			return micUid;
		}

		public void setMicUid(int micUid) {
			this.micUid = micUid;
		}

		public int getMicRid() {
			return micRid;
		}

		public void setMicRid(int micRid) {
			this.micRid = micRid;
		}

		public String getMicNickname() {
			return micNickname;
		}

		public void setMicNickname(String micNickname) {
			this.micNickname = micNickname;
		}

		public int getIsFollow() {
			return isFollow;
		}

		public void setIsFollow(int isFollow) {
			this.isFollow = isFollow;
		}
	}

	/** 宝箱奖励，status 为 3 表示已开启。 */
	public static class BoxPrize implements Serializable {
		/**
		 * status has no setter or initializer, so it is 0 unless filled reflectively.
		 */
		private static final long serialVersionUID = 1L;
		private int status;

		/**
		 * Returns status under the name getStatusX, so a lookup for a method named getStatus finds
		 * nothing.
		 */
		public int getStatusX() {
			return status;
		}
	}
}
