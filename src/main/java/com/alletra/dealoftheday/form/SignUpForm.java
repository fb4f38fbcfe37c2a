/*
 * Carries the fields DealWebservices.toSignUpForms reads from one signup.php or editprofile.php
 * reply object, one setter for each reply key.
 */
package com.alletra.dealoftheday.form;

/**
 * Plain holder for one sign-up or profile-update reply. A user id above zero means success;
 * otherwise message says why not.
 */
public class SignUpForm {

	/**
	 * All values are strings exactly as the reply gave them, so userId must be parsed before it is
	 * compared with zero. A missing key leaves "" rather than null, since each field is filled
	 * through optString. userContact comes from the reply key "contact" and userAdd from
	 * "address".
	 */
	String userId,userName,userContact,userEmail,userAdd,userPincode,userCity,userState,message;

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
	public String getUserContact() {
		return userContact;
	}
	public void setUserContact(String userContact) {
		this.userContact = userContact;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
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
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
