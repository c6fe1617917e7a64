package com.zoho.xml.merger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class XPathUtilTest
{
	@Test
	public void queriesAndClone()
	{
		XPathUtil xml = new XPathUtil("src/test/resources/struts-old.xml");
		assertEquals(2, xml.queryforNumber("count(//action)").intValue());
		assertEquals("app.LogoutAction", xml.queryforString("//action[@path='/logout']/@type"));

		XPathUtil copy = xml.clone();
		assertNotSame(xml, copy);
		assertEquals("app.LogoutAction", copy.queryforString("//action[@path='/logout']/@type"));
	}
}
