package org.cocos2dx.plugin;

import java.io.InputStream;

public class XmlParseService implements IXmlParseService {

	@Override
	public Object getByParseXml(InputStream is, Class clazz, int type)
			throws Exception {

		return null;
	}

	@Override
	public Object getByParseXml(InputStream is, Class clazz) throws Exception {
		return null;
	}
	
}
