/*
 * Collects the text values an order carries: cart, key, address, invoice and payment choices, the
 * delivery type with its time and address, and a message. Each is a private string with a getter
 * and setter pair, and nothing here validates, formats or links them.
 */
package com.oblatia.xylg.entity;

public class OrderItem {

	private String cartId;
	private String key;
	private String addressId;
	private String vatHash;
	private String offHash;
	private String payType;
	private String invoiceId;
	private String pdPay;                  //余额支付
	private String payMessage;
	/**
	 * No setter cross-checks fields. Changing fhType leaves ydTime and ztAddr as they were, or
	 * null if never set, so callers must clear or fill them to match.
	 */
	private String fhType;
	private String ydTime;
	private String ztAddr;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public String getVatHash() {
		return vatHash;
	}
	public void setVatHash(String vatHash) {
		this.vatHash = vatHash;
	}
	public String getOffHash() {
		return offHash;
	}
	public void setOffHash(String offHash) {
		this.offHash = offHash;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}
	public String getPdPay() {
		return pdPay;
	}
	public void setPdPay(String pdPay) {
		this.pdPay = pdPay;
	}
	public String getPayMessage() {
		return payMessage;
	}
	public void setPayMessage(String payMessage) {
		this.payMessage = payMessage;
	}
	public String getFhType() {
		return fhType;
	}
	public void setFhType(String fhType) {
		this.fhType = fhType;
	}
	public String getYdTime() {
		return ydTime;
	}
	public void setYdTime(String ydTime) {
		this.ydTime = ydTime;
	}
	public String getZtAddr() {
		return ztAddr;
	}
	public void setZtAddr(String ztAddr) {
		this.ztAddr = ztAddr;
	}
}
