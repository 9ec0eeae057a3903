/*
 * Casts the shared logged-in user to this takeout subclass and exposes its uid as the member id.
 */
package com.oblatia.quamenia.entity;

/**
 * The takeout module's view of the one logged-in member (com.oblatia.xylg.entity.User): the same
 * object, plus the member id and the store name the takeout screens read.
 */
public class User extends com.oblatia.xylg.entity.User {

	private String storename;

	public static User getUser() {
		// The cast throws ClassCastException if the shared user was created as the base class
		// rather than as this subclass.
		return (User) com.oblatia.xylg.entity.User.getUser();
	}

	/** The member id (member_id, kept as uid). */
	public String getId() {
		return getUid();
	}

	public String getStorename() {
		return storename;
	}
}
