package org.cocos2dx.plugin;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParseService implements IXmlParseService {

	/**
	 * A new object of clazz whose String fields hold the text of the elements of the same name;
	 * an element's name may start with an upper case letter.
	 */
	@Override
	public Object getByParseXml(InputStream is, Class clazz, int type)
			throws Exception {
		Object obj = clazz.newInstance();
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "UTF-8");
		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
				for (Field field : clazz.getDeclaredFields()) {
					if (field.getName().equals(name) && field.getType() == String.class) {
						field.setAccessible(true);
						field.set(obj, parser.nextText());
					}
				}
			}
		}
		return obj;
	}

	@Override
	public Object getByParseXml(InputStream is, Class clazz) throws Exception {
		return getByParseXml(is, clazz, 1);
	}
	
}
