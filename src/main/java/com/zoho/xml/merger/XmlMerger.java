/*
 * Merges a new XML file into an old one, matching elements by the keys listed in a conf file. The
 * conf is loaded into NodeWrapper's static buffer, and each element of the new file that has a key
 * is collected. A collected element missing from the old tree is inserted under its nearest
 * ancestor found there. When it is present and attribute mode is on, its attributes are replaced
 * instead. In element mode a second pass runs after all merges and replaces the children of
 * matched old elements with the new ones. The old document is written to output.xml, and elements
 * without a key are printed as warnings.
 */
package com.zoho.xml.merger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**<p>
 * 
 * XmlMerger is used for merge to xml files(Old and New). New
 * elements or attributes will be added to corresponding Old file elements.
 * Each node of new xml elements is searched in old xml file, based on the
 * conf file given by the user.<br><br>
 */
public class XmlMerger
{
	private XPathUtil oldXml;
	private XPathUtil newXml;
	/**
	 * Warning entries for elements that have no key; the contains checks keep each entry to one
	 * occurrence.
	 */
	private Vector<String> uniqNodesEmpty =new Vector<String>();
	
	public XmlMerger(String oldFile, String newFile, String confFile, boolean isElementAttribute)
	{
		oldXml = new XPathUtil(oldFile);
		newXml = new XPathUtil(newFile);
		// Set before any path is built, since getPath and NodeWrapper both read this static flag.
		NodeWrapper.isElementAttribute = isElementAttribute;
		init(confFile);
	}
	
