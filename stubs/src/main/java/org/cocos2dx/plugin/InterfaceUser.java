/*
 * Stand-in for the Cocos2d-x plug-in protocol: the user plug-in interface that the engine's
 * plug-in manager calls.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);
	void setDebugMode(boolean debug);
	String getSDKVersion();
	String getPluginVersion();
	void login();
	boolean isLogined();
	String getSessionID();
	void logout();
}
