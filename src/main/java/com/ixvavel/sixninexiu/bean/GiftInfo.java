/*
 * Mutable serializable description of one gift, covering its id, name, price, count, resource and
 * display fields, each behind a plain getter and setter with no validation. The three text fields
 * start as empty strings, so getters return "" rather than null unless a setter stores null. All
 * numeric fields start at 0.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 一种礼物（礼物列表与聊天里的中奖礼物）。
 */
public class GiftInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int gid;
	/**
	 * name, resource and desc are the only reference fields here, and each has a non-null default.
	 */
	private String name = "";
	/**
	 * num and quantity are separate fields, and neither setter updates the other.
	 */
	private int num;
	/**
	 * price and profit are stored exactly as given; no arithmetic on them happens in this class.
	 */
	private int price;
	private int type;
	private int restype;
	private String resource = "";
	private String desc = "";
	/**
	 * addtime is the only long field, and its getter and setter both use long, so values past int
	 * range pass through unchanged.
	 */
	private long addtime;
	private int isshow;
	private int newtab;
	private int position;
	private int profit;
	private int quantity;
	private int streamer_level;
	private int streamer_num;
	private int tab;
	private int target;
	private int usemeans;
	/**
	 * x and y are plain ints kept apart from Position; nothing in this class ties them to a frame
	 * size.
	 */
	private int x;
	private int y;

	public int getGid() {
		return gid;
	}

	/**
	 * Setters overwrite without checks, so negative or repeated ids are stored as given.
	 */
	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRestype() {
		return restype;
	}

	public void setRestype(int restype) {
		this.restype = restype;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public int getIsshow() {
		return isshow;
	}

	public void setIsshow(int isshow) {
		this.isshow = isshow;
	}

	public int getNewtab() {
		return newtab;
	}

	public void setNewtab(int newtab) {
		this.newtab = newtab;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getProfit() {
		return profit;
	}

	public void setProfit(int profit) {
		this.profit = profit;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getStreamer_level() {
		return streamer_level;
	}

	public void setStreamer_level(int streamer_level) {
		this.streamer_level = streamer_level;
	}

	public int getStreamer_num() {
		return streamer_num;
	}

	public void setStreamer_num(int streamer_num) {
		this.streamer_num = streamer_num;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public int getUsemeans() {
		return usemeans;
	}

	public void setUsemeans(int usemeans) {
		this.usemeans = usemeans;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
