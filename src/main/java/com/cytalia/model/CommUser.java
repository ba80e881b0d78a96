/*
 * Account record sent to and returned by the user service; every field uses a wrapper type, so
 * null marks a value that is unset.
 */
package com.cytalia.model;

import java.util.Date;

public class CommUser {

	/**
	 * Assigned by the service on insert; the caller leaves it null when registering.
	 */
	private Long userId;
	private String userName;
	/**
	 * Changed by updatePhone and used as the key of findByPhone.
	 */
	private String userPhone;
	/**
	 * Changed by updateEmail and used as the key of findByEmail.
	 */
	private String userEmail;
	/**
	 * After resetPassword, holds the new password that the call answered.
	 */
	private String password;
	private String nickName;
	private String realName;
	private String avatar;
	private String gender;
	/**
	 * Sent on insert as yyyy-MM-dd HH:mm:ss text, and left out of the form when null.
	 */
	private Date birthday;
	private String userSignature;
	private String idNumber;
	private Integer userType;
	private Integer integral;
	/**
	 * Becomes true once active has run for the user.
	 */
	private Boolean enabled;
	private Boolean usable;
	/**
	 * Required on insert, which refuses the user without sending anything when this is null.
	 */
	private String userCom;
	/**
	 * Also required on insert and checked after userCom; the daily city figures list entries keyed
	 * by this address.
	 */
	private String userIp;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getUserSignature() {
		return userSignature;
	}

	public void setUserSignature(String userSignature) {
		this.userSignature = userSignature;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public Integer getIntegral() {
		return integral;
	}

	public void setIntegral(Integer integral) {
		this.integral = integral;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getUsable() {
		return usable;
	}

	public void setUsable(Boolean usable) {
		this.usable = usable;
	}

	public String getUserCom() {
		return userCom;
	}

	public void setUserCom(String userCom) {
		this.userCom = userCom;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}
}
