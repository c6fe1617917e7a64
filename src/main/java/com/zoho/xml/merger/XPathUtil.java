/*
 * Parses one XML file into a DOM and evaluates XPath expressions against it. getPath builds a path
 * for any node from NodeWrapper keys, and insertNode grafts nodes imported from another document.
 * XmlMerger holds two instances: it builds paths from nodes of either document and evaluates them
 * on the old one. A match therefore needs both trees to yield the same key for the same entry.
 * printXml writes the changed document to output.xml. Parse and query errors are printed rather
 * than thrown, which leaves doc or the query result null.
 */
package com.zoho.xml.merger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XPathUtil implements Cloneable
{
	private XPath xpath;
	private Document doc;
	private String fileName;

	public XPathUtil(String fileName)
	{
		this.fileName=fileName;
		init();
	}

	public void init ()
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Non-validating and namespace-unaware, and the parser feature below switches off loading
		// of an external DTD, so a doctype does not make the parser fetch its DTD.
		dbf.setNamespaceAware(false);
		dbf.setValidating(false);
		try
		{
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		try
		{
			// If parsing fails, the trace is printed and doc stays null.
			doc = dbf.newDocumentBuilder().parse(fileName);
		} catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		} catch (SAXException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		XPathFactory xpathFactory = XPathFactory.newInstance();
		xpath = xpathFactory.newXPath();
	}

	public NodeList queryforNode (String queryStr)
	{
		Object queryResult = null;
		try
		{
			// The expression is compiled on every call; if compilation fails, the trace is printed
			// and null is returned, so callers that call getLength need a valid path.
			queryResult = xpath.compile(queryStr).evaluate(doc, XPathConstants.NODESET);
		} catch (XPathExpressionException e)
		{
			e.printStackTrace();
		}
		return (NodeList) queryResult;
	}

	public Number queryforNumber (String queryStr)
	{
		Object queryResult = null;
		try
		{
			queryResult = xpath.compile(queryStr).evaluate(doc, XPathConstants.NUMBER);
		} catch (XPathExpressionException e)
		{
			e.printStackTrace();
		}
		return (Number) queryResult;
	}

	public String queryforString (String queryStr)
	{
		Object queryResult = null;
		try
		{
			queryResult = xpath.compile(queryStr).evaluate(doc, XPathConstants.STRING);
		} catch (XPathExpressionException e)
		{
			e.printStackTrace();
		}
		return (String) queryResult;
	}


	public String getPath(Node node)
	{
		StringBuffer queryStr = new StringBuffer();
		String parent="";
		do
		{
			if (!NodeWrapper.isElementAttribute)
			{
				NodeWrapper nodew = new NodeWrapper(node);

				String attribute = nodew.getUniqAttribute();
				if (!attribute.trim().equalsIgnoreCase(""))
				{
					attribute = "[@" + attribute + "]";
				}
				parent = node.getNodeName() + attribute;
				queryStr.insert(0, "/" + parent);
			} else
			{
				NodeWrapper nodew = new NodeWrapper(node);
				if (!nodew.getUniqAttribute().trim().equals(""))
				{
					parent = "/" + nodew.getUniqAttribute();
				} else
				{
					parent = "/" + node.getNodeName();
				}
				queryStr.insert(0, parent);
			}
		} while ((node = node.getParentNode()) != null && !node.getNodeName().equals("#document"));
		return queryStr.toString();
	}

	public Node isNodeExists (Node node)
	{
		NodeList matches = queryforNode(getPath(node));
		// Only a single match counts; zero or several matches both give null.
		if (matches.getLength() == 1)
		{
			return matches.item(0);
		}
		return null;

	}

	public NodeList getSibiling (Node node)
	{
		// Element children of every node that the node's path matches.
		return queryforNode(getPath(node) + "/*");
	}

	public void insertNode (Node parentNode, Node node)
	{
		// importNode makes a deep copy owned by this document, since the node usually belongs to
		// the other file's DOM and cannot be appended directly.
		parentNode.appendChild(doc.importNode(node, true));
	}

	public void insertNode (Node parentNode, Node node, Node nextSibiling)
	{
		// A null anchor means append at the end.
		if (nextSibiling != null)
		{
			parentNode.insertBefore(doc.importNode(node, true), nextSibiling);
		} else
		{
			insertNode(parentNode, node);
		}
	}

	public void printXml ()
	{
		Transformer transformer;
		try
		{
			// The stylesheet path and output.xml are both relative to the working directory.
			transformer = TransformerFactory.newInstance().newTransformer(new StreamSource("strip-space.xsl"));

			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Copies the doctype's public and system ids into the output so the declaration
			// survives serialization.
			if (doc.getDoctype() != null)
			{
				if (doc.getDoctype().getPublicId() != null)
				{
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doc.getDoctype().getPublicId());
				}
				if (doc.getDoctype().getSystemId() != null)
				{
					transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
				}
			}
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

			StringWriter sw = new StringWriter();
			StreamResult sr = new StreamResult(sw);
			transformer.transform(new DOMSource(doc), sr);
			String xmlresponse = sw.toString();

			Writer fWriter = null;
			try
			{
				fWriter = new OutputStreamWriter(new FileOutputStream("output.xml"), "utf-8");
				fWriter.write(xmlresponse);
				fWriter.close();
			} catch (IOException exp)
			{
				exp.printStackTrace();
			}
			
		} catch (TransformerException e1)
		{
			// Transformer failures are rethrown unchecked, while write failures above are only
			// printed.
			throw new RuntimeException(e1);
		}
	}
	public Document getDocument()
	{
		return doc;
	}
	

	@Override
	public XPathUtil clone()
	{
		try
		{
			// Object.clone is shallow, so the copy shares doc and xpath with this instance.
			return (XPathUtil) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
