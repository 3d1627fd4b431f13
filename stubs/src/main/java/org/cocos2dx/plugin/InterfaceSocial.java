/*
 * Stand-in for the Cocos2d-x plug-in protocol: the share plug-in interface that the engine's
 * plug-in manager calls.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceSocial {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);
	void doSocialMode(Hashtable<String, String> cpInfo);
	void setDebugMode(boolean debug);
	String getSDKVersion();
	String getPluginVersion();
}
