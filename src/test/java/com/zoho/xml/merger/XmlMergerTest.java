package com.zoho.xml.merger;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class XmlMergerTest
{
	private static final String DIR = "src/test/resources/";

	private XPathUtil merge(String oldFile, String newFile, String confFile, String isElementAttribute)
	{
		// Removing the previous output means a merge that writes nothing cannot pass by reading an
		// older run's file.
		new File("output.xml").delete();
		// The fourth argument picks matching by child element ("true") or by attribute ("false").
		XmlMerger.main(new String[] { DIR + oldFile, DIR + newFile, DIR + confFile, isElementAttribute });
		return new XPathUtil("output.xml");
	}

	@Test
	public void attributeKeyedMerge()
	{
		XPathUtil out = merge("struts-old.xml", "struts-new.xml", "struts.conf", "false");
		// new action goes in before /logout, the next sibling the old file has
		assertEquals(3, out.queryforNumber("count(//action)").intValue());
		assertEquals("/register", out.queryforString("//action[2]/@path"));
		// new forward nested in the existing /login action
		assertEquals("/error.jsp", out.queryforString("//action[@path='/login']/forward[@name='failure']/@path"));
		// existing elements take the new attributes
		assertEquals("session", out.queryforString("//action[@path='/login']/@scope"));
		assertEquals("app.NewLoginForm", out.queryforString("//form-bean[@name='loginForm']/@type"));
		// plug-in has no key: not copied; the old message-resources stays
		assertEquals(0, out.queryforNumber("count(//plug-in)").intValue());
		assertEquals(1, out.queryforNumber("count(//message-resources)").intValue());
	}

	@Test
	public void elementKeyedMerge()
	{
		XPathUtil out = merge("web-old.xml", "web-new.xml", "web.conf", "true");
		// the existing servlet takes the new children in place of its old ones
		assertEquals(2, out.queryforNumber("count(//servlet[servlet-name='main']/*)").intValue());
		assertEquals("app.NewMainServlet", out.queryforString("//servlet[servlet-name='main']/servlet-class"));
		// the new servlet goes in before the servlet-mapping
		assertEquals("report", out.queryforString("/web-app/*[2]/servlet-name"));
		// The output must still carry the 2.3 DOCTYPE.
		assertEquals("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN",
				out.getDocument().getDoctype().getPublicId());
	}

	@Test
	public void attributeKeyRules()
	{
		// action-mappings:action-ref(name), the conf's first line, does not key action;
		// the action without its path is listed, not merged
		XPathUtil out = merge("struts-old.xml", "struts-keys.xml", "struts-keys.conf", "false");
		assertEquals(3, out.queryforNumber("count(//action)").intValue());
		// This is the two old actions plus /register. The action without a path adds none.
		assertEquals("/register", out.queryforString("//action[3]/@path"));
	}
}
