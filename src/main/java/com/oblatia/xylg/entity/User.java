/*
 * ORMLite persists one member in the "user" table, and the static currUser also keeps a
 * process-wide current member. getUser fills that slot lazily and setCurrUser replaces it, so
 * every caller sees the same instance until it is swapped. All persisted columns are strings
 * except login and memberstate, and memberstate starts at 1 rather than the blocked value 0. The
 * static currUser is never a column.
 */
package com.oblatia.xylg.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in member, one for the mall and the takeout module. getUser never returns null: after
 * setCurrUser(null) it hands out a fresh, logged-out user.
 */
@DatabaseTable(tableName = "user")
public class User {

	/**
	 * Null until the first getUser call, and null again after setCurrUser(null).
	 */
	private static User currUser;

	@DatabaseField
	private String token;
	@DatabaseField
	private String name;
	@DatabaseField
	private String pass;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String point;
	@DatabaseField
	private String predepoint;
	@DatabaseField
	private String head;
	@DatabaseField
	private String fav;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String daishouhuo;
	@DatabaseField
	private String daipingjia;
	@DatabaseField
	private String extend_isuse;
	@DatabaseField
	private String pointtoprode;
	/**
	 * login defaults to false, so a newly built user counts as logged out until setLogin(true) is
	 * called.
	 */
	@DatabaseField
	private boolean login;
	/** member_state from the server; 0 marks a blocked member. */
	@DatabaseField
	private int memberstate = 1;

	public static User getUser() {
		if (currUser == null)
			currUser = new com.oblatia.quamenia.entity.User();
		return currUser;
	}

	public static void setCurrUser(User user) {
		currUser = user;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * pass is a persisted column with a setter but no getter in this class.
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPredepoint() {
		return predepoint;
	}

	public void setPredepoint(String predepoint) {
		this.predepoint = predepoint;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * The lower-case accessors, such as getdaishouhuo and getextend_isuse, keep the field names as
	 * they stand, and callers must use these exact names.
	 */
	public String getdaishouhuo() {
		return daishouhuo;
	}

	public void setdaishouhuo(String daishouhuo) {
		this.daishouhuo = daishouhuo;
	}

	public String getdaipingjia() {
		return daipingjia;
	}

	public void setdaipingjia(String daipingjia) {
		this.daipingjia = daipingjia;
	}

	public String getextend_isuse() {
		return extend_isuse;
	}

	public void setextend_isuse(String extend_isuse) {
		this.extend_isuse = extend_isuse;
	}

	/**
	 * pointtoprode can only be set, through sepointtoprode; nothing in this class reads it back.
	 */
	public void sepointtoprode(String pointtoprode) {
		this.pointtoprode = pointtoprode;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public int getmemberstate() {
		return memberstate;
	}

	public void setmemberstate(int memberstate) {
		this.memberstate = memberstate;
	}
}
