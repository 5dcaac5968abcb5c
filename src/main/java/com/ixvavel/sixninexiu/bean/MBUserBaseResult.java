/*
 * Response wrapper whose payload carries a viewer total and a list of UserBase entries.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * v2/room_userlist/getUserList 的返回：房间观众（data.user）与总数。
 */
public class MBUserBaseResult extends BaseResultInfo {


	private static final long serialVersionUID = 1L;
	private UserList data;

	public UserList getData() {
		return data;
	}

	public static class UserList implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * total is stored apart from user, and nothing here keeps it equal to user.size().
		 */
		private int total;
		private List<UserBase> user;

		public int getTotal() {
			return total;
		}

		public List<UserBase> getUser() {
			return user;
		}
	}
}
