package com.brirolix.py.wxapi;

import org.cocos2dx.plugin.DZWXEntryActivity;

/**
 * WeChat calls back to this package's wxapi.WXEntryActivity; the work is in DZWXEntryActivity.
 */
public class WXEntryActivity extends DZWXEntryActivity {
}
