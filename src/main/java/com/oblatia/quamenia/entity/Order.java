/*
 * Carries one takeout order. Its values are filled through the setters and read back through the
 * getters and the public S_state field. Money values are doubles and state codes are ints, while
 * times and most ids stay strings as they arrive. Several fields, such as pay_sn, the buyer
 * fields, finnshed_time, delay_time, do_time, goods_amount and refund_amount, have setters but no
 * getters, so this class writes them and never reads them back. goodsList holds the order's
 * OrderGoods rows.
 */
package com.oblatia.quamenia.entity;

import java.util.List;

/**
 * A takeout order row with its goods.
 */
public class Order {
	/** The open state (S_State) of the order's store. */
	public String S_state;

	/**
	 * Ids and names are kept as unparsed strings. OrderGoods carries a field with the same name
	 * order_id.
	 */
	private String order_id;
	private String order_sn;
	private String pay_sn;
	private String merchant_id;
	private String merchant_name;
	private String merchant_image;
	private String buyer_id;
	private String buyer_name;
	private String buyer_email;
	/**
	 * Time values stay strings; this class does no parsing or time zone handling on them.
	 */
	private String add_time;
	private String payment_code;
	private String payment_name;
	private String payment_time;
	private String finnshed_time;
	private String delay_time;
	private String do_time;
	/**
	 * Amounts are doubles, so sums of them can carry binary rounding. For example, 0.1 + 0.2 gives
	 * 0.30000000000000004, so format an amount before showing it.
	 */
	private double goods_amount;
	private double order_amount;
	private double order_discount;
	private double shipping_fee;
	private double refund_amount;
	/**
	 * State codes are ints that default to 0 until set, so an order never given a state reads the
	 * same as one explicitly set to 0.
	 */
	private int order_state;
	private int evaluation_state;
	private int refund_state;
	private int receipt_state;
	private int has_invoice;
	private int is_settle;
	private int order_type;
	private String order_from;
	private String send_type;
	private String shipping_code;
	private String is_print;
	private String read_state;
	private String activity_id;
	private String receipt_name;
	private String receipt_tel;
	private String receipt_address;
	private String remark;
	private String abolish_yy;
	/**
	 * paytime and timecha are ints, unlike the string time fields above, and each has both a
	 * getter and a setter.
	 */
	private int paytime;
	private int timecha;
	/**
	 * Stays null until setGoodsList is called, so readers of getGoodsList must handle null as well
	 * as an empty list.
	 */
	private List<OrderGoods> goodsList;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_image() {
		return merchant_image;
	}

	public void setMerchant_image(String merchant_image) {
		this.merchant_image = merchant_image;
	}

	public void setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
	}

	public void setBuyer_name(String buyer_name) {
		this.buyer_name = buyer_name;
	}

	public void setBuyer_email(String buyer_email) {
		this.buyer_email = buyer_email;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getPayment_code() {
		return payment_code;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}

	public void setFinnshed_time(String finnshed_time) {
		this.finnshed_time = finnshed_time;
	}

	public void setDelay_time(String delay_time) {
		this.delay_time = delay_time;
	}

	public void setDo_time(String do_time) {
		this.do_time = do_time;
	}

	public void setGoods_amount(double goods_amount) {
		this.goods_amount = goods_amount;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	public double getOrder_discount() {
		return order_discount;
	}

	public void setOrder_discount(double order_discount) {
		this.order_discount = order_discount;
	}

	public double getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(double shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public void setRefund_amount(double refund_amount) {
		this.refund_amount = refund_amount;
	}

	/**
	 * Returns 0 when setOrder_state was never called, the int default.
	 */
	public int getOrder_state() {
		return order_state;
	}

	public void setOrder_state(int order_state) {
		this.order_state = order_state;
	}

	public int getEvaluation_state() {
		return evaluation_state;
	}

	public void setEvaluation_state(int evaluation_state) {
		this.evaluation_state = evaluation_state;
	}

	public void setRefund_state(int refund_state) {
		this.refund_state = refund_state;
	}

	public void setReceipt_state(int receipt_state) {
		this.receipt_state = receipt_state;
	}

	public void setHas_invoice(int has_invoice) {
		this.has_invoice = has_invoice;
	}

	public void setIs_settle(int is_settle) {
		this.is_settle = is_settle;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public void setOrder_from(String order_from) {
		this.order_from = order_from;
	}

	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}

	public void setShipping_code(String shipping_code) {
		this.shipping_code = shipping_code;
	}

	public void setIs_print(String is_print) {
		this.is_print = is_print;
	}

	public void setRead_state(String read_state) {
		this.read_state = read_state;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getReceipt_name() {
		return receipt_name;
	}

	public void setReceipt_name(String receipt_name) {
		this.receipt_name = receipt_name;
	}

	public String getReceipt_tel() {
		return receipt_tel;
	}

	public void setReceipt_tel(String receipt_tel) {
		this.receipt_tel = receipt_tel;
	}

	public String getReceipt_address() {
		return receipt_address;
	}

	public void setReceipt_address(String receipt_address) {
		this.receipt_address = receipt_address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAbolish_yy() {
		return abolish_yy;
	}

	public void setAbolish_yy(String abolish_yy) {
		this.abolish_yy = abolish_yy;
	}

	public int getPaytime() {
		return paytime;
	}

	public void setPaytime(int paytime) {
		this.paytime = paytime;
	}

	public int getTimecha() {
		return timecha;
	}

	public void setTimecha(int timecha) {
		this.timecha = timecha;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show in this order.
	 */
	public List<OrderGoods> getGoodsList() {
		return goodsList;
	}

	/**
	 * Keeps the caller's list by reference instead of copying it, so later changes to that list
	 * show here too.
	 */
	public void setGoodsList(List<OrderGoods> goodsList) {
		this.goodsList = goodsList;
	}
}
