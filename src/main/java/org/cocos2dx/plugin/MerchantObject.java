package org.cocos2dx.plugin;

import java.io.Serializable;

/**
 * Empty Serializable type that declares no fields of its own.
 */
public class MerchantObject implements Serializable {
	
}
