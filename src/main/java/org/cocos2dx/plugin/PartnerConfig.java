package org.cocos2dx.plugin;

/**
 * Payment-partner settings held as mutable public statics; only the notify URL has a default, and
 * the rest stay null until assigned.
 */
public class PartnerConfig {
	public static String PARTNER;// 签约合作者身份ID
	public static String SELLER;// 签约卖家支付宝账号
	public static String RSA_PRIVATE;
	public static String ALIPAY_PLUGIN_NAME;// 支付插件apk名字
	public static String RSA_ALIPAY_PUBLIC;
	public static String ALIPAY_NOTIFY_URL = "http://w.example/pay/alixpayNotify";
}
