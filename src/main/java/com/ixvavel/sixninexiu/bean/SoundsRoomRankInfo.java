/*
 * Wraps the mic-order response as a list of entries, each with uid, nickname, avatar, a follow
 * flag and remaining seconds. Only the follow flag and the remaining time have setters, so entries
 * can be updated in place.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 语音房的麦序（voiceroom/anchorMicList）：出场主播，第一位带剩余时间。
 */
public class SoundsRoomRankInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String uid;
		private String nickname;
		private String headimage;
		/** 1 为已关注 */
		private int isFollow;
		/** 剩余时间（秒） */
		private long outtime;

		public String getUid() {
			return uid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadimage() {
			// A null avatar comes back as an empty string, so callers always get a non-null value.
			return headimage == null ? "" : headimage;
		}

		public int getIsFollow() {
			return isFollow;
		}

		public void setIsFollow(int isFollow) {
			this.isFollow = isFollow;
		}

		public long getOuttime() {
			return outtime;
		}

		public void setOuttime(int outtime) {
			this.outtime = outtime;
		}
	}
}
