/*
 * Wraps the config response. Its data carries three things: the system messages in priv, the
 * hot-word strings in chatWord, and one image url in oneArAnchorImg.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * v2/common/appConf 的返回：系统消息、热词和 AR 主播头像。
 */
public class RoomSystemMsgResultInfo extends BaseResultInfo {

	private static final long serialVersionUID = 1L;

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String oneArAnchorImg;
		/**
		 * Stays null unless filled in; no getter here replaces a missing list with an empty one.
		 */
		private List<RoomSystemMessage> priv;
		private List<String> chatWord;

		public String getOneArAnchorImg() {
			return oneArAnchorImg;
		}

		public List<RoomSystemMessage> getPriv() {
			return priv;
		}

		public List<String> getChatWord() {
			return chatWord;
		}
	}
}
