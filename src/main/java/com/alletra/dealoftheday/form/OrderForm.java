/*
 * Carries one order's details as twenty strings between Android components. Setters fill it,
 * writeToParcel flattens it into a Parcel, and CREATOR turns that Parcel back into a new instance
 * through the Parcel constructor. Every field is written and read as a string in one fixed
 * sequence, so the write list and the read list must stay in step. A new field has to go at the
 * same position in both lists, or every later field would land in the wrong slot.
 */
package com.alletra.dealoftheday.form;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderForm implements Parcelable {

	String orderId,productName,datePurchased,status,delDate;
	/**
	 * Several getters and setters use shorter names than these fields: getQuantity maps to
	 * prodQuantity, getMrpSubtotal to prodMrpSubtotal, getEstimateddate to prodEstimateddate,
	 * getShippingaddress to prodShippingaddress and getDispatchedDate to dateDispatch.
	 */
	String prodId,prodImage,prodQuantity,prodMrpSubtotal,prodMrpCoupon,prodMrptotal,prodEstimateddate,prodShippingaddress,dateDispatch;
	String prodCorriereName,prodCorriereTrackid;
	String userId,fromPurchase;
	String message,orderStatus;

	public String getFromPurchase() {
		return fromPurchase;
	}
	public void setFromPurchase(String fromPurchase) {
		this.fromPurchase = fromPurchase;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getDatePurchased() {
		return datePurchased;
	}
	public void setDatePurchased(String datePurchased) {
		this.datePurchased = datePurchased;
	}
	public String getDelDate() {
		return delDate;
	}
	public void setDelDate(String delDate) {
		this.delDate = delDate;
	}
	public String getProdId() {
		return prodId;
	}
	public void setProdId(String prodId) {
		this.prodId = prodId;
	}
	public String getProdImage() {
		return prodImage;
	}
	public void setProdImage(String prodImage) {
		this.prodImage = prodImage;
	}
	public String getQuantity() {
		return prodQuantity;
	}
	public void setQuantity(String quantity) {
		this.prodQuantity = quantity;
	}
	public String getMrpSubtotal() {
		return prodMrpSubtotal;
	}
	public void setMrpSubtotal(String mrpsubtotal) {
		this.prodMrpSubtotal = mrpsubtotal;
	}
	public String getMrpCoupon() {
		return prodMrpCoupon;
	}
	public void setMrpCoupon(String mrpcoupon) {
		this.prodMrpCoupon = mrpcoupon;
	}
	public String getMrptotal() {
		return prodMrptotal;
	}
	public void setMrptotal(String mrptotal) {
		this.prodMrptotal = mrptotal;
	}
	public String getEstimateddate() {
		return prodEstimateddate;
	}
	public void setEstimateddate(String estimateddate) {
		this.prodEstimateddate = estimateddate;
	}
	public String getShippingaddress() {
		return prodShippingaddress;
	}
	public void setShippingaddress(String shippingaddress) {
		this.prodShippingaddress = shippingaddress;
	}
	public String getDispatchedDate() {
		return dateDispatch;
	}
	public void setDispatchedDate(String date) {
		this.dateDispatch = date;
	}	
	public String getProdCorriereName() {
		return prodCorriereName;
	}
	public void setProdCorriereName(String prodCorriereName) {
		this.prodCorriereName = prodCorriereName;
	}

	public String getProdCorriereTrackid() {
		return prodCorriereTrackid;
	}

	public void setProdCorriereTrackid(String prodCorriereTrackid) {
		this.prodCorriereTrackid = prodCorriereTrackid;
	}
	
	

	/**
	 * Lets callers build an empty form and fill it through the setters; every field starts as
	 * null.
	 */
	public OrderForm() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected OrderForm(Parcel in) {
		orderId = in.readString();
		productName = in.readString();
		datePurchased = in.readString();
		status = in.readString();
		delDate = in.readString();
		prodId = in.readString();
		prodImage = in.readString();
		prodQuantity = in.readString();
		prodMrpSubtotal = in.readString();
		prodMrpCoupon = in.readString();
		prodMrptotal = in.readString();
		prodEstimateddate = in.readString();
		prodShippingaddress = in.readString();
		dateDispatch = in.readString();
		prodCorriereName = in.readString();
		prodCorriereTrackid = in.readString();
		userId = in.readString();
		fromPurchase = in.readString();
		message = in.readString();
		orderStatus = in.readString();
	}

	/**
	 * flags is ignored because every field is a plain string with no special write behaviour.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: orderId first and orderStatus last, twenty writes in all,
		// mirroring the reads in the Parcel constructor. writeString accepts null, so unset fields
		// come back as null after the round trip.
		dest.writeString(orderId);
		dest.writeString(productName);
		dest.writeString(datePurchased);
		dest.writeString(status);
		dest.writeString(delDate);
		dest.writeString(prodId);
		dest.writeString(prodImage);
		dest.writeString(prodQuantity);
		dest.writeString(prodMrpSubtotal);
		dest.writeString(prodMrpCoupon);
		dest.writeString(prodMrptotal);
		dest.writeString(prodEstimateddate);
		dest.writeString(prodShippingaddress);
		dest.writeString(dateDispatch);
		dest.writeString(prodCorriereName);
		dest.writeString(prodCorriereTrackid);
		dest.writeString(userId);
		dest.writeString(fromPurchase);
		dest.writeString(message);
		dest.writeString(orderStatus);
	}

	@Override
	public int describeContents() {
		// Zero declares that the flattened form holds no file descriptors, which holds because
		// only strings are written.
		return 0;
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild OrderForm objects
	 * from a Parcel, so it must keep that exact name and stay static.
	 */
	public static final Parcelable.Creator<OrderForm> CREATOR = new Parcelable.Creator<OrderForm>() {
		@Override
		public OrderForm createFromParcel(Parcel in) {
			return new OrderForm(in);
		}

		@Override
		public OrderForm[] newArray(int size) {
			// Returns an array of nulls of the requested size, which the framework fills when it
			// unparcels arrays of forms.
			return new OrderForm[size];
		}
	};
}
