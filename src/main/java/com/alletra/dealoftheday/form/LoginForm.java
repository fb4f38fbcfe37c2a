/*
 * Carries the fields DealWebservices.toLoginForm reads from one login.php reply object, one setter
 * for each reply key.
 */
package com.alletra.dealoftheday.form;

/**
 * Plain holder for one login reply: the server's message and, on success, the user's fields.
 */
public class LoginForm {

	/**
	 * Each field is "" rather than null when the reply lacks its key, because the reader uses
	 * optString. The mobile field is read from the reply key "contact", userName from "name", and
	 * userAdd from "address".
	 */
	String message,userId,userName,mobile,email,userAdd,userPincode,userCity,userState;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUserAdd() {
		return userAdd;
	}
	public void setUserAdd(String userAdd) {
		this.userAdd = userAdd;
	}
	public String getUserPincode() {
		return userPincode;
	}
	public void setUserPincode(String userPincode) {
		this.userPincode = userPincode;
	}
	public String getUserCity() {
		return userCity;
	}
	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}
	public String getUserState() {
		return userState;
	}
	public void setUserState(String userState) {
		this.userState = userState;
	}
}
