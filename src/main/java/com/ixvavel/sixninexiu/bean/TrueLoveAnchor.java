/*
 * Wraps the true-love list response. Its data holds a list whose entries name an anchor by rid and
 * uid, with nickname, avatar, an expiry in milliseconds and whether this club is the one shown
 * beside the user's name. All fields are read-only.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的真爱主播（api/truelove/myTrueLoveList）：加入的各主播真爱团、到期时间、是否为代表团。
 */
public class TrueLoveAnchor extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Null when the response carries no list.
		 */
		private List<ListBean> list;

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean implements Serializable {
			private static final long serialVersionUID = 1L;
			private String rid;
			private String uid;
			private String nickname;
			private String headimage;
			/** 到期时间（毫秒） */
			private long expire;
			/** 1 为代表团（显示在我的名字旁） */
			private int isRepresent;

			public String getRid() {
				return rid;
			}

			public String getUid() {
				return uid;
			}

			public String getNickname() {
				return nickname;
			}

			public String getHeadimage() {
				return headimage;
			}

			public long getExpire() {
				return expire;
			}

			public int getIsRepresent() {
				return isRepresent;
			}
		}
	}
}
