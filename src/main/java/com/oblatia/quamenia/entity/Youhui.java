/*
 * Carries one discount rule as strings: its rule type, the discount content and the id of the
 * activity it belongs to; the fields are public, so they can be set directly as well as through
 * the setters.
 */
package com.oblatia.quamenia.entity;

public class Youhui {

	public String rule_type;
	public String discount_content;
	public String activity_id;

	public String getRule_type() {
		return rule_type;
	}

	public void setRule_type(String rule_type) {
		this.rule_type = rule_type;
	}

	public String getDiscount_content() {
		return discount_content;
	}

	public void setDiscount_content(String discount_content) {
		this.discount_content = discount_content;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	
}
