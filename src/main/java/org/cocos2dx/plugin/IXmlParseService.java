package org.cocos2dx.plugin;

import java.io.InputStream;

/**
 * Builds an object of a given class from XML read from a stream, with an overload that takes an
 * extra int type.
 */
public interface IXmlParseService {

	Object getByParseXml(InputStream is, Class clazz, int type)
			throws Exception;
	Object getByParseXml(InputStream is, Class clazz)
			throws Exception;

}
