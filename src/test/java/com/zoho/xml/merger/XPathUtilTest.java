/*
 * Tests XPathUtil against files in src/test/resources: XPath number and string queries, a clone
 * that answers the same query as its source, and printXml, which is expected to write output.xml
 * as UTF-8 and to throw a RuntimeException when strip-space.xsl is missing from the working
 * directory.
 */
package com.zoho.xml.merger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import java.io.File;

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

		// a default namespace, as in a Servlet 2.4 web.xml, does not hide the elements
		assertEquals("main", new XPathUtil("src/test/resources/web-ns.xml").queryforString("/web-app/servlet/servlet-name"));
	}

	@Test
	public void printXmlWritesUtf8AndFailsWithoutStylesheet()
	{
		// surefire runs with a US-ASCII default charset
		new XPathUtil("src/test/resources/struts-keys.xml").printXml();
		// The title holds a non-ASCII character, so reading it back intact shows that output.xml
		// was not written in the default charset.
		assertEquals("Caf\u00e9", new XPathUtil("output.xml").queryforString("//@title"));

		File xsl = new File("strip-space.xsl");
		File moved = new File("target/strip-space.xsl");
		// Moving the stylesheet into target removes it from the working directory, so printXml has
		// no stylesheet to use.
		xsl.renameTo(moved);
		try
		{
			new XPathUtil("src/test/resources/struts-old.xml").printXml();
			fail("printXml wrote no output.xml but did not fail");
		} catch (RuntimeException e)
		{
			// expected
		} finally
		{
			// Restored in finally, so later tests find the stylesheet even if the assertion fails.
			moved.renameTo(xsl);
		}
	}
}
