/*
 * Serializable record of one vehicle in a room: owner uid and nickname, car id and name, and a
 * stealth flag.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 房间里的一辆座驾（room/getRoomCar 的一项，或进房消息带的座驾）。
 */
public class LiveCar implements Serializable {

	private static final long serialVersionUID = 1L;
	private long uid;
	/**
	 * nickname and carName have no default, so they are null until set.
	 */
	private String nickname;
	private int carId;
	private String carName;
	/** 为 1 时是隐身卡：只有主播自己的座驾显示 */
	private int stealthCard;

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

	/**
	 * stealthCard has a getter but no setter, so it stays 0 unless this class's code or reflection
	 * fills it.
	 */
	public int getStealthCard() {
		return stealthCard;
	}
}
