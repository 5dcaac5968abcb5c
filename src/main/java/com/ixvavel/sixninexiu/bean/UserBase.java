/*
 * Holds the logged-in live user's profile: identity, login token, balances, levels, flags and
 * counters, plus a transient cache of the day's sign-in calendar. One instance is kept in
 * NsApp.mUserBase after login, and the HTTP client reads its token for every request. Every field
 * has a plain getter and setter with no checks, so values are stored exactly as given, null
 * included.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 直播用户信息：登录后保存在 NsApp.mUserBase，字段名即服务器 JSON 的字段名。
 */
public class UserBase implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable after compatible changes such as adding
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a long; narrowing it to int would lose ids above Integer.MAX_VALUE.
	 */
	private long uid;
	private String username;
	private String nickname;
	/**
	 * Sent as the token header on each request made through NSAsyncHttpClient while it is
	 * non-empty. When it is null or empty, requests go out without it.
	 */
	private String token;
	private String phone;
	private String headimage120;
	private String avatarUrl120;
	/**
	 * money, tokencoin, wealth, nextlevelvalues and totalprice are longs, so values beyond the int
	 * range are kept whole.
	 */
	private long money;
	private long tokencoin;
	private long wealth;
	/**
	 * Like every int field here, this reads 0 until it is set.
	 */
	private int wealthlevel;
	private long nextlevelvalues;
	private int sex;
	private int stealthState;
	/**
	 * stealthDueTime and pictureDueTime are kept as the strings received; nothing here parses them
	 * into times.
	 */
	private String stealthDueTime;
	private int rid;
	/**
	 * is_anchor, dt_ticket and show_gift_ident keep their underscores because field names must
	 * match the server's JSON keys; renaming them would stop them being filled.
	 */
	private int is_anchor;
	private int vipId;
	private int isCharge;
	private String credit;
	private int isCert;
	private int pictureState;
	private String pictureDueTime;
	private int dt_ticket;
	private int managerLevel;
	private String identity;
	private int dan;
	private int grade;
	private int star;
	private int stealthCard;
	private int taskStatus;
	private int isOneBag;
	private int hasBuyOneAr;
	private int show_gift_ident;
	/**
	 * fansNum and followNum are strings, not numbers, so they keep whatever text was received and
	 * must be parsed before any arithmetic.
	 */
	private String fansNum;
	private String followNum;
	private int unRead;
	private String familyBadge;
	private int memberType;
	private long totalprice;
	private String password;

	/**
	 * Leaves every number at 0 and every string at null until setters or a parser fill them.
	 */
	public UserBase() {
	}

	/**
	 * 只知道 uid 和昵称的用户（聊天对象、送礼对象等）。
	 */
	public UserBase(long uid, String nickname) {
		// All other fields stay at 0 or null, including the token.
		this.uid = uid;
		this.nickname = nickname;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Takes effect on the next request, because NSAsyncHttpClient reads the token from
	 * NsApp.mUserBase each time it sends.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadimage120() {
		return headimage120;
	}

	public void setHeadimage120(String headimage120) {
		this.headimage120 = headimage120;
	}

	public String getAvatarUrl120() {
		return avatarUrl120;
	}

	public void setAvatarUrl120(String avatarUrl120) {
		this.avatarUrl120 = avatarUrl120;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public long getTokencoin() {
		return tokencoin;
	}

	public void setTokencoin(long tokencoin) {
		this.tokencoin = tokencoin;
	}

	public long getWealth() {
		return wealth;
	}

	public void setWealth(long wealth) {
		this.wealth = wealth;
	}

	public int getWealthlevel() {
		return wealthlevel;
	}

	public void setWealthlevel(int wealthlevel) {
		this.wealthlevel = wealthlevel;
	}

	public long getNextlevelvalues() {
		return nextlevelvalues;
	}

	public void setNextlevelvalues(long nextlevelvalues) {
		this.nextlevelvalues = nextlevelvalues;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getStealthState() {
		return stealthState;
	}

	public void setStealthState(int stealthState) {
		this.stealthState = stealthState;
	}

	public String getStealthDueTime() {
		return stealthDueTime;
	}

	public void setStealthDueTime(String stealthDueTime) {
		this.stealthDueTime = stealthDueTime;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getIs_anchor() {
		return is_anchor;
	}

	public void setIs_anchor(int is_anchor) {
		this.is_anchor = is_anchor;
	}

	public int getVipId() {
		return vipId;
	}

	public void setVipId(int vipId) {
		this.vipId = vipId;
	}

	public int getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(int isCharge) {
		this.isCharge = isCharge;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public int getIsCert() {
		return isCert;
	}

	public void setIsCert(int isCert) {
		this.isCert = isCert;
	}

	public int getPictureState() {
		return pictureState;
	}

	public void setPictureState(int pictureState) {
		this.pictureState = pictureState;
	}

	public String getPictureDueTime() {
		return pictureDueTime;
	}

	public void setPictureDueTime(String pictureDueTime) {
		this.pictureDueTime = pictureDueTime;
	}

	public int getDt_ticket() {
		return dt_ticket;
	}

	public void setDt_ticket(int dt_ticket) {
		this.dt_ticket = dt_ticket;
	}

	/**
	 * 当天的签到信息，只在内存里缓存（transient：不随账号保存）。
	 */
	public transient SignCellInfo mSignDataNew;

	public int getManagerLevel() {
		return managerLevel;
	}

	public void setManagerLevel(int managerLevel) {
		this.managerLevel = managerLevel;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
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

	public int getStealthCard() {
		return stealthCard;
	}

	public void setStealthCard(int stealthCard) {
		this.stealthCard = stealthCard;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public int getIsOneBag() {
		return isOneBag;
	}

	public void setIsOneBag(int isOneBag) {
		this.isOneBag = isOneBag;
	}

	public int getHasBuyOneAr() {
		return hasBuyOneAr;
	}

	public void setHasBuyOneAr(int hasBuyOneAr) {
		this.hasBuyOneAr = hasBuyOneAr;
	}

	public int getShow_gift_ident() {
		return show_gift_ident;
	}

	public void setShow_gift_ident(int show_gift_ident) {
		this.show_gift_ident = show_gift_ident;
	}

	public String getFansNum() {
		return fansNum;
	}

	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}

	public String getFollowNum() {
		return followNum;
	}

	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	public String getFamilyBadge() {
		return familyBadge;
	}

	public void setFamilyBadge(String familyBadge) {
		this.familyBadge = familyBadge;
	}

	public int getMemberType() {
		return memberType;
	}

	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}

	public long getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(long totalprice) {
		this.totalprice = totalprice;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
