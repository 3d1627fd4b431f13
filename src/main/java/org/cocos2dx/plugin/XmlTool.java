package org.cocos2dx.plugin;

import java.io.ByteArrayInputStream;

public class XmlTool {

	/**
	 * The XML text as an object of clazz, or null when it can't be parsed.
	 */
	public static Object xmlToObject(String xml, Class clazz, int type) {
		try {
			IXmlParseService service = new XmlParseService();
			return service.getByParseXml(new ByteArrayInputStream(xml.getBytes("UTF-8")), clazz, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object xmlToObject(String xml, Class clazz) {
		return xmlToObject(xml, clazz, 1);
	}
}
