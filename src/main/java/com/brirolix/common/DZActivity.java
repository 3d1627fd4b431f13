/*
 * Base activity for the game client. onCreate hands the subclass's share-icon resource ids to
 * AndroidApi's static fields, initialises AndroidApi and Cocos2dxAndroidApi with this activity,
 * and then asks the launcher for a home-screen shortcut once per install. onResume and
 * onConfigurationChanged pass on to AndroidApi, and a configuration change also tells the native
 * side whether the screen is now landscape.
 */
package com.brirolix.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxAndroidApi;

/**
 * Base activity of the game. The subclass fills the resource ids and the shortcut name before
 * calling super.onCreate.
 */
public abstract class DZActivity extends Cocos2dxActivity {

	public static DZActivity dzActivity = null;
	protected int appNameResId = 0;
	protected int appIconResId = 0;
	protected int iconWxPackagePhonecell = 0;
	protected int iconWxWebviewPhonecell = 0;
	protected int iconWxIMRecommend = 0;
	protected int iconWxDongBeiTitle = 0;
	protected String strAppShortCut = "";

	public abstract Intent createWXEntryActivity(Context cxt);

	public abstract Intent createWXPayEntryActivity(Context cxt);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SocialWeChat copies the share icons from AndroidApi
		AndroidApi.iconWxPackagePhonecell = iconWxPackagePhonecell;
		AndroidApi.iconWxWebviewPhonecell = iconWxWebviewPhonecell;
		AndroidApi.iconWxIMRecommend = iconWxIMRecommend;
		AndroidApi.iconWxDongBeiTitle = iconWxDongBeiTitle;
		AndroidApi.IniAndroidApi(this);
		Cocos2dxAndroidApi.IniAndroidApi(this);
		addShortCut();
	}

	/**
	 * 添加桌面快捷方式，只添加一次
	 */
	private void addShortCut() {
		// strAppShortCut names both the preferences file and the boolean key in it. Once that flag
		// is true, every later launch returns here, so a second launch sends no second broadcast.
		SharedPreferences sp = getSharedPreferences(strAppShortCut, Context.MODE_PRIVATE);
		if (sp.getBoolean(strAppShortCut, false)) {
			return;
		}
		Intent launch = new Intent(this, getClass());
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(appNameResId));
		// Setting "duplicate" to false asks the launcher not to add another icon when one already
		// exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, appIconResId));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		sendBroadcast(shortcut);
		sp.edit().putBoolean(strAppShortCut, true).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidApi.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AndroidApi.onConfigurationChanged(newConfig);
		// The native side gets "1" for landscape and "0" for any other orientation value,
		// undefined included; turning to landscape sends "1".
		AndroidApi.nativeConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0");
	}
}
