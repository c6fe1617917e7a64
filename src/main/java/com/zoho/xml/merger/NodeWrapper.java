/*
 * Wraps one DOM node and derives the key that XPathUtil.getPath puts into that node's path step.
 * The key is read from the conf text in the static ConfFileBuffer, and the static
 * isElementAttribute flag chooses its form. XmlMerger must set both fields before any key is
 * built. In attribute mode the key is a name="value" attribute string. In element mode it is a
 * whole step such as name[child="text"].
 */
package com.zoho.xml.merger;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeWrapper
{
	private Node node;
	/**
	 * Conf lines joined with "|" after each one, searched by plain substring; it must be non-null
	 * before getUniqAttribute runs.
	 */
	public static String ConfFileBuffer;
	public static boolean isElementAttribute=false;
	public NodeWrapper (Node node)
		{
			this.node=node;
		}
	

	public String getUniqAttribute()
	{
		// the document node has no owner document
		if (node.getOwnerDocument() == null)
			return "";
		
		// For example, a node item under list gives the key "list:item(", which matches a conf
		// entry "list:item(id)".
		String key = node.getParentNode().getNodeName() + ":" + node.getNodeName() + "(";
		if (ConfFileBuffer.indexOf(key) >= 0 && !isElementAttribute)
		{
			String confEntry = ConfFileBuffer.substring(ConfFileBuffer.indexOf(key));
			// Takes the text from the first "(" to the first ")" after the matched key, so
			// "list:item(id)" yields the attribute name id.
			String uniqAttribute = confEntry.substring(confEntry.indexOf("(") + 1, confEntry.indexOf(")"));
			String uniqAttributeValue = getAttributeValue(uniqAttribute);
			if (uniqAttributeValue != null)
				return uniqAttributeValue;
		} else if (isElementAttribute && ConfFileBuffer.indexOf(node.getNodeName() + ":") != -1)
		{
			// Cuts the entry from the node name up to the next "|"; for example,
			// "servlet:servlet-name|" gives "servlet:servlet-name", and that is compared with
			// node:child for each child.
			String uniqElemkey = ConfFileBuffer.substring(ConfFileBuffer.indexOf(node.getNodeName() + ":"));
			uniqElemkey = uniqElemkey.substring(0, uniqElemkey.indexOf("|"));
			NodeList childNodes = node.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				if (uniqElemkey.equals(node.getNodeName() + ":" + childNodes.item(i).getNodeName()))
				{
					return node.getNodeName() + "[" + childNodes.item(i).getNodeName() + "=\""
							+ childNodes.item(i).getTextContent() + "\"]";
				}
			}

		}
		return "";
	}

	public Vector<Node> ancestor()
	{
		Vector<Node> ancestorList = new Vector<Node>();

		// Reassigns the wrapped node itself, which is null once the loop ends, so this should be
		// the last call made on a wrapper.
		while ((node = node.getParentNode()) != null)
		{
			ancestorList.add(node);
		}
		return ancestorList;
	}

	public String getAttributeValue(String attributeName)
	{

		// Returns the whole attribute in its string form, not just its value; when several
		// attributes match, the last one wins; null means none matched.
		String value = null;
		NamedNodeMap nodemap = node.getAttributes();

		/* attributes are compared in their string form name="value" */
		for (int i = 0; i < nodemap.getLength(); i++)
				if (nodemap.item(i).toString().startsWith(attributeName + "="))
					value = nodemap.item(i).toString();

		return value;
	}
	
	public String getAttributeskeys()
	{

		// Attributes id and name give "(id|name)"; a node without attributes gives "".
		String value = "";
		NamedNodeMap nodemap = node.getAttributes();

		/* collect the attribute names */
		for (int i = 0; i < nodemap.getLength(); i++)
		{ 
			String attribute = nodemap.item(i).toString();
			if(nodemap.item(i).toString().indexOf("=")>=0)
				value+="|"+nodemap.item(i).toString().substring(0, attribute.indexOf("="));
		}
		if(value.startsWith("|"))
			value="("+value.substring(1)+")";
		
		return value;
	}
}
