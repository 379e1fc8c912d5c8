/*
 * Stores values in the INF_ARG_PREFERENCE file under keys taken from enum constant names.
 * setSecrecyString passes text through TripleDES before saving, and getSecrecyString reverses it
 * on read.
 */
package com.zalnenex.preference;

import android.content.Context;

import com.zalnenex.util.TripleDES;

public class InfArgPreference extends BasePreference {
	private static final String INF_ARG_PREFERENCE_NAME = "INF_ARG_PREFERENCE";
	public InfArgPreference(Context context) {
		super(context, INF_ARG_PREFERENCE_NAME);
	}
	/**
	 * Only name() is used as a key, so reordering constants is harmless, but renaming one leaves
	 * the data stored under the old name unreachable.
	 */
	public enum InfArgPreferenceType {

		/**
		 * 是否读过登录页面
		 */
		IS_READ_LOGIN,
		/**
		 * 登录用户的ID
		 */
		LOGIN_USER_ID,
		/**
		 * 登录的手机号
		 */
		LOGIN_PHONE_NUMBER,
		/**
		 * 登录密钥
		 */
		LOGIN_SECRET,
		/**
		 * 用户的积分数
		 */
		USER_SCORE_COUNT,
		/**
		 * 用户的消息数
		 */
		USER_MSG_COUNT,
		/**
		 * 用户的系统消息数
		 */
		USER_SYS_MSG_COUNT,
		/**
		 * 当前的使用的引导页
		 */
		CURR_LOAD_BG,
		/**
		 * 用户P码
		 */
		USER_PCODE,
		/**
		 * 用户X码
		 */
		USER_XCODE,
		/**
		 * 用户的邀请码
		 */
		INVITE_CODE,
		/**
		 * 用户的昵称
		 */
		NICK_NAME,
		/**
		 * 用户的头像路径
		 */
		ICON_PATH,
		/**
		 * 流量提醒的值
		 */
		FLOW_NOTIFY,
		/**
		 * 用户已经使用的流量
		 */
		FLOW_USED,
		/**
		 * 保存的用户的下版本信息
		 */
		NEW_VERSION,
		/**
		 * 阈值的值
		 */
		THRESHOLD_VALUE,
		/**
		 * 保存的移动前辍
		 */
		MOBILE_PREFIX,
		/**
		 * 保存的联通前辍
		 */
		UNIC_PREFIX,
		/**
		 * 保存的电信前辍
		 */
		CDMA_PREFIX,
		/**
		 * 保存的Ip前辍，可以是多个
		 */
		IP_PREFIX,
		/**
		 * 保存的用户token
		 */
		ACCESS_TOKEN,
		/**
		 * 保存的系统的时间
		 */
		SYS_DATE,
		FRIEND_TRADE_SCORE,//好友的交易积分
		FRIEND_TRADE_NUM//好友的交易次数
	}
	public void setSecrecyString(InfArgPreferenceType secrecyKeyType, String value) {
		// The stored text is the encrypted form, so the inherited getString with the same name
		// returns it undecrypted.
		super.setString(secrecyKeyType.name(), TripleDES.encryptAndBase64(value));
	}
	public String getSecrecyString(InfArgPreferenceType secrecyKeyType) {
		String secrecyString = super.getString(secrecyKeyType.name());
		// A missing key returns null without calling decrypt.
		return secrecyString == null ? null : TripleDES.decryptAndBase64(secrecyString);
	}
}
