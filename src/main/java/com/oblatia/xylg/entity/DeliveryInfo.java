/*
 * Holds the pay way, the delivery way and the delivery text as three strings. The class is
 * Serializable, so it can be passed as one object, for example as an intent extra.
 */
package com.oblatia.xylg.entity;

public class DeliveryInfo implements java.io.Serializable {
	private String payWay;
	private String deliveryWay;
	private String deliveryInfo;

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getDeliveryWay() {
		return deliveryWay;
	}

	public void setDeliveryWay(String deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public String getDeliveryInfo() {
		return deliveryInfo;
	}

	public void setDeliveryInfo(String deliveryInfo) {
		this.deliveryInfo = deliveryInfo;
	}
}
