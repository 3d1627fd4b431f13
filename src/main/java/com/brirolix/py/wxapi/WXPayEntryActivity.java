package com.brirolix.py.wxapi;

import org.cocos2dx.plugin.DZWXPayEntryActivity;

/**
 * WeChat calls back to this package's wxapi.WXPayEntryActivity; the work is in DZWXPayEntryActivity.
 */
public class WXPayEntryActivity extends DZWXPayEntryActivity {
}
