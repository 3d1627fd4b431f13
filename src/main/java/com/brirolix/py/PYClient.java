/*
 * Activity that fills in inherited fields (itself as the shared instance, app name and icon
 * resource ids, several WeChat-related icons and a shortcut name) and then runs the inherited
 * onCreate. It also supplies explicit intents for this package's two WeChat entry activities.
 */
package com.brirolix.py;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brirolix.common.DZActivity;
import com.brirolix.py.wxapi.WXEntryActivity;
import com.brirolix.py.wxapi.WXPayEntryActivity;

public class PYClient extends DZActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d("PYClientCocos2dxActivity", "onCreate");
		// Assigned before super.onCreate so these values are already set while that call runs.
		dzActivity = this;
		appNameResId = R.string.app_name;
		appIconResId = R.drawable.icon;
		iconWxPackagePhonecell = R.drawable.icon_wx_package_phonecell;
		iconWxWebviewPhonecell = R.drawable.icon_wx_webview_phonecell;
		iconWxIMRecommend = R.drawable.icon_wx_im_recommend;
		iconWxDongBeiTitle = R.drawable.icon_wx_dongbei_title;
		strAppShortCut = "dzpy_shortcut";
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public Intent createWXEntryActivity(Context cxt) {
		return new Intent(cxt, WXEntryActivity.class);
	}
	
	@Override
	public Intent createWXPayEntryActivity(Context cxt) {
		return new Intent(cxt, WXPayEntryActivity.class);
	}
}
