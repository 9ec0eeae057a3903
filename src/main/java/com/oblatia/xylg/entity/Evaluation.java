/*
 * A plain holder for one evaluation: user name, time, scores, content and avatar, all kept as
 * strings as received, with no parsing or checks.
 */
package com.oblatia.xylg.entity;

public class Evaluation {
	private String uName;
	private String time;
	/**
	 * scores is text, so any numeric use must parse it first.
	 */
	private String scores;
	private String content;
	private String avatar;

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getScores() {
		return scores;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
