/*
 * Response wrapper whose payload pairs a request count with the list of pending requesters, both
 * read-only.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * live/audoconnect/getRequestList 的返回：连麦申请人数与申请列表。
 */
public class GetRequestListInfo extends BaseResultInfo {


	private static final long serialVersionUID = 1L;
	private RequestList data;

	public RequestList getData() {
		return data;
	}

	/**
	 * reqNum and list are stored separately, so nothing here keeps reqNum equal to list.size();
	 * either may be 0 or null.
	 */
	public static class RequestList implements Serializable {
		private static final long serialVersionUID = 1L;
		private int reqNum;
		private List<MoreVoiceUserInfo> list;

		public int getReqNum() {
			return reqNum;
		}

		public List<MoreVoiceUserInfo> getList() {
			return list;
		}
	}
}
