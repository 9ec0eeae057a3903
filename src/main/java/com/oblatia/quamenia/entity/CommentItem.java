/*
 * Data holder for one review: service, taste and speed scores, the reviewer's account and profile
 * fields, order and reply data, and a list of attachments. Every value is kept as a raw string, so
 * callers parse numbers and times themselves.
 */
package com.oblatia.quamenia.entity;

import java.util.ArrayList;
import java.util.List;

public class CommentItem {
	public String serve_score;// 服务打分
	public String taste_score;// 口味打分
	public String speed_score;// 送达时间
	public String member_privacy;
	public String member_passwd;
	public String member_name;
	public String member_truename;
	public String member_avatar;
	public String member_sex;
	public String member_birthday;
	public String member_email;
	public String member_qq;
	public String member_ww;
	public String member_areaid;
	public String member_cityid;
	public String member_provinceid;
	public String member_areainfo;
	public String member_tel;
	public String member_credit;
	public String member_time;
	public String member_old_login_time;
	public String member_old_login_ip;
	public String member_login_time;
	public String member_login_ip;
	public String merchant_id;
	public String merchant_name;
	public String member_login_num;
	public String member_points;
	public String available_predeposit;
	public String freeze_predeposit;
	public String inform_allow;
	public String is_allowtalk;
	public String member_state;
	public String member_snsvisitnum;
	public String member_qqopenid;
	public String member_qqinfo;
	public String member_sinaopenid;
	public String member_sinainfo;
	public String ishufu;
	public String member_id;
	public String member_type;
	public String sendtime;
	public String order_id;
	public String ping_time;
	public String eval_level;
	public String ex_id;
	public String ex_name;
	public String ex_state;
	public String content;
	public String hf_content;
	public String hf_time;
	/**
	 * Starts as an empty list, so callers can add to it without a null check unless it is
	 * replaced.
	 */
	public List<String> attachment = new ArrayList<String>();

}
