/*
 * Stand-in for the Cocos2d-x plug-in protocol: the payment plug-in interface that the engine's
 * plug-in manager calls.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);
	void payForProduct(Hashtable<String, String> cpInfo);
	void setDebugMode(boolean debug);
	String getSDKVersion();
	String getPluginVersion();
	boolean getIsAppInstalled();
	String getAppInstallUrl();
}
