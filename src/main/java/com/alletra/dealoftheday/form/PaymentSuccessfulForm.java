package com.alletra.dealoftheday.form;

/**
 * Plain holder for the thank-you text of a paid order: its number and two lines of text.
 */
public class PaymentSuccessfulForm {

	String orderNo,text1,text2;

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getText1() {
		return text1;
	}
	public void setText1(String text1) {
		this.text1 = text1;
	}
	public String getText2() {
		return text2;
	}
	public void setText2(String text2) {
		this.text2 = text2;
	}
}