	public void init(String confFile)
	{
		StringBuffer stringBuffer = new StringBuffer();
		try
		{
			BufferedReader buffer = null;
			try
			{
				buffer = new BufferedReader(new FileReader(confFile));
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			String line;
			while ((line = buffer.readLine()) != null)
			{
				// Comment lines starting with # and blank lines are dropped; lines "a:b(id)" and
				// "c:d" become "a:b(id)|c:d|".
				if (line.startsWith("#") || line.trim().equals(""))
					continue;
				stringBuffer.append(line + "|");
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		NodeWrapper.ConfFileBuffer = stringBuffer.toString();
	}
	
	public Vector<Node> getUniqNodes()
	{
		// match with conf
		Vector<Node> uniqNodes = new Vector<Node>();
		// Every element in document order, so a parent is handled before its descendants.
		NodeList needCompareNodes = newXml.queryforNode("//*");
		for (int i = 0; i < needCompareNodes.getLength(); i++)
		{
			NodeWrapper nodeWrap = new NodeWrapper(needCompareNodes.item(i));
			if (!nodeWrap.getUniqAttribute().equals(""))
			{
				uniqNodes.add(needCompareNodes.item(i));
			}else if(NodeWrapper.isElementAttribute )
			{
				// Records entries such as "parent:child(a|b)", but only when the element has
				// attributes.
				String unkeyedEntry = needCompareNodes.item(i).getParentNode().getNodeName()+":"+needCompareNodes.item(i).getNodeName();
				unkeyedEntry+=new NodeWrapper(needCompareNodes.item(i)).getAttributeskeys();
				if(!uniqNodesEmpty.contains(unkeyedEntry) && !(new NodeWrapper(needCompareNodes.item(i)).getAttributeskeys()).equals(""))
				{
					uniqNodesEmpty.add(unkeyedEntry);	
				}
			}
			else 
			{
				if(!uniqNodesEmpty.contains(needCompareNodes.item(i).getNodeName()))
				{
					uniqNodesEmpty.add(needCompareNodes.item(i).getNodeName());						
				}
			}

		}
		return uniqNodes;
	}

	public void modify(Node node)
	{
		// for element  based
		String query = oldXml.getPath(node);
		NodeList previousElements = oldXml.queryforNode(query);
		if (previousElements.getLength() != 0)
		{

			modifyElement(node);
		}
	}
	public void merge(Node node)
	{
		// The path is built from a new-file node but evaluated on the old document.
		String query = oldXml.getPath(node);
		NodeList previousElements = oldXml.queryforNode(query);
		if (previousElements.getLength() == 0)
		{
			NodeWrapper nodew = new NodeWrapper(node);
			// Ancestors are nearest-first, so the closest parent present in the old file receives
			// the node; the copy is deep, so its descendants arrive with it.
			Vector<Node> ancestors = nodew.ancestor();
			for (int i = 0; i < ancestors.size(); i++)
			{
				Node oldParentNode;
				if ((oldParentNode = oldXml.isNodeExists(ancestors.elementAt(i))) != null)
				{
					oldXml.insertNode(oldParentNode, node, getInsertPosition(node));
					break;
				}
			}
		}
		else
		{
			// for elementBased do not modify on merging stage
			if (!NodeWrapper.isElementAttribute)
				modifyAttributes(node);
		}
	}
	
	public void modifyElement(Node node)
	{
		Node oldNode;
		//modify old file
		if ((oldNode = oldXml.isNodeExists(node)) != null)
		{
			NodeList oldNodes = oldXml.getSibiling(node);
			
			
			for (int i = 0; i < oldNodes.getLength(); i++)
			{
				if (oldXml.getPath(node).equals(oldXml.getPath(oldNodes.item(i))))
				{
					// continue
				} else
				{
					// remove the old child
					oldNode.removeChild(oldNodes.item(i));

				}
			}

			// add new nodes;
			NodeList newNodes = newXml.getSibiling(node);
			for (int i = 0; i < newNodes.getLength(); i++)
			{
				if (oldXml.getPath(node).equals(oldXml.getPath(newNodes.item(i))))
				{
					// continue
				} else
				{
					oldXml.insertNode(oldNode, newNodes.item(i));
				}
			}
		}
	}
	public void modifyAttributes(Node newNode)
	{
		Node oldNode;
		if ((oldNode = oldXml.isNodeExists(newNode)) != null)
		{
			NamedNodeMap attributes = oldNode.getAttributes();
			// The key is in name="value" form, so it is compared with each attribute's string form
			// and that attribute is kept. For example, old id="7" a="1" merged with new id="7"
			// b="2" ends as id="7" b="2".
			String eachElementUniq = new NodeWrapper(oldNode).getUniqAttribute();
			
			// removing old attributes; backwards so removals do not skip entries
			for (int i = attributes.getLength() - 1; i >= 0; i--)
			{
				if (!eachElementUniq.equals(attributes.item(i).toString()))
				{
					attributes.removeNamedItem(attributes.item(i).getNodeName());
				}
			}
			// importing New Attributes
			NamedNodeMap newAttributes = newNode.getAttributes();
			eachElementUniq = new NodeWrapper(newNode).getUniqAttribute();

			for (int i = 0; i < newAttributes.getLength(); i++)
			{
				if (!eachElementUniq.equals(newAttributes.item(i).toString()))
				{
					attributes.setNamedItem(oldXml.getDocument().importNode(newAttributes.item(i), true));
				}
			}
		}
	}
	
	public Node getInsertPosition(Node node)
	{
		Node nextSibiling = node;
		Node specificNode = null;
		// Text and comment siblings are skipped. The first following sibling that exists exactly
		// once in the old file becomes the anchor, and the new node is inserted before it; null
		// means append.
		while ((nextSibiling = nextSibiling.getNextSibling()) != null)
		{
			if (nextSibiling.getNodeName().equals("#text") || nextSibiling.getNodeName().equals("#comment"))
			{
				continue;
			}
			else if((specificNode = oldXml.isNodeExists(nextSibiling))!=null)
			{
				return specificNode;
			}
		}
		return null;
	}
	
	public void printXml()
	{
		oldXml.printXml();
	}
	
	public static void main(String[] args)
	{
		String oldXmlFile;
		String newXmlFile;
		String confFile;
		// Arguments are old file, new file, conf file and the mode flag; Boolean.parseBoolean
		// reads any value other than "true" in any case as false.
		if(args.length==4)
		{
			System.out.println("Comparing ...");
			oldXmlFile = args[0];
			newXmlFile = args[1];
			confFile = args[2];
			XmlMerger xmlMerger = new XmlMerger(oldXmlFile,newXmlFile,confFile,Boolean.parseBoolean(args[3]));

			Vector<Node> uniqNodes = xmlMerger.getUniqNodes();
			for (Iterator<Node> iterator = uniqNodes.iterator(); iterator.hasNext();)
			{
				Node node = iterator.next();
				xmlMerger.merge(node);
			}
			if(NodeWrapper.isElementAttribute)
			{
				// Collects again after merging; the new warning entries are deduplicated by the
				// contains checks.
				for (Iterator<Node> iterator = xmlMerger.getUniqNodes().iterator(); iterator.hasNext();)
				{
					Node node = iterator.next();
					xmlMerger.modify(node);
				}
			}
			xmlMerger.printXml();
			System.out.println("Generated Merged File : output.xml");
			System.out.println("#################### Warning!!! Node Doesn't have UniqAttributes ###############");
			for (Iterator<String> iterator2 = xmlMerger.uniqNodesEmpty.iterator(); iterator2.hasNext();)
			{
				String str = iterator2.next();
				System.out.println(str);
			}
		}else
		{
			System.out.println("\n\nUsage : java com.zoho.xml.merger oldxmlfile newxmlfile conffile isNodeAsAttribute \n\nNote:Type of Strurts-config.xml is false "+
					" and Type of web.xml is true[For 4th ARGUMENT isNodeAsAttribute]\n");
			System.exit(0);
		}
	}
	
}
