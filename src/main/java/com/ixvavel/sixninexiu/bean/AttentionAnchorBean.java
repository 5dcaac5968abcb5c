/*
 * A response bean for one page of followed users, adding a list of entries to the shared code and
 * message.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * dynamic/videoshort/followList 的返回：某个用户关注的人，一页。
 */
public class AttentionAnchorBean extends BaseResultInfo {

	private static final long serialVersionUID = 1L;

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * 一个被关注的人。isManager 为 1 表示他是当前用户房间的管理员；status 为 1 表示正在直播。
	 */
	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Only getters exist, so these fields are set only through deserialization or reflection.
		 */
		private String uid;
		/**
		 * rid is an int while uid is a String.
		 */
		private int rid;
		private String nickname;
		private String headimage;
		private int wealthlevel;
		private int status;
		private int isManager;

		public String getUid() {
			return uid;
		}

		public int getRid() {
			return rid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadimage() {
			return headimage;
		}

		public int getWealthlevel() {
			return wealthlevel;
		}

		public int getStatus() {
			return status;
		}

		public int getIsManager() {
			return isManager;
		}
	}
}
