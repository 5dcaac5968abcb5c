/*
 * Wraps the activity status response. Its data holds two status codes and two blood values: the
 * full amount and what is left.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * 年兽活动状态（activity_2019newyear/getNianInfo 的返回）。
 */
public class YearActivityStatus extends BaseResultInfo {


	private static final long serialVersionUID = 1L;
	private Status data;

	public Status getData() {
		return data;
	}

	public static class Status implements Serializable {
		private static final long serialVersionUID = 1L;
		private int actStatus;
		private int nianStatus;
		/**
		 * Both blood values are longs; leftBlood over fullBlood gives the share remaining (250 of
		 * 1000 is a quarter), so check fullBlood for 0 before dividing.
		 */
		private long fullBlood;
		private long leftBlood;

		public int getActStatus() {
			return actStatus;
		}

		public int getNianStatus() {
			return nianStatus;
		}

		public long getFullBlood() {
			return fullBlood;
		}

		public long getLeftBlood() {
			return leftBlood;
		}
	}
}
