/*
 * Maps snake_case key names onto DishActivity's camel-case properties, so setters named after
 * those keys fill the same object that the rest of the code reads through DishActivity. Every
 * method only forwards to the inherited accessor, and the class keeps no state of its own.
 */
package com.oblatia.quamenia.entity;

/**
 * A store's activity rule as the store lists read it (activity_view): the data of DishActivity under
 * the server's key names.
 */
public class MerchantRule extends DishActivity {

	/**
	 * Only activity_id and rule_name get snake_case getters; the other values are read through
	 * DishActivity's own getters.
	 */
	public String getActivity_id() {
		return getActivityId();
	}

	public String getRule_name() {
		return getRuleName();
	}

	public void setActivity_id(String activity_id) {
		setActivityId(activity_id);
	}

	public void setAdd_time(String add_time) {
		setAddTime(add_time);
	}

	public void setAdd_user(String add_user) {
		setAddUser(add_user);
	}

	public void setFavorable_last(String favorable_last) {
		setFavorableLast(favorable_last);
	}

	public void setFavorable_obj(String favorable_obj) {
		setFavorableObj(favorable_obj);
	}

	public void setFavorable_type(String favorable_type) {
		setFavorableType(favorable_type);
	}

	public void setLimit_end_time(String limit_end_time) {
		setLimitEndTime(limit_end_time);
	}

	/**
	 * Spelled maximun, like the inherited setLimitMaximun and minimun below, so both names have to
	 * change together.
	 */
	public void setLimit_maximun(String limit_maximun) {
		setLimitMaximun(limit_maximun);
	}

	public void setLimit_minimun(String limit_minimun) {
		setLimitMinimun(limit_minimun);
	}

	public void setLimit_start_time(String limit_start_time) {
		setLimitStartTime(limit_start_time);
	}

	public void setLimit_type(String limit_type) {
		setLimitType(limit_type);
	}

	public void setMerchant_id(String merchant_id) {
		setMerchantId(merchant_id);
	}

	public void setOpen_flg(String open_flg) {
		setOpenFlg(open_flg);
	}

	public void setRule_id(String rule_id) {
		setRuleId(rule_id);
	}

	public void setRule_name(String rule_name) {
		setRuleName(rule_name);
	}

	public void setRule_obj(String rule_obj) {
		setRuleObj(rule_obj);
	}

	public void setRule_type(String rule_type) {
		setRuleType(rule_type);
	}
}
