/*
 * Builds and reads the XML messages exchanged with an alarm host and its devices. Leaf elements
 * carry text made of a type tag and parameters, a "|" separator, then the value, for example
 * "S32,1,99|5" or "STR,3|abc". Each request builder starts from an empty document from
 * getDocument, creates element paths under Root with setXmlNodeValue or setXmlNodeEmpty, usually
 * closes the section with an empty Err element, serialises it through getXml and returns UTF-8
 * bytes. Parsers take a reply document, locate elements with getNode or getNodeList, and strip the
 * type prefix with getResult, getResultValue and related helpers. Paged lists share one scheme:
 * Total, Offset and Ln counts plus entries L0 to L(Ln-1), from which the parsers decide whether
 * another request at a larger offset is needed.
 */
package com.tech.xml;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.MaApplication;
import com.torvania.R;
import com.tech.struct.StructArea;
import com.tech.struct.StructDevice;
import com.tech.struct.StructFskWirelessDev;
import com.tech.struct.StructLogEvent;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructSettingByPassList;
import com.tech.struct.StructSettingCenterTel;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructSettingPhone;
import com.tech.struct.StructSettingPosSuccess;
import com.tech.struct.StructSettingRfid;
import com.tech.struct.StructSettingSmart;
import com.tech.struct.StructSettingTimeDefense;
import com.tech.struct.StructSettingWireless;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.struct.StructSettingZoneArea;
import com.tech.util.StringUtil;
import com.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDevice {

	/**
	 * Log tag under which getXml logs every serialised message.
	 */
	private static final String TAG = "smart_XmlServer";	// 报文

	/**
	 * 在parent下添加新元素 element 元素内容text
	 * 
	 * @param doc
	 * @param parent
	 * @param element
	 * @param value
	 */
	public static void AddElement(Document doc, Element parent, String element,
			String value) {
		// The value becomes the element's only text child, which is what getResult and the other
		// readers later take as the first child. The parent must belong to doc, because DOM
		// refuses to append nodes created by another document.
		Element m_Element = doc.createElement(element);
		m_Element.appendChild(doc.createTextNode(value));
		parent.appendChild(m_Element);

	}

	/**
	 * 获取根（Root）节点
	 * 
	 * @return
	 */
	public static Document getDocument() {
		// Each call yields a new document with no root element. The builders rely on the first
		// setXmlNodeValue or setXmlNodeEmpty call to create Root as the document element.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}

		return db.newDocument();
	}

	public static String getXml(DOMSource source) {
		String xml = null;
		try {
			Properties properties = new Properties();
			// Without the XML declaration the output starts directly with the root element, for
			// example "<Root><Host>...</Host></Root>".
			properties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer t = tf.newTransformer();
			t.setOutputProperties(properties);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(out);
			// Only the subtree held by source is written; every caller in this class passes the
			// document element.
			t.transform(source, result);
			// ByteArrayOutputStream.toString() decodes the bytes with the platform default charset
			// before the string is handed back.
			xml = out.toString();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int pktSeq = new Random().nextInt(9999);

		String s_len = String.format("%04d", xml.toString().length()); 

		String s_pktSeq = String.format("%04d", pktSeq); 

		xml = xml.toString();

		// Every outgoing message is logged at debug level before it is returned to the builder,
		// which turns it into UTF-8 bytes.
		Log.d(TAG, xml);
		return xml;
	}

	/**
	 * Prefixes one more "/", so a caller's "/Root/Host/X" becomes "//Root/Host/X", which matches
	 * Root anywhere in the document. The result is the raw first-child text including its type
	 * prefix. It is null when the element is missing, has no child, or the expression is invalid.
	 */
	public static String getXmlNodeValue(Document doc, String strKey) {
		String listValue = null;
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/" + strKey;
		try {
			Node node = (Node) xpath.evaluate(xpathStr, doc,
					XPathConstants.NODE);

			if (node != null && node.getFirstChild() != null) {
				listValue = node.getFirstChild().getNodeValue();
				return listValue;
			}
		} catch (XPathExpressionException e) {
		}

		return null;
	}

	/**
	 * Returns true as soon as the path matches any node; an empty element such as <Err/> counts as
	 * present.
	 */
	public static boolean isExist(Document doc, String strKey) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/" + strKey;
		try {
			Node node = (Node) xpath.evaluate(xpathStr, doc,
					XPathConstants.NODE);
			if (node != null) {
				return true;
			}
		} catch (XPathExpressionException e) {
		}
		return false;
	}

	/**
	 * Uses the same "//" prefixing as getXmlNodeValue and returns the first matching node. It
	 * returns null when nothing matches or the expression cannot be evaluated.
	 */
	public static Node getNode(Document doc, String strKey) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/" + strKey;
		try {
			Node node = (Node) xpath.evaluate(xpathStr, doc,
					XPathConstants.NODE);
			return node;
		} catch (XPathExpressionException e) {
		}
		return null;
	}

	/**
	 * Returns the children of the first match, not the matches themselves. For example,
	 * "/Root/Host/GetZone/L0" yields the Type, Voice and Name elements under L0, plus any
	 * whitespace text nodes between them. It returns null when nothing matches.
	 */
	public static NodeList getNodeList(Document doc, String strKey) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/" + strKey;
		try {
			NodeList nodeList = (NodeList) xpath.evaluate(xpathStr, doc,
					XPathConstants.NODESET);
			if (nodeList != null && nodeList.item(0) != null) {
				NodeList nodes2 = nodeList.item(0).getChildNodes();
				return nodes2;
			}
		} catch (XPathExpressionException e) {
		}
		return null;
	}

	/**
	 * Walks the path one segment at a time, reusing elements that already exist and creating
	 * missing ones, so calls sharing a prefix build one tree. For example,
	 * "/Root/Host/SetTel/Type" followed by "/Root/Host/SetTel/Err" gives one SetTel element with
	 * two children.
	 */
	public static void setXmlNodeValue(Document xmldoc, String strNode,
			String strValue) {
		// The leading "/" leaves aValue[0] empty, which is why the loop starts at 1;
		// "/Root/Host/Pos" splits into "", "Root", "Host" and "Pos".
		String[] aValue = strNode.split("/");
		Element parentElement = xmldoc.getDocumentElement();
		Element childElement = null;
		XPath xpath = XPathFactory.newInstance().newXPath();
		// After the first pass xpathStr is "//Root", then "//Root/Host", and so on, growing by one
		// segment each pass.
		String xpathStr = "/";

		for (int i = 1; i < aValue.length; i++) {
			xpathStr = xpathStr + "/" + aValue[i];
			try {
				childElement = (Element) xpath.evaluate(xpathStr, xmldoc,
						XPathConstants.NODE);
				if (childElement == null) {
					childElement = xmldoc.createElement(aValue[i]);
					// Text is attached only when the leaf is created here. If the leaf already
					// exists, its content is left untouched, so a second call for the same path
					// keeps the first value.
					if (i + 1 == aValue.length) {

						Node node = xmldoc.createTextNode(strValue);
						childElement.appendChild(node);
					}
					// In a fresh document the first segment has no parent element yet, so it is
					// appended to the document itself and becomes the document element.
					if (i == 1) {
						xmldoc.appendChild(childElement);
					} else {
						parentElement.appendChild(childElement);
					}
				}
			} catch (XPathExpressionException e) {
				// If the lookup expression cannot be evaluated, the segment is created under the
				// current parent without checking for an existing one.
				childElement = xmldoc.createElement(aValue[i]);
				parentElement.appendChild(childElement);
			}

			// The element found or created here becomes the parent for the next segment.
			parentElement = childElement;
		}

	}

	/**
	 * Follows the same walk as setXmlNodeValue but never adds text. It produces empty elements
	 * such as <Err/> or <Total/> that the request leaves for the reply to fill. An existing
	 * element on the path is reused unchanged.
	 */
	public static void setXmlNodeEmpty(Document xmldoc, String strNode) {
		String[] aValue = strNode.split("/");
		Element parentElement = xmldoc.getDocumentElement();
		Element childElement = null;
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/";
		for (int i = 1; i < aValue.length; i++) {
			xpathStr = xpathStr + "/" + aValue[i];
			try {
				childElement = (Element) xpath.evaluate(xpathStr, xmldoc,
						XPathConstants.NODE);

				if (childElement == null) {
					childElement = xmldoc.createElement(aValue[i]);
					if ( i == 1) {
						xmldoc.appendChild(childElement);
					} else {
						parentElement.appendChild(childElement);
					}
				}
			} catch (XPathExpressionException e) {
				childElement = xmldoc.createElement(aValue[i]);
				parentElement.appendChild(childElement);
			}

			parentElement = childElement;
		}

	}

	/**
	 * Returns the part after the single "|" of the element's first child text, so "S32,1,99|5"
	 * gives "5". String.split drops trailing empty strings, so "STR,0|" splits into one part and
	 * yields null. Text without "|" or with more than one "|" also yields null.
	 */
	public static String getResult(Node node) {
		if (node == null) {
			return null;
		}
		Node storys = node.getFirstChild();
		if (storys != null) {
			String result = storys.getNodeValue();
			if (result != null) {
				String[] array = result.split("\\|");
				if (array.length == 2)
					return array[1];
			}
		}
		return null;
	}

	/**
	 * Parses getResult as an int. A missing node, a missing value and non-numeric text all give 0.
	 */
	public static int getResultValue(Node node) {
		String result = getResult(node);
		int nResult = 0;
		if (result != null) {
			try {
				nResult = Integer.parseInt(result);
			} catch (NumberFormatException e) {
			}
		}
		return nResult;
	}

	/**
	 * Besides the literal "00", a numeric value is returned as parsed, so "03" gives 3. A
	 * non-numeric value such as "E1" reaches getResultValue and comes back as 0.
	 */
	public static int getErrNo(Node node) {
		// 返回○X○X
		// 返回0：表示正确
		// 返回-1：表示为空或错误
		if (node == null || getResult(node) == null) {
			return -1;
		}

		if (getResult(node).equals("00")) {
			return 0;
		} else {
			return getResultValue(node);
		}
	}

	/**
	 * Only "T" gives true. "F", any other text and a missing value all give false.
	 */
	public static boolean getResultBoolValue(Node node) {
		String result = getResult(node);
		if (result != null) {
			if (result.equals("T")) {
				return true;
			} else if (result.equals("F")) {
				return false;
			}
		}

		return false;
	}

	/**
	 * Splits on both "," and "|", so "STR,32|abc" gives "STR", "32", "abc" and the method returns
	 * 32. "STR,32|" gives two parts and still returns 32. Other part counts return 0. A
	 * non-numeric second part throws NumberFormatException, which is not caught here. The node
	 * must not be null.
	 */
	public static int getResultStrLen(Node node) {
		Node storys = node.getFirstChild();
		int nResult = 0;
		if (storys != null) {
			String result = storys.getNodeValue();
			if (result != null) {
				String array[] = result.split(",|\\|");
				if (array.length == 3 || array.length == 2) {
					nResult = Integer.parseInt(array[1]);
				}
			}
		}
		return nResult;
	}

	/**
	 * Applies the same split and returns the type tag, for example "GBA" from "GBA,20|" followed
	 * by hex text. The list parsers use this tag to choose the charset for decoding names.
	 */
	public static String getValueFormatType(Node node) {
		Node storys = node.getFirstChild();
		String rST = null;
		if (storys != null) {
			String result = storys.getNodeValue();
			if (result != null) {
				String array[] = result.split(",|\\|");
				if (array.length == 3 || array.length == 2) {
					rST = array[0];
				}
			}
		}
		return rST;
	}

	/**
	 * Expects range-typed text. "S32,1,99|5" splits into four parts and gives the minimum 1.
	 * "S32,1,99|" has three parts once the trailing empty string is dropped and still gives 1. Any
	 * other shape returns 0. The node must not be null.
	 */
	public static int getResultMinValue(Node node) {
		Node storys = node.getFirstChild();
		int nResult = 0;
		if (storys != null) {
			String result = storys.getNodeValue();
			if (result != null) {
				String array[] = result.split(",|\\|");
				if (array.length == 4 || array.length == 3) {
					nResult = Integer.parseInt(array[1]);
				}
			}
		}
		return nResult;
	}

	/**
	 * Uses the same split as getResultMinValue but takes index 2, so "S32,1,99|5" gives the
	 * maximum 99.
	 */
	public static int getResultMaxValue(Node node) {
		Node storys = node.getFirstChild();
		int nResult = 0;
		if (storys != null) {
			String result = storys.getNodeValue();
			if (result != null) {
				String array[] = result.split(",|\\|");
				if (array.length == 4 || array.length == 3) {
					nResult = Integer.parseInt(array[2]);
				}
			}
		}
		return nResult;
	}

	/**
	 * 获取第三标签
	 * 
	 * @param doc
	 * @return
	 */
	public static String getThirdLabel(Document doc) {
		// Returns the name of the first child under /Root/Push. DOM text nodes count as children,
		// so whitespace before that element would be returned as "#text".
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/Root/Push";
		try {
			Node node = (Node) xpath.evaluate(xpathStr, doc,
					XPathConstants.NODE);
			if (node != null) {
				return node.getFirstChild().getNodeName();
			}
		} catch (XPathExpressionException e) {
		}
		return null;
	}

	/**
	 * 获取第三标签名
	 * 
	 * @param doc
	 * @return
	 */
	public static String getHomeThirdLabel(Document doc) {
		// Performs the same first-child name lookup under /Root/Home.
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/Root/Home";
		try {
			Node node = (Node) xpath.evaluate(xpathStr, doc,
					XPathConstants.NODE);
			if (node != null) {
				return node.getFirstChild().getNodeName();
			}
		} catch (XPathExpressionException e) {
		}
		return null;
	}

	// /Root/Home/AreaList/ListN
	// /Root/Home/AreaList/Err
	public static byte[] areaList() {
		// Sends only empty ListN and Err placeholders. parseAreaList reads the same paths from the
		// reply.
		try {
			Document doc = getDocument();
			setXmlNodeEmpty(doc, "/Root/Home/AreaList/ListN");
			setXmlNodeEmpty(doc, "/Root/Home/AreaList/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 新增区域
	 * 
	 * @param nType
	 * @param sName
	 * @param nVideoCh
	 * @return
	 */
	public static byte[] addArea(int nType, String sName, int nVideoCh) {
		// Numeric fields repeat the value as both bounds, so nType 2 becomes "S32,2,2|2". The Name
		// length is the byte count in the platform default charset, so multibyte characters count
		// more than once. AreaNo and Status go out empty.
		try {
			Document doc = getDocument();
			setXmlNodeEmpty(doc, "/Root/Home/AddArea/AreaNo");
			setXmlNodeValue(doc, "/Root/Home/AddArea/Type", "S32," + nType
					+ "," + nType + "|" + nType);
			setXmlNodeValue(doc, "/Root/Home/AddArea/Name",
					"STR," + sName.getBytes().length + "|" + sName);
			setXmlNodeValue(doc, "/Root/Home/AddArea/VideoCh", "S32," + nVideoCh
					+ "," + nVideoCh + "|" + nVideoCh);
			setXmlNodeEmpty(doc, "/Root/Home/AddArea/Status");

			setXmlNodeEmpty(doc, "/Root/Home/AddArea/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] devList() {
		// Asks for the device list with empty ListN and Err; parseDevList reads the reply.
		try {
			Document doc = getDocument();
			setXmlNodeEmpty(doc, "/Root/Home/DevList/ListN");
			setXmlNodeEmpty(doc, "/Root/Home/DevList/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static byte[] addDev(String sId, int nType, String sName, int nAreaNo) {

		try {
			Document doc = getDocument();
			setXmlNodeEmpty(doc, "/Root/Home/AddDev/DevNo");
			setXmlNodeValue(doc, "/Root/Home/AddDev/WlId", "STR,9|" + sId);
			setXmlNodeValue(doc, "/Root/Home/AddDev/Type", "S32," + nType + ","
					+ nType + "|" + nType);
			setXmlNodeValue(doc, "/Root/Home/AddDev/Name",
					"STR," + sName.getBytes().length + "|" + sName);
			setXmlNodeEmpty(doc, "/Root/Home/AddDev/Status");
			setXmlNodeValue(doc, "/Root/Home/AddDev/AreaNo", "S32," + nAreaNo
					+ "," + nAreaNo + "|" + nAreaNo);
			setXmlNodeEmpty(doc, "/Root/Home/AddDev/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static byte[] deleteDev(int nDevNo) {

		try {
			// The device number is sent as a one-value range, for example 5 becomes "S32,5,5|5".
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Home/DelDev/DevNo", "S32," + nDevNo
					+ "," + nDevNo + "|" + nDevNo);
			setXmlNodeEmpty(doc, "/Root/Home/DelDev/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static byte[] deleteArea(int nAreaNo) {

		try {
			// Uses the same one-value range format for the area number as deleteDev uses for
			// devices.
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Home/DelArea/AreaNo", "S32," + nAreaNo
					+ "," + nAreaNo + "|" + nAreaNo);
			setXmlNodeEmpty(doc, "/Root/Home/DelArea/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static byte[] ctrlDev(int nDevNo, int nCtrl) {

		try {
			Document doc = getDocument();
			setXmlNodeValue(doc, "/Root/Home/CtrlDev/DevNo", "S32," + nDevNo
					+ "," + nDevNo + "|" + nDevNo);

			// nCtrl 0, 1 and 2 select OPEN, CLOSE and STOP from the listed choices. Any other
			// value leaves out the Ctrl element, so the message then carries only DevNo and Err.
			if (nCtrl == 0) {
				setXmlNodeValue(doc, "/Root/Home/CtrlDev/Ctrl",
						"ENU,OPEN,CLOSE,STOP|OPEN");
			} else if (nCtrl == 1) {
				setXmlNodeValue(doc, "/Root/Home/CtrlDev/Ctrl",
						"ENU,OPEN,CLOSE,STOP|CLOSE");
			} else if (nCtrl == 2) {
				setXmlNodeValue(doc, "/Root/Home/CtrlDev/Ctrl",
						"ENU,OPEN,CLOSE,STOP|STOP");
			}

			setXmlNodeEmpty(doc, "/Root/Home/CtrlDev/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 解析 /Root/Home/AreaList/ListN /Root/Home/AreaList/List
	 * 
	 * @param doc
	 * @return
	 */
	public static List<StructArea> parseAreaList(Document doc) {
		// Reads the count from ListN, then visits List0 to List(n-1), copying the recognised
		// children by name and ignoring the rest, such as text nodes. A missing or empty ListN
		// gives an empty list. A non-numeric ListN makes Integer.parseInt throw.
		List<StructArea> list = new ArrayList<StructArea>();

		Node node1 = getNode(doc, "/Root/Home/AreaList/ListN");
		if (node1 == null) {
			return list;
		}
		String listN = getResult(node1);
		if (listN == null) {
			return list;
		}
		int nCount = Integer.parseInt(listN);
		for (int i = 0; i < nCount; i++) {
			NodeList nodes = getNodeList(doc, "/Root/Home/AreaList/List" + i);
			StructArea data = new StructArea();
			for (int j = 0; j < nodes.getLength(); j++) {
				if (nodes.item(j).getNodeName().equals("AreaNo")) {
					data.setAreaNo(getResultValue(nodes.item(j)));
				} else if (nodes.item(j).getNodeName().equals("Type")) {
					data.setType(getResultValue(nodes.item(j)));
				} else if (nodes.item(j).getNodeName().equals("Name")) {
					data.setName(getResult(nodes.item(j)));
				} else if (nodes.item(j).getNodeName().equals("VideoCh")) {
					data.setVideoCh(getResultValue(nodes.item(j)));
				} else if (nodes.item(j).getNodeName().equals("Status")) {
					data.setStatus(getResultValue(nodes.item(j)));
				}
			}
			list.add(data);
		}
		return list;
	}

	public static StructArea getAddArea(Document doc) {
		// Each field is set only when its element is present, so absent fields keep the defaults
		// of StructArea. Name keeps the text after "|".
		StructArea area = new StructArea();
		Node node1 = getNode(doc, "/Root/Home/AddArea/AreaNo");
		if (node1 != null) {
			area.setAreaNo(getResultValue(node1));
		}
		Node node2 = getNode(doc, "/Root/Home/AddArea/Type");
		if (node2 != null) {
			area.setType(getResultValue(node2));
		}
		Node node3 = getNode(doc, "/Root/Home/AddArea/Name");
		if (node3 != null) {
			area.setName(getResult(node3));
		}
		Node node4 = getNode(doc, "/Root/Home/AddArea/VideoCh");
		if (node4 != null) {
			area.setVideoCh(getResultValue(node4));
		}
		Node node5 = getNode(doc, "/Root/Home/AddArea/Status");
		if (node5 != null) {
			area.setStatus(getResultValue(node5));
		}
		return area;
	}

	/**
	 * 解析 /Root/Home/DevList/ListN /Root/Home/DevList/List
	 * 
	 * @param doc
	 * @return
	 */
	public static List<StructDevice> parseDevList(Document doc) {
		// Uses the same ListN-then-ListN-entries walk as parseAreaList. WlId and Name are kept as
		// text, and the other fields are parsed as ints.
		List<StructDevice> list = new ArrayList<StructDevice>();

		Node node1 = getNode(doc, "/Root/Home/DevList/ListN");
		if (node1 == null) {
			return list;
		}
		String listN = getResult(node1);
		if (listN == null) {
			return list;
		}
		int nCount = Integer.parseInt(listN);
		for (int i = 0; i < nCount; i++) {
			NodeList nodes = getNodeList(doc, "/Root/Home/DevList/List" + i);
			StructDevice data = new StructDevice();
			for (int j = 0; j < nodes.getLength(); j++) {
				if (nodes.item(j).getNodeName().equals("DevNo")) {
					data.setDevNo(getResultValue(nodes.item(j)));
				} else if (nodes.item(j).getNodeName().equals("WlId")) {
					data.setWlId(getResult(nodes.item(j)));
				} else if (nodes.item(j).getNodeName().equals("Type")) {
					data.setType(getResultValue(nodes.item(j)));
				} else if (nodes.item(j).getNodeName().equals("Name")) {
					data.setName(getResult(nodes.item(j)));
				} else if (nodes.item(j).getNodeName().equals("Status")) {
					data.setStatus(getResultValue(nodes.item(j)));
				} else if (nodes.item(j).getNodeName().equals("AreaNo")) {
					data.setAreaNo(getResultValue(nodes.item(j)));
				}
			}
			list.add(data);
		}
		return list;
	}

	/**
	 * /Root/Home/AddDev/DevNo； /Root/Home/AddDev/WlId；
	 * /Root/Home/AddDev/Type； /Root/Home/AddDev/Name； /Root/Home/AddDev/Status；
	 * /Root/Home/AddDev/AreaNo；
	 * 
	 * @param doc
	 * @return
	 */
	public static StructDevice getAddDev(Document doc) {
		// Copies each AddDev field that the reply contains, with the same absent-means-default
		// rule as getAddArea.
		StructDevice dev = new StructDevice();

		Node devNo = getNode(doc, "/Root/Home/AddDev/DevNo");
		if (devNo != null) {
			dev.setDevNo(getResultValue(devNo));
		}
		Node wlId = getNode(doc, "/Root/Home/AddDev/WlId");
		if (wlId != null) {
			dev.setWlId(getResult(wlId));
		}

		Node type = getNode(doc, "/Root/Home/AddDev/Type");
		if (type != null) {
			dev.setType(getResultValue(type));
		}

		Node name = getNode(doc, "/Root/Home/AddDev/Name");
		if (name != null) {
			dev.setName(getResult(name));
		}

		Node status = getNode(doc, "/Root/Home/AddDev/Status");
		if (status != null) {
			dev.setStatus(getResultValue(status));
		}

		Node areaNo = getNode(doc, "/Root/Home/AddDev/AreaNo");
		if (areaNo != null) {
			dev.setAreaNo(getResultValue(areaNo));
		}

		return dev;
	}
	
	public static byte[] addWifiDev(String sMac, int nType, String sName, int nAreaNo) {
		// Mac declares its character count, while Name declares its byte count as in addArea.
		try {
			Document doc = getDocument();
			setXmlNodeEmpty(doc, "/Root/Home/AddWifiDev/DevNo");
			setXmlNodeValue(doc, "/Root/Home/AddWifiDev/Mac", "STR," + sMac.length() + "|" + sMac);
			setXmlNodeValue(doc, "/Root/Home/AddWifiDev/Type", "S32," + nType + "," + nType + "|" + nType);
			setXmlNodeValue(doc, "/Root/Home/AddWifiDev/Name", "STR," + sName.getBytes().length + "|" + sName);
			setXmlNodeEmpty(doc, "/Root/Home/AddWifiDev/Status");
			setXmlNodeValue(doc, "/Root/Home/AddWifiDev/AreaNo", "S32," + nAreaNo + "," + nAreaNo + "|" + nAreaNo);
			setXmlNodeEmpty(doc, "/Root/Home/AddWifiDev/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取第二标签
	 * 
	 * @param doc
	 * @return
	 */
	public static String getSecondLabel(Document doc) {
		// Returns the name of the first child of Root, the second level of the message, for
		// example "Host" or "Home".
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/Root";
		try {
			Node node = (Node) xpath.evaluate(xpathStr, doc,
					XPathConstants.NODE);
			if (node != null) {
				return node.getFirstChild().getNodeName();
			}
		} catch (XPathExpressionException e) {
		}
		return null;
	}

	/**
	 * 获取第三标签名
	 * 
	 * @param doc
	 * @return
	 */
	public static String getHostThirdLabel(Document doc) {
		// Performs the same first-child name lookup under /Root/Host.
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/Root/Host";
		try {
			Node node = (Node) xpath.evaluate(xpathStr, doc,
					XPathConstants.NODE);
			if (node != null) {
				return node.getFirstChild().getNodeName();
			}
		} catch (XPathExpressionException e) {
		}
		return null;
	}

	/**
	 * 获取智能开关的第三标签
	 * 
	 * @param doc
	 * @return
	 */
	public static String getSmartSwitchThirdLabel(Document doc) {
		// Performs the same first-child name lookup under /Root/Plug.
		XPath xpath = XPathFactory.newInstance().newXPath();
		String xpathStr = "/Root/Plug";
		try {
			Node node = (Node) xpath.evaluate(xpathStr, doc,
					XPathConstants.NODE);
			if (node != null) {
				return node.getFirstChild().getNodeName();
			}
		} catch (XPathExpressionException e) {
		}
		return null;
	}

	/**
	 * 对应赋值设置允许布防
	 * 
	 * @param pos
	 * @param en
	 */
	public static byte[] setByway(int pos, String en) {
		// 布防
		try {
			Document doc = getDocument();
			// Pos carries fixed bounds 1,1 with the position as the value. En is appended raw
			// after "BOL|", and getResultBoolValue recognises only "T" and "F".
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetByWay/Pos", "S32,1,1"
					+ "|" + pos);
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetByWay/En", "BOL|"
					+ en);
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/SetByWay/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			byte[] nSendData;
			nSendData = strXml.getBytes("UTF8");
			return nSendData;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析旁路列表
	 * 
	 * @param doc
	 */
	public static StructSettingByPassList parseByWayList(Document doc) {
		// Total and Offset go through getResultValue, but Ln is parsed with Integer.parseInt, so a
		// non-numeric count throws. Entries whose L element is missing are skipped, so the list
		// can be shorter than Ln.
		StructSettingByPassList m_ByPassList = new StructSettingByPassList();

		Node node1 = getNode(doc, "/Root/Host/GetByWay/Total");
		if (node1 != null) {
			m_ByPassList.setM_total(XmlDevice.getResultValue(node1));
		}

		int nOffset = 0;
		Node node2 = getNode(doc, "/Root/Host/GetByWay/Offset");
		if (node2 != null) {
			nOffset = XmlDevice.getResultValue(node2);
		}
		Node node3 = getNode(doc, "/Root/Host/GetByWay/Ln");
		if (node3 != null) {
			String strHasSend = getResult(node3);
			if (strHasSend != null) {
				int nCount = Integer.parseInt(strHasSend);
				// For example, with Total 20, Offset 0 and Ln 16, the sum 16 is below 20, so the
				// parser asks to continue from offset 16. The next reply, Offset 16 and Ln 4,
				// reaches 20 and stops the paging.
				if ((nOffset + nCount) < m_ByPassList.getM_total()) {
					// 更新offset;
					m_ByPassList.setM_bReqContinue(true);
					m_ByPassList.setM_bReqOffset((nOffset + nCount));
				} else {
					m_ByPassList.setM_bReqContinue(false);
				}

				for (int i = 0; i < nCount; i++) {
					Node node4 = getNode(doc, "/Root/Host/GetByWay/L" + i);
					if (node4 != null) {
						int nVal = XmlDevice.getResultValue(node4);
						m_ByPassList.getM_list().add(nVal);
					}
				}
			}
		}

		// 错误码
		Node nodeErr = getNode(doc, "/Root/Host/GetByWay/Err");
		if (nodeErr != null) {
			m_ByPassList.set_ErrNo(getResultValue(nodeErr));
		}

		return m_ByPassList;
	}

	/**
	 * 解析旁路设置是否成功 /Root/Host/SetByWay/Err
	 * 
	 * @param doc
	 * @return
	 */
	public static StructSettingPosSuccess parseSetBypassSuccess(Document doc) {
		// The reply counts as successful only when Err parses to 0. Without an Err element, both
		// the flag and the error number keep their defaults.
		StructSettingPosSuccess datas = new StructSettingPosSuccess();
		Node nodeErr = getNode(doc, "/Root/Host/SetByWay/Err");
		if (nodeErr != null) {
			datas.setErrNo(XmlDevice.getResultValue(nodeErr));
			if (XmlDevice.getResultValue(nodeErr) == 0) {
				datas.setSetSuccess(true);
			} else {
				datas.setSetSuccess(false);
			}
		}
		Node nodePos = getNode(doc, "/Root/Host/SetByWay/Pos");
		if (nodePos != null) {
			datas.setPosition(XmlDevice.getResultValue(nodePos));
		}
		return datas;
	}

	// 通用设置(只包含一个标签,如串口,遥控)-------------------------------------------------------------------
	/**
	 * 通用设定----无数字类型的标签
	 * 
	 * @param sDevId
	 * @param sRootLabel
	 * @param sSetXml
	 * @param mapPara
	 * @param sLabelName
	 * @return
	 */
	public static byte[] setSimplePara(String sDevId, String sRootLabel,
			String sSetXml, HashMap<String, String> mapPara, String[] sLabelName) {

		try {
			Document doc = getDocument();

			// Labels from sLabelName that are missing in mapPara are added with null so they go
			// out as empty elements. When the caller passes a map, these entries are put into that
			// same map.
			if (sLabelName != null) {
				if (mapPara != null) {
					for (int i = 0; i < sLabelName.length; i++) {
						if (!mapPara.containsKey(sLabelName[i])) {
							mapPara.put(sLabelName[i], null);
						}
					}
				} else {
					mapPara = new HashMap<String, String>();
					for (int i = 0; i < sLabelName.length; i++) {
						mapPara.put(sLabelName[i], null);
					}
				}
			}

			StringBuilder labelSb = new StringBuilder();
			labelSb.append("/").append("Root").append("/").append(sRootLabel)
					.append("/").append(sSetXml).append("/");

			// Each entry becomes /Root/sRootLabel/sSetXml/key. Values must already carry their
			// type prefix, for example from setStrValue or setS32Value. Element order follows
			// HashMap iteration, not the order of sLabelName.
			if (mapPara != null) {
				for (Map.Entry<String, String> entry : mapPara.entrySet()) {
					String key = entry.getKey();
					String strVal = entry.getValue();
					StringBuilder strTmp = new StringBuilder();
					strTmp.append(labelSb.toString()).append(key);
					if (strVal != null) {
						XmlDevice.setXmlNodeValue(doc, strTmp.toString(),
								strVal);
					} else {
						XmlDevice.setXmlNodeEmpty(doc, strTmp.toString());
					}
				}
			}

			// Err is appended after all parameters. The builder is modified here, which is
			// harmless because the label prefix is no longer needed.
			XmlDevice.setXmlNodeEmpty(doc, labelSb.append("Err").toString());

			// DevId sits directly under Root, as a sibling of the sRootLabel section, and is
			// written only when sDevId is non-empty.
			if (!TextUtils.isEmpty(sDevId)) {
				XmlDevice.setXmlNodeValue(doc, "/Root/DevId",
						setStrValue(sDevId));
			}

			String strSend = XmlDevice.getXml(new DOMSource(doc
					.getDocumentElement()));

			byte[] sendBuff = strSend.getBytes("UTF8");

			return sendBuff;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] setSimplePara(String sRootLabel, String sSetXml,
			HashMap<String, String> mapPara, String[] sLabelName) {
		return setSimplePara(null, sRootLabel, sSetXml, mapPara, sLabelName);
	}

	/**
	 * The label names come from a string-array resource resolved through the application context.
	 */
	public static byte[] setSimplePara(String sRootLabel, String sSetXml,
			HashMap<String, String> mapPara, int labelNameRes) {
		Context context = MaApplication.getContext();
		return setSimplePara(null, sRootLabel, sSetXml, mapPara,
				context.getResources().getStringArray(labelNameRes));
	}

	public static byte[] setSimplePara(String sDevId, String sRootLabel,
			String sSetXml, HashMap<String, String> mapPara) {
		return setSimplePara(sDevId, sRootLabel, sSetXml, mapPara, null);
	}

	public static byte[] setSimpleParaEx(String sRootLabel, String sSetXml,
			HashMap<String, String> mapPara, String[] sLabelName) {

		try {
			// Behaves like setSimplePara without a device id, except that mapPara must not be null
			// and only encoding errors are caught and logged.
			Document doc = getDocument();
			if (sLabelName != null) {
				for (int i = 0; i < sLabelName.length; i++) {
					if (!mapPara.containsKey(sLabelName[i])) {
						mapPara.put(sLabelName[i], null);
					}
				}
			}
			for (Map.Entry<String, String> entry : mapPara.entrySet()) {
				String key = entry.getKey();
				String strVal = entry.getValue();
				if (strVal != null) {
					XmlDevice.setXmlNodeValue(doc, "/Root/" + sRootLabel + "/"
							+ sSetXml + "/" + key, strVal);
				} else {
					XmlDevice.setXmlNodeEmpty(doc, "/Root/" + sRootLabel + "/"
							+ sSetXml + "/" + key);
				}
			}
			XmlDevice.setXmlNodeEmpty(doc, "/Root/" + sRootLabel + "/"
					+ sSetXml + "/Err");
			String strSend = XmlDevice.getXml(new DOMSource(doc
					.getDocumentElement()));
			byte[] sendBuff = strSend.getBytes("UTF8");
			return sendBuff;
		} catch (UnsupportedEncodingException e) {
			Log.i(TAG, "UnsupportedEncodingException = " + e);
		}

		return null;
	}

	public static StructSettingCenterTel parseCenterTel(Document doc) {
		// Runs only when GetTel is present. paraThrid reads the children of the first third-level
		// element, which here is GetTel when it is the first child of Host. The list entries and
		// Err are read separately.
		Node node = getNode(doc, "/Root/Host/GetTel");
		if (node != null) {
			StructSettingCenterTel mSetting = new StructSettingCenterTel();
			HashMap<String, String> mapPara = paraThrid(doc);
			if (mapPara != null) {
				mSetting.setMapLabel(mapPara);
			}
			StructMuxList listM = parseListDataThirdLabel(doc, "Host",
					"GetTel");
			mSetting.setmListData(listM);
			Node nodeErr = getNode(doc, "/Root/Host/GetTel/Err");
			if (nodeErr != null) {
				mSetting.setM_ErrNo(getErrNo(nodeErr));
			}

			return mSetting;
		}
		return null;
	}

	public static StructMuxList parseListDataThirdLabel(Document doc,
			String sSecondLabel, String sThirdLabel) {
		if (doc == null || sSecondLabel == null || sThirdLabel == null) {
			return null;
		}
		// Each L entry is stored as its raw text, type prefix included. An entry that exists
		// without text adds null, and a missing entry adds nothing. Err is kept as the string
		// after "|".
		StructMuxList datas = new StructMuxList();
		Node node1 = getNode(doc, "/Root/" + sSecondLabel + "/" + sThirdLabel
				+ "/Total");
		if (node1 != null) {
			datas.setTotal(getResultValue(node1));
		}
		Node node2 = getNode(doc, "/Root/" + sSecondLabel + "/" + sThirdLabel
				+ "/Offset");
		if (node2 != null) {
			int m = getResultValue(node2);
			datas.setOffset(m);
		}
		// 列表结果存入mListStringData
		Node m_node3 = getNode(doc, "/Root/" + sSecondLabel + "/" + sThirdLabel
				+ "/Ln");
		if (m_node3 != null) {
			int nLN = getResultValue(m_node3);
			for (int i = 0; i < nLN; i++) {
				Node m_nstoryN = getNode(doc, "/Root/" + sSecondLabel + "/"
						+ sThirdLabel + "/L" + i);
				String result = null;
				if (m_nstoryN != null) {
					if (m_nstoryN.getFirstChild() != null) {
						result = m_nstoryN.getFirstChild().getNodeValue();
					}
					datas.getmListStringData().add(result);
				}
			}
		}
		Node nodeErr = getNode(doc, "/Root/" + sSecondLabel + "/" + sThirdLabel
				+ "/Err");
		if (nodeErr != null) {
			datas.setStrErrNum(getResult(nodeErr));
		}
		return datas;
	}

	/**
	 * 解析二个标签的列表
	 * 
	 * @param doc
	 * @param sSecondLabel
	 * @param sThirdLabel
	 */
	public static StructMuxList parseListDataFourLabel(Document doc,
			String sSecondLabel, String sThirdLabel) {
		if (doc == null || sSecondLabel == null || sThirdLabel == null) {
			return null;
		}
		// The children of all L entries are merged into one map keyed by child name. A later entry
		// therefore overwrites an earlier one with the same labels; with Ln 2 and a Num child in
		// each, the map ends with L1's Num. Values are kept raw.
		StructMuxList datas = new StructMuxList();
		Node node1 = getNode(doc, "/Root/" + sSecondLabel + "/" + sThirdLabel
				+ "/Total");
		if (node1 != null) {
			datas.setTotal(getResultValue(node1));
		}
		Node node2 = getNode(doc, "/Root/" + sSecondLabel + "/" + sThirdLabel
				+ "/Offset");
		if (node2 != null) {
			int m = getResultValue(node2);
			datas.setOffset(m);
		}
		// 列表结果存入MapLabel
		Node m_node3 = getNode(doc, "/Root/" + sSecondLabel + "/" + sThirdLabel
				+ "/Ln");
		if (m_node3 != null) {
			int nLN = getResultValue(m_node3);
			for (int i = 0; i < nLN; i++) {
				NodeList m_nodeList = getNodeList(doc,
						"/Root/" + sSecondLabel + "/" + sThirdLabel + "/L" + i);
				if (m_nodeList != null) {
					for (int j = 0; j < m_nodeList.getLength(); j++) {
						String strLabel = m_nodeList.item(j).getNodeName();
						String strVal = null;
						if (m_nodeList.item(j).getFirstChild() != null) {
							strVal = m_nodeList.item(j).getFirstChild()
									.getNodeValue();
						}

						datas.getMapLabel().put(strLabel, strVal);
					}
				}

			}
		}
		Node nodeErr = getNode(doc, "/Root/" + sSecondLabel + "/" + sThirdLabel
				+ "/Err");
		if (nodeErr != null) {
			datas.setStrErrNum(getResult(nodeErr));
		}
		return datas;
	}

	/**
	 * @param enable
	 * @param sTel
	 * @param nCount
	 * @return
	 */
	public static byte[] SetCenterTel(String enable, String sTel, String nCount) {
		try {
			Document doc = getDocument();
			// Type is fixed to "TYP,F|0". En, Code and Cnt are written exactly as passed, so
			// callers must supply fully typed text; null arguments are left out.
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetTel/Type", "TYP,F|"
					+ 0);
			if (enable != null) {
				XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetTel/En", enable);
			}
			if (sTel != null) {
				XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetTel/Code", sTel);
			}
			if (nCount != null) {
				XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetTel/Cnt", nCount);
			}
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/SetTel/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);

			byte[] sendBuff = strXml.getBytes("UTF8");
			return sendBuff;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] SetCenterTelNum(int pos, String sTel) {
		try {
			Document doc = getDocument();
			// Type "TYP,L|1" with a Pos selects one list entry. Num is written as passed, without
			// adding a prefix.
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetTel/Type", "TYP,L|"
					+ 1);
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetTel/Pos", "S32,1,1"
					+ "|" + pos);

			if (sTel != null) {
				XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetTel/Num", sTel);
			}
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/SetTel/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);

			byte[] sendBuff = strXml.getBytes("UTF8");
			return sendBuff;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] getPhone(int offset) {
		try {
			// The labels come from the GetPhoneLabel array. Offset gets "S32,0,0|offset" and the
			// other labels go out empty. If the array also names Err, the later Err call reuses
			// that element instead of adding a second one.
			Context context = MaApplication.getContext();
			String[] sLabelArr = context.getResources().getStringArray(
					R.array.GetPhoneLabel);
			Document doc = getDocument();
			for (int i = 0; i < sLabelArr.length; i++) {
				if (sLabelArr[i].equals("Offset")) {
					XmlDevice.setXmlNodeValue(doc, "/Root/Host/GetPhone/"
							+ sLabelArr[i], "S32" + "," + 0 + "," + 0 + "|"
							+ offset);
				} else {
					XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/GetPhone/"
							+ sLabelArr[i]);
				}
			}
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/GetPhone/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static StructSettingPhone parseGetPhone(Document doc) {
		// Returns null when GetPhone is absent. The maximum phone length is taken from each L
		// entry's range, so the last entry's value is the one kept.
		Node node = getNode(doc, "/Root/Host/GetPhone");
		if (node != null) {
			StructSettingPhone mPhone = new StructSettingPhone();
			Node node1 = getNode(doc, "/Root/Host/GetPhone/Total");
			if (node1 != null) {
				mPhone.setTotal(getResultValue(node1));
			}
			int nOffset = 0;
			Node node2 = getNode(doc, "/Root/Host/GetPhone/Offset");
			if (node2 != null) {
				nOffset = XmlDevice.getResultValue(node2);
				mPhone.setOffset(nOffset);
			}
			Node node3 = getNode(doc, "/Root/Host/GetPhone/Ln");
			if (node3 != null) {
				int nCount = getResultValue(node3);
				// For example, with Total 10, Offset 0 and Ln 8, the sum 8 is below 10, so the
				// stored offset becomes 8 for the next request; Offset 8 with Ln 2 ends the
				// paging.
				if ((nOffset + nCount) < mPhone.getTotal()) {
					mPhone.setM_bReqContinue(true);
					mPhone.setOffset(nOffset + nCount);
				} else {
					mPhone.setM_bReqContinue(false);
				}
				for (int i = 0; i < nCount; i++) {
					Node nodeL = getNode(doc, "/Root/Host/GetPhone/L" + i);
					mPhone.getList().add(getResult(nodeL));
					mPhone.setPhoneMaxLen(getResultMaxValue(nodeL));
				}
			}
			// 对标签/Root/Host/GetPhone/RepeatCnt进行处理
			Node nodeRepeatCnt = getNode(doc, "/Root/Host/GetPhone/RepeatCnt");
			if (nodeRepeatCnt != null) {
				mPhone.setRepeatCall(getResultValue(nodeRepeatCnt));
				// RepeatCnt supplies both the current repeat count and its allowed range, for
				// example "S32,1,5|3" gives 3, 1 and 5.
				mPhone.setRepeatMinVal(getResultMinValue(nodeRepeatCnt));
				mPhone.setRepeatMaxVal(getResultMaxValue(nodeRepeatCnt));
			}

			// 错误码
			Node nodeErr = getNode(doc, "/Root/Host/GetPhone/Err");
			if (nodeErr != null) {
				mPhone.setErrNo(XmlDevice.getResultValue(nodeErr));
			}
			return mPhone;
		}
		return null;
	}

	public static byte[] SetPhoneTypeList(int pos, String sTel) {
		try {
			Document doc = getDocument();
			// Type "TYP,L|1" with a Pos updates one number. Num is prefixed with its character
			// count.
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetPhone/Type",
					"TYP,L|" + 1);
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetPhone/Pos", "S32,1,1"
					+ "|" + pos);

			if (sTel != null) {
				XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetPhone/Num",
						"STR," + sTel.length() + "|" + sTel);
			}
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/SetPhone/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] SetPhoneTypeF(int nVal) {
		try {
			Document doc = getDocument();
			// Type "TYP,F|0" addresses the whole section rather than an entry. Only RepeatCnt is
			// sent, with fixed bounds 1,1.
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetPhone/Type",
					"TYP,F|" + 0);
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetPhone/RepeatCnt",
					"S32,1,1" + "|" + nVal);
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/SetPhone/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean parseSetPhoneSuccess(Document doc) {
		// Starts at -1, so a reply without Err gives false. A numeric 0 gives true, and through
		// getResultValue so does a non-numeric Err.
		int nErr = -1;
		Node nodeErr = getNode(doc, "/Root/Host/SetPhone/Err");
		if (nodeErr != null) {
			nErr = getResultValue(nodeErr);
		}
		if (nErr == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 解析无线信息
	 * 
	 * @param doc
	 * @return
	 */
	public static StructSettingWireless parseWireless(Document doc,
			String sLabel, boolean bFlag) {
		// sLabel selects the section under /Root/Host. When bFlag is false, entries are single
		// strings whose min and max lengths come from the last entry read. When bFlag is true,
		// each entry is a Num and Mac pair passed to addWifiSwitch.
		if(sLabel == null){
			return null;
		}
		Node node = getNode(doc, "/Root/Host/" + sLabel);
		if (node != null) {
			StructSettingWireless mStrWireless = new StructSettingWireless();

			Node nodeTotal = getNode(doc, "/Root/Host/" + sLabel + "/Total");
			if (nodeTotal != null) {
				mStrWireless.setTotal(getResultValue(nodeTotal));
			}

			int nOffset = 0;
			Node nodeOff = getNode(doc, "/Root/Host/" + sLabel + "/Offset");
			if (nodeOff != null) {
				nOffset = getResultValue(nodeOff);
				mStrWireless.setOffset(nOffset);
			}

			Node nodeLn = getNode(doc, "/Root/Host/" + sLabel + "/Ln");
			if (nodeLn != null) {
				int nLn = getResultValue(nodeLn);
				int nNum = nOffset + nLn;

				// Uses the same continuation rule as the other paged parsers: continue while
				// Offset plus Ln is still below Total.
				if (nNum < mStrWireless.getTotal()) {
					mStrWireless.setM_bReqContinue(true);
					mStrWireless.setOffset(nNum);
				} else {
					mStrWireless.setM_bReqContinue(false);
				}

				for (int i = 0; i < nLn; i++) {
					if (!bFlag) {
						Node nodeL = getNode(doc, "/Root/Host/" + sLabel + "/L"
								+ i);
						if (nodeL != null) {
							mStrWireless.getList().add(getResult(nodeL));
							mStrWireless.setM_numMaxLen(getResultMaxValue(nodeL));
							mStrWireless.setM_numMinLen(getResultMinValue(nodeL));
						}
					} else {
						NodeList nodeList = getNodeList(doc, "/Root/Host/"
								+ sLabel + "/L" + i);
						if (nodeList != null) {
							String mac = null;
							int num = 0;
							for (int j = 0; j < nodeList.getLength(); j++) {
								if (nodeList.item(j).getNodeName().equals("Num")) {
									num = getResultValue(nodeList.item(j));
								} else if (nodeList.item(j).getNodeName()
										.equals("Mac")) {
									mac = getResult(nodeList.item(j));
								}
							}
							mStrWireless.addWifiSwitch(mac, num);
						}
					}
				}
			}

			Node nodeErr = getNode(doc, "/Root/Host/"+sLabel+"/Err");
			if (nodeErr != null) {
				mStrWireless.setErrNo(XmlDevice.getResultValue(nodeErr));
			}
			return mStrWireless;
		}
		return null;

	}

	/*--/Root/Host/GetSwitchInfo--*/
	public static StructSettingSmart parseGetSwitchInfo(Document doc) {

		// Names arrive as hex text. A "GBA" tag decodes as GB2312 and records "GBK", "UTF" decodes
		// as UTF-8, and any other or missing tag falls back to GB2312. A missing name becomes an
		// empty string. Err goes through getErrNo, so an empty Err gives -1.
		Node node = getNode(doc, "/Root/Host/GetSwitchInfo");
		if (node != null) {
			StructSettingSmart mStrWireless = new StructSettingSmart();

			Node nodeTotal = getNode(doc, "/Root/Host/GetSwitchInfo/Total");
			if (nodeTotal != null) {
				mStrWireless.setTotal(getResultValue(nodeTotal));
			}

			int nOffset = 0;
			Node nodeOff = getNode(doc, "/Root/Host/GetSwitchInfo/Offset");
			if (nodeOff != null) {
				nOffset = getResultValue(nodeOff);
				mStrWireless.setOffset(nOffset);
			}

			Node nodeLn = getNode(doc, "/Root/Host/GetSwitchInfo/Ln");
			if (nodeLn != null) {
				int nLn = getResultValue(nodeLn);
				int nNum = nOffset + nLn;

				// Unlike most parsers here, a negative Offset plus Ln sum also stops the paging.
				if (nNum >= 0 && nNum < mStrWireless.getTotal()) {
					mStrWireless.setM_bReqContinue(true);
					mStrWireless.setOffset(nNum);
				} else {
					mStrWireless.setM_bReqContinue(false);
				}

				for (int i = 0; i < nLn; i++) {
					NodeList nodeList = getNodeList(doc,
							"/Root/Host/GetSwitchInfo/L" + i);
					if (nodeList != null) {
						String name = null;
						String openVoice = null;
						String closeVoice = null;
						int status = 0;
						int num = 0;

						String rST = null;
						for (int j = 0; j < nodeList.getLength(); j++) {
							if (nodeList.item(j).getNodeName().equals("Name")) {
								name = getResult(nodeList.item(j));
								mStrWireless.setNameMaxLen(getResultStrLen(nodeList.item(j)));
								rST = getValueFormatType(nodeList.item(j));
								if (name != null) {
									if (rST != null && rST.equals("GBA")) {
										name = StringUtil.HexStringToFormatCode(name, "GB2312");
										mStrWireless.setCodeFormat("GBK");
									} else if(rST != null && rST.equals("UTF")){
										name = StringUtil.HexStringToFormatCode(name, "UTF-8");
										mStrWireless.setCodeFormat("UTF-8");
									}else {
										name = StringUtil.HexStringToFormatCode(name, "GB2312");
										mStrWireless.setCodeFormat("GBK");
									}
								} else {
									name = "";
								}
							} else if (nodeList.item(j).getNodeName()
									.equals("Status")) {
								status = getResultValue(nodeList.item(j));
							} else if (nodeList.item(j).getNodeName()
									.equals("Open")) {
								openVoice = getResult(nodeList.item(j));
							} else if (nodeList.item(j).getNodeName()
									.equals("Close")) {
								closeVoice = getResult(nodeList.item(j));
							} else if (nodeList.item(j).getNodeName()
									.equals("Num")) {
								num = getResultValue(nodeList.item(j));
							}
						}

						mStrWireless.addSwitch(num, name, status, openVoice,
								closeVoice);
					}
				}
			}
			Node nodeErr = getNode(doc, "/Root/Host/GetSwitchInfo/Err");
			if (nodeErr != null) {
				mStrWireless.setErrNum(XmlDevice.getErrNo(nodeErr));
			}
			return mStrWireless;
		}
		return null;

	}

	/**
	 * 报文拼接
	 * 
	 * @param sSecondXml
	 * @param nPos
	 * @param sRegister
	 * @return
	 */
	public static byte[] SetWireless(String sSecondXml, int nPos,
			String sRegister) {
		// Register
		if(sSecondXml == null){
			return null;
		}
		try {
			Document doc = getDocument();
			String sSetXml = "/Root/Host/" + sSecondXml;
			XmlDevice.setXmlNodeValue(doc, sSetXml + "/Pos", "S32,1,1" + "|"
					+ nPos);
			if (sRegister != null) {
				XmlDevice.setXmlNodeValue(doc, sSetXml + "/Code",
						"STR," + sRegister.length() + "|" + sRegister);
			}
			XmlDevice.setXmlNodeEmpty(doc, sSetXml + "/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String str = getXml(source);

			byte[] sendBuff = str.getBytes("UTF8");
			return sendBuff;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析设置设备通用
	 * 
	 * @param doc
	 */
	public static boolean parseSetSuccess(Document doc, String sSecondXml) {
		// Returns true only when the section's Err exists and parses to 0.
		Node node = getNode(doc, "/Root/Host/" + sSecondXml + "/Err");
		if (node != null) {
			if (getResultValue(node) == 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 列表请求报文
	 * 
	 * @return
	 */
	public static byte[] getList(int offset, String sXml) {

		try {
			// Sends empty Total, Ln and Err with the requested Offset. A paged parser's
			// continuation flag and stored offset supply the next offset to pass in.
			Document doc = getDocument();

			setXmlNodeEmpty(doc, "/Root/Host/" + sXml + "/Total");
			setXmlNodeValue(doc, "/Root/Host/" + sXml + "/Offset", "S32,0,0|"
					+ offset);
			setXmlNodeEmpty(doc, "/Root/Host/" + sXml + "/Ln");

			setXmlNodeEmpty(doc, "/Root/Host/" + sXml + "/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	public static byte[] getList(int offset,String sRootXml,String sSecondXml,int nLabelNameRes){
		try {
			Document doc = getDocument();
			
			Context context = MaApplication.getContext();
			// The resource labels are emitted first, then Total, Offset, Ln and Err. If the array
			// already names Offset, that empty element is reused, and setXmlNodeValue then adds no
			// offset text, because it writes only into newly created leaves.
			String[] sLabelArr = context.getResources().getStringArray(nLabelNameRes);
			
			
			for (int i = 0; i < sLabelArr.length; i++) {
				setXmlNodeEmpty(doc, "/Root/" + sRootXml + "/" + sSecondXml + "/" + sLabelArr[i]);
			}
			
			setXmlNodeEmpty(doc, "/Root/" + sRootXml + "/" + sSecondXml	+ "/Total");
			setXmlNodeValue(doc, "/Root/" + sRootXml + "/" + sSecondXml	+ "/Offset", "S32,0,0|" + offset);
			setXmlNodeEmpty(doc, "/Root/" + sRootXml + "/" + sSecondXml	+ "/Ln");
			setXmlNodeEmpty(doc, "/Root/" + sRootXml + "/" + sSecondXml	+ "/Err");
			
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	

	/**
	 * 解析列表类的内容
	 * 
	 * @param doc
	 * @param sXML
	 * @return
	 */
	public static StructSettingListString parseGetListType(Document doc,
			String sXML) {
		// Returns null for a null or empty section name, or when the section is absent. Each L
		// entry contributes its value after "|", or null when the entry is missing.
		StructSettingListString result = null;
		if (sXML == null || sXML.length() == 0) {
			return result;
		}
		Node node = getNode(doc, "/Root/Host/" + sXML);
		if (node != null) {
			result = new StructSettingListString();

			Node nodeTotal = getNode(doc, "/Root/Host/" + sXML + "/Total");
			if (nodeTotal != null) {
				result.setTotal(getResultValue(nodeTotal));
			}
			Node nodeOff = getNode(doc, "/Root/Host/" + sXML + "/Offset");
			int nOffset = 0;
			if (nodeOff != null) {
				nOffset = getResultValue(nodeOff);
				result.setOffset(nOffset);
			}
			Node nodeLn = getNode(doc, "/Root/Host/" + sXML + "/Ln");
			if (nodeLn != null) {
				int nLn = getResultValue(nodeLn);
				int nNum = nOffset + nLn;
				if (nNum < result.getTotal()) {
					result.setM_bReqContinue(true);
					result.setOffset(nNum);
				} else {
					result.setM_bReqContinue(false);
				}

				for (int i = 0; i < nLn; i++) {
					Node nodeL = getNode(doc, "/Root/Host/" + sXML + "/L" + i);
					String val = getResult(nodeL);
					result.getM_list().add(val);
				}
			}

			Node nodeErr = getNode(doc, "/Root/Host/" + sXML + "/Err");
			if (nodeErr != null) {
				result.setErrNum(XmlDevice.getErrNo(nodeErr));
			}

		}

		return result;
	}

	/**
	 * 解析报警防区
	 * 
	 * @param doc
	 * @return
	 */
	public static StructSettingZoneArea parseGetZone(Document doc) {
		// Positions are 1-based from the page start, so Offset 8 and i 0 give Pos 9. nPos is
		// assigned inside the inner loop, so an entry without children is added with position 0.
		// Names decode as in parseGetSwitchInfo, except that a missing name stays null.
		String tagZx = "/Root/Host/GetZone";
		Node node = getNode(doc, tagZx);
		if (node != null) {
			StructSettingZoneArea mStrZone = new StructSettingZoneArea();

			String tagZxPara = "/Root/Host/GetZone";
			Node nodeTotal = getNode(doc, tagZxPara + "/Total");
			if (nodeTotal != null) {
				mStrZone.setTotal(getResultValue(nodeTotal));
			}
			int nOffset = 0;
			Node nodeOff = getNode(doc, tagZxPara + "/Offset");
			if (nodeOff != null) {
				nOffset = getResultValue(nodeOff);
				mStrZone.setOffset(nOffset);
			}
			Node nodeLn = getNode(doc, tagZxPara + "/Ln");
			if (nodeLn != null) {
				int nLn = getResultValue(nodeLn);
				int nNum = nOffset + nLn;

				if (nNum < mStrZone.getTotal()) {
					mStrZone.setM_bReqContinue(true);
					mStrZone.setOffset(nNum);
				} else {
					mStrZone.setM_bReqContinue(false);
				}
				for (int i = 0; i < nLn; i++) {
					NodeList nodeList = getNodeList(doc, tagZxPara + "/L" + i);
					int nPos = 0;
					int nType = 0;
					int nVoice = 0;
					String name = null;
					for (int j = 0; j < nodeList.getLength(); j++) {
						nPos = nOffset + i + 1;
						if (nodeList.item(j).getNodeName().equals("Type")) {
							nType = getResultValue(nodeList.item(j));
						} else if (nodeList.item(j).getNodeName()
								.equals("Voice")) {
							nVoice = getResultValue(nodeList.item(j));
						} else if (nodeList.item(j).getNodeName().equals("Name")) {
							String sName = getResult(nodeList.item(j));
							mStrZone.setM_nameMaxLen(getResultStrLen(
									nodeList.item(j)));
							String rST = getValueFormatType(nodeList.item(j));
							if (sName != null) {
								if (rST != null && rST.equals("GBA")) {
									name = StringUtil.HexStringToFormatCode(sName, "GB2312");
									mStrZone.setCodeFormat("GBK");
								} else if(rST != null && rST.equals("UTF")){
									name = StringUtil.HexStringToFormatCode(sName, "UTF-8");
									mStrZone.setCodeFormat("UTF-8");
								}else {
									name = StringUtil.HexStringToFormatCode(sName, "GB2312");
									mStrZone.setCodeFormat("GBK");
								}
							} else {
								name = null;
							}
						}
					}
					mStrZone.addZoneArea(nPos, nType, nVoice, name);
				}
			}

			Node nodeErr = getNode(doc, tagZx + "/Err");
			if (nodeErr != null) {
				mStrZone.setErrNum(XmlDevice.getErrNo(nodeErr));
			}
			return mStrZone;
		}
		return null;
	}

	/**
	 * 设置防区的信息(编辑)
	 * 
	 * @param nPos
	 *            位置/编号
	 * @param nType
	 *            防区类型
	 * @param nVoice
	 *            是否发出声音
	 * @param name
	 * @param charset
	 * @return
	 */
	public static byte[] SetZoneArea(int nPos, int nType, int nVoice,
			String name, String charset) {
		try {
			// The name is converted to hex text in the given charset, and the STR length declares
			// that hex text's length, not the character count. Type and Voice use "TYP,NONE,|"
			// before the value. Name is sent only when both name and charset are given.
			Document doc = getDocument();
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetZone/Pos", "S32,1,1"
					+ "|" + nPos);
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetZone/Type", "TYP,NONE,"
					+ "|" + nType);

			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetZone/Voice",
					"TYP,NONE,|" + nVoice);
			if (name != null && charset != null) {
				name = StringUtil.toCodeFormatHexStr(name, charset);
				XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetZone/Name",
						"STR," + name.length() + "|" + name);
			}
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/SetZone/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String str = getXml(source);

			byte[] sendBuff = str.getBytes("UTF8");
			return sendBuff;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析保安列表
	 * 
	 * @param doc
	 * @return
	 */
	public static StructSettingRfid parseGetRfid(Document doc) {
		// Code is kept as the text after "|" together with its maximum length. Msg is hex text
		// that is decoded with the same charset rule as zone names.
		String tagZx = "/Root/Host/GetRfid";
		Node node = getNode(doc, tagZx);
		if (node != null) {
			StructSettingRfid mStrRfid = new StructSettingRfid();
			String tagZxPara = "/Root/Host/GetRfid";

			Node nodeTotal = getNode(doc, tagZxPara + "/Total");
			if (nodeTotal != null) {
				mStrRfid.setTotal(getResultValue(nodeTotal));
			}
			int nOffset = 0;
			Node nodeOff = getNode(doc, tagZxPara + "/Offset");
			if (nodeOff != null) {
				nOffset = getResultValue(nodeOff);
				mStrRfid.setOffset(nOffset);
			}
			Node nodeLn = getNode(doc, tagZxPara + "/Ln");
			if (nodeLn != null) {
				int nLn = getResultValue(nodeLn);
				int nNum = nOffset + nLn;

				if (nNum < mStrRfid.getTotal()) {
					mStrRfid.setM_bReqContinue(true);
					mStrRfid.setOffset(nNum);
				} else {
					mStrRfid.setM_bReqContinue(false);
				}

				for (int i = 0; i < nLn; i++) {
					NodeList nodeList = getNodeList(doc, tagZxPara + "/L" + i);
					int nType = 0;
					String name = null;
					String code = null;
					for (int j = 0; j < nodeList.getLength(); j++) {
						if (nodeList.item(j).getNodeName().equals("Type")) {
							nType = getResultValue(nodeList.item(j));
						} else if (nodeList.item(j).getNodeName().equals("Code")) {
							code = getResult(nodeList.item(j));
							mStrRfid.setCodeMaxLen(getResultStrLen(nodeList.item(j)));
						} else if (nodeList.item(j).getNodeName().equals("Msg")) {
							String sName = getResult(nodeList.item(j));
							mStrRfid.setMsgMaxLen(getResultStrLen(
									nodeList.item(j)));
							String rST = getValueFormatType(nodeList.item(j));
							if (sName != null) {
								if (rST != null && rST.equals("GBA")) {
									name = StringUtil.HexStringToFormatCode(sName, "GB2312");
									mStrRfid.setCodeFormat("GBK");
								} else if(rST != null && rST.equals("UTF")){
									name = StringUtil.HexStringToFormatCode(sName, "UTF-8");
									mStrRfid.setCodeFormat("UTF-8");
								}else {
									name = StringUtil.HexStringToFormatCode(sName, "GB2312");
									mStrRfid.setCodeFormat("GBK");
								}

							} else {
								name = null;
							}
						}
					}
					mStrRfid.addRfid(nType, code, name);
				}
			}

			Node nodeErr = getNode(doc, tagZx + "/Err");
			if (nodeErr != null) {
				mStrRfid.setErrNum(XmlDevice.getErrNo(nodeErr));
			}
			return mStrRfid;
		}
		return null;
	}

	/**
	 * 设置保安
	 * 
	 * @param nPos
	 * @param strCode
	 * @param nType
	 * @param name
	 * @param charset
	 * @return
	 */
	public static byte[] SetRfid(int nPos, String strCode, int nType,
			String name, String charset) {
		try {
			// The paths here use the static tagZx field, "/Root/Host/SetRfid", declared after this
			// method. Msg is hex-encoded with charset before its length is taken.
			Document doc = getDocument();

			String strXml = tagZx + "/Pos";
			XmlDevice.setXmlNodeValue(doc, strXml, "S32,1,1" + "|" + nPos);

			if (strCode != null) {
				strXml = tagZx + "/Code";
				XmlDevice.setXmlNodeValue(doc, strXml, "STR," + strCode.length()
						+ "|" + strCode);
			}
			strXml = tagZx + "/Type";
			XmlDevice.setXmlNodeValue(doc, strXml, "S32,1,1" + "|" + nType);

			if (name != null) {
				strXml = tagZx + "/Msg";
				name = StringUtil.toCodeFormatHexStr(name, charset);
				XmlDevice.setXmlNodeValue(doc, strXml, "STR," + name.length()
						+ "|" + name);
			}
			XmlDevice.setXmlNodeEmpty(doc, tagZx + "/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String str = getXml(source);

			byte[] sendBuff = str.getBytes("UTF8");
			return sendBuff;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	 /**
	  * SetRfid is the only method that reads this field; the parsers and SetTimeDefense declare a
	  * local tagZx that shadows it.
	  */
	 private static String tagZx = "/Root/Host/SetRfid";

	/**
	 * 解析系统事件
	 * 
	 * @param doc
	 */
	public static StructLogEvent parseGetLogEvent(Document doc) {
		// Only entries with exactly three children are added, so an entry with an extra or missing
		// child is dropped. Err is read with getResultValue rather than getErrNo.
		String tagZx = "/Root/Host/GetLog";
		Node node = getNode(doc, tagZx);
		if (node != null) {
			StructLogEvent mStrLog = new StructLogEvent();
			String tagZxPara = "/Root/Host/GetLog";
			Node nodeTotal = getNode(doc, tagZxPara + "/Total");
			if (nodeTotal != null)
				mStrLog.setTotal(getResultValue(nodeTotal));

			int nOffset = 0;
			Node nodeOff = getNode(doc, tagZxPara + "/Offset");
			if (nodeOff != null) {
				nOffset = getResultValue(nodeOff);
				mStrLog.setOffset(nOffset);
			}

			Node nodeLn = getNode(doc, tagZxPara + "/Ln");
			if (nodeLn != null) {
				int nLn = getResultValue(nodeLn);
				int nNum = nOffset + nLn;

				if (nNum >= 0 && nNum < mStrLog.getTotal()) {
					mStrLog.set_bReqContinue(true);
					mStrLog.setOffset(nNum);
				} else {
					mStrLog.set_bReqContinue(false);
				}

				for (int i = 0; i < nLn; i++) {
					NodeList nodeList = getNodeList(doc, tagZxPara + "/L" + i);
					if (nodeList != null && nodeList.getLength() == 3) {
						String timeStr = null;
						String event = null;
						int nArea = 0;

						for (int j = 0; j < nodeList.getLength(); j++) {
							if (nodeList.item(j).getNodeName().equals("Time")) {
								timeStr = getResult(nodeList.item(j));
							} else if (nodeList.item(j).getNodeName()
									.equals("Area")) {
								nArea = getResultValue(nodeList.item(j));
							} else if (nodeList.item(j).getNodeName()
									.equals("Event")) {
								event = getResult(nodeList.item(j));
							}
						}
						mStrLog.addLog(timeStr, nArea, event);

					}
				}
			}

			Node nodeErr = getNode(doc, tagZx + "/Err");
			if (nodeErr != null) {
				mStrLog.setErrNum(XmlDevice.getResultValue(nodeErr));
			}
			return mStrLog;
		}

		return null;
	}
	
	

	public static byte[] getSendby(String strCid) {
		// 获取记录
		try {
			// Labels come from the GetSendbyLabel array. Cid gets a value only when strCid is
			// given, and every other label, including Cid without a value, goes out empty.
			Context context = MaApplication.getContext();
			String[] sLabelArr = context.getResources().getStringArray(
					R.array.GetSendbyLabel);
			Document doc = getDocument();
			for (int i = 0; i < sLabelArr.length; i++) {
				if (sLabelArr[i].equals("Cid") && strCid != null) {
					XmlDevice.setXmlNodeValue(doc, "/Root/Host/GetSendby/" + sLabelArr[i], "STR" + ","
							+ strCid.length() + "|" + strCid);
				} else {
					XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/GetSendby/"+ sLabelArr[i]);
				}
			}
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/GetSendby/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 获取定时布撤防
	public static StructSettingTimeDefense parseGetTimeDefense(Document doc) {
		// Each entry contributes its Def and Undef strings after "|". An entry that lacks one of
		// them passes null for it to addTimeDefense.
		String tagZx = "/Root/Host/GetDefense";
		Node node = getNode(doc, tagZx);// /Root/Host/GetDefense
		if (node != null) {
			StructSettingTimeDefense mTime = new StructSettingTimeDefense();
			String tagZxPara = "/Root/Host/GetDefense";

			Node nodeTotal = getNode(doc, tagZxPara + "/Total");
			int nTotal = -1;
			if (nodeTotal != null) {
				nTotal = getResultValue(nodeTotal);
				mTime.setTotal(nTotal);
			}

			int nOffset = 0;
			Node nodeOff = getNode(doc, tagZxPara + "/Offset");
			if (nodeOff != null) {
				nOffset = getResultValue(nodeOff);
				mTime.setOffset(nOffset);
			}
			Node nodeLn = getNode(doc, tagZxPara + "/Ln");
			if (nodeLn != null) {
				int nLn = getResultValue(nodeLn);
				int nNum = nOffset + nLn;
				if (nNum < mTime.getTotal()) {
					mTime.setM_bReqContinue(true);
					mTime.setOffset(nNum);
				} else {
					mTime.setM_bReqContinue(false);
				}

				for (int i = 0; i < nLn; i++) {
					NodeList nodeList = getNodeList(doc, tagZxPara + "/L" + i);
					String defense = null;
					String undefense = null;
					for (int j = 0; j < nodeList.getLength(); j++) {
						if (nodeList.item(j).getNodeName().equals("Def")) {
							defense = getResult(nodeList.item(j));
						} else if (nodeList.item(j).getNodeName()
								.equals("Undef")) {
							undefense = getResult(nodeList.item(j));
						}
					}
					mTime.addTimeDefense(defense, undefense);
				}
			}

			Node nodeErr = getNode(doc, tagZx + "/Err");
			if (nodeErr != null) {
				mTime.setErrNo(XmlDevice.getResultValue(nodeErr));
			}
			return mTime;
		}
		return null;
	}

	// /Root/Host/SetDefense
	/**
	 * 定时布撤防的编辑保存
	 * 
	 * @param nPos
	 * @param defense
	 * @param undefense
	 * @return
	 */
	public static byte[] SetTimeDefense(int nPos, String defense,
			String undefense) {
		try {
			Document doc = getDocument();
			String str;
			// This local variable shadows the static field of the same name for this method.
			String tagZx = "/Root/Host/SetDefense";
			String strXml = tagZx + "/Pos";
			XmlDevice.setXmlNodeValue(doc, strXml, "S32,1,1" + "|" + nPos);

			if (defense != null) {
				strXml = tagZx + "/Def";
				// Def and Undef declare their character counts, for example "08:00" becomes
				// "STR,5|08:00".
				defense = "STR," + defense.length() + "|" + defense;
				XmlDevice.setXmlNodeValue(doc, strXml, defense);
			}
			if (undefense != null) {
				strXml = tagZx + "/Undef";
				undefense = "STR," + undefense.length() + "|" + undefense;
				XmlDevice.setXmlNodeValue(doc, strXml, undefense);
			}

			XmlDevice.setXmlNodeEmpty(doc, tagZx + "/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			str = getXml(source);
			byte[] sendBuff = str.getBytes("UTF8");
			return sendBuff;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析防区组列表
	 * 
	 * @param doc
	 * @return
	 */
	/*
	 * 	/Root/Host/GetOverlapZone/Total
		/Root/Host/GetOverlapZone/Offset
		/Root/Host/GetOverlapZone/Ln
		/Root/Host/GetOverlapZone/L%d
		/Root/Host/GetOverlapZone/L0/Pos
		/Root/Host/GetOverlapZone/L0/Zone1
		/Root/Host/GetOverlapZone/L0/Zone2
		/Root/Host/GetOverlapZone/L0/Time
		/Root/Host/GetOverlapZone/Err
	 */
	public static StructMutilList paraZoneGroupList(Document doc) {
		// Each L entry becomes a map from child name to raw text, prefix included, through
		// parseNodeList. The list is set only when Ln is present, and Err is not read here.
		StructMutilList mData = new StructMutilList();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Node nodeTotal = getNode(doc, "/Root/Host/GetOverlapZone/Total");
		if(nodeTotal != null){
			int total = getResultValue(nodeTotal);
			mData.setTotal(total);
		}
		Node nodeOffset = getNode(doc, "/Root/Host/GetOverlapZone/Offset");
		if(nodeOffset != null){
			int offset = getResultValue(nodeOffset);
			mData.setOffset(offset);
		}
		Node nodeLn = getNode(doc,"/Root/Host/GetOverlapZone/Ln");
		if(nodeLn != null){
			int nLn = getResultValue(nodeLn);
			for(int i=0;i < nLn;i++){
				NodeList nodeList = getNodeList(doc,"/Root/Host/GetOverlapZone/L"+i);
				HashMap<String, String> mapListZone = XmlDevice.parseNodeList(nodeList);
				list.add(mapListZone);
			}
			mData.setList(list);
		}
		return mData;
	}

	/**
	 * 作用:设置防区组
	 * @param nPos
	 * @param nZone1
	 * @param nZone2
	 * @param nMod
	 * @return
	 */
	/*
	 *  <Set>
			<Pos></Pos>
			<Zone1></Zone1>
			<Zone2></Zone2>
			<Time></Time>
		</Set>
	 */
	public static byte[] setZoneGroup(int nPos, int nZone1, int nZone2,
			int nMod) {
		try {
			Document doc = getDocument();
			// All four fields use fixed bounds 1,1, and the Time element carries nMod.
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetOverlapZone/Pos",
					"S32,1,1" + "|" + nPos);
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetOverlapZone/Zone1",
					"S32,1,1" + "|" + nZone1);
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetOverlapZone/Zone2",
					"S32,1,1" + "|" + nZone2);
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetOverlapZone/Time",
					"S32,1,1" + "|" + nMod);

			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/SetOverlapZone/Err");

			DOMSource source = new DOMSource(doc.getDocumentElement());
			String str = getXml(source);

			byte[] sendBuff = str.getBytes("UTF8");
			return sendBuff;
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// for smart_switch
	public static byte[] setSwitchInfo(int pos, String sName,
			String charset, String sOpenVoice, String sCloseVoice) {
		try {
			Document doc = getDocument();
			// The name is hex-encoded in charset before its length is taken. Open and Close
			// declare their character counts and are sent only when non-null.
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetSwitchInfo/Pos", "S32,1,1"
					+ "|" + pos);
			if (sName != null) {
				sName = StringUtil.toCodeFormatHexStr(sName, charset);
				XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetSwitchInfo/Name",
						"STR," + sName.length() + "|" + sName);
			}
			if (sOpenVoice != null) {
				XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetSwitchInfo/Open",
						"STR," + sOpenVoice.length() + "|" + sOpenVoice);
			}
			if (sCloseVoice != null) {
				XmlDevice.setXmlNodeValue(doc, "/Root/Host/SetSwitchInfo/Close",
						"STR," + sCloseVoice.length() + "|" + sCloseVoice);
			}
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/SetSwitchInfo/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);

			byte[] sendBuff = strXml.getBytes("UTF8");
			return sendBuff;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// for smart_switch
	public static byte[] setOpSwitch(int pos, String sEn) {
		try {
			Document doc = getDocument();
			// En is appended raw after "BOL|", as in setByway.
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/OpSwitch/Pos", "S32,1,1"
					+ "|" + pos);
			XmlDevice.setXmlNodeValue(doc, "/Root/Host/OpSwitch/En", "BOL|"
					+ sEn);
			XmlDevice.setXmlNodeEmpty(doc, "/Root/Host/OpSwitch/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			byte[] sendBuff = strXml.getBytes("UTF8");
			return sendBuff;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static StructSettingPosSuccess parseSetOpSwitch(Document doc) {

		// Returns null when OpSwitch is absent. Pos, Status and Err are each copied only if
		// present.
		Node OpSwitch = getNode(doc, "/Root/Host/OpSwitch");
		if (OpSwitch != null) {
			StructSettingPosSuccess result = new StructSettingPosSuccess();
			Node n_Pos = getNode(doc, "/Root/Host/OpSwitch/Pos");
			if (n_Pos != null) {
				result.setPosition(getResultValue(n_Pos));
			}
			Node nStatus = getNode(doc, "/Root/Host/OpSwitch/Status");
			if (nStatus != null) {
				result.setStatus(getResultValue(nStatus));
			}
			Node nErr = getNode(doc, "/Root/Host/OpSwitch/Err");
			if (nErr != null) {
				result.setErrNo(getResultValue(nErr));

			}
			return result;
		}
		return null;
	}
	
	/*--------------------------------*/
	/* for Fsk wireless 101/102 */
	public static byte[] getWirelessStudy() {
		try {
			// The request holds nothing but an empty Err under WlsStudy; parseWlsStudy reads the
			// reply.
			Document doc = getDocument();
			setXmlNodeEmpty(doc, "/Root/Host/WlsStudy/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static byte[] startFskWirelessStudy(boolean bFlag) {
		try {
			Document doc = getDocument();
			// bFlag is sent as "BOL|T" or "BOL|F".
			setXmlNodeValue(doc, "/Root/Host/FskStudy/Study", "BOL" + "|" + ((bFlag) ? "T" : "F"));
			setXmlNodeEmpty(doc, "/Root/Host/FskStudy/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static byte[] deleteFskWirelessDev(int nNum) {
		try {
			Document doc = getDocument();
			// The device number is sent with bounds 0 to 99.
			setXmlNodeValue(doc, "/Root/Host/DelWlsDev/Num", "S32,0,99|" + nNum);
			setXmlNodeEmpty(doc, "/Root/Host/DelWlsDev/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// get status of a single device(101/102).
	public static byte[] getFskSingleDevStatus(int nNum) {

		try {
			Document doc = getDocument();
			// Bat, Tamp and Status go out empty alongside the number, for the reply to fill.
			setXmlNodeValue(doc, "/Root/Host/GetWlsStatus/Num", "S32,0,99|" + nNum);
			
			setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Bat");
			setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Tamp");
			setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Status");
			setXmlNodeEmpty(doc, "/Root/Host/GetWlsStatus/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}
		
	public static StructSettingWirelessAutoCode parseWlsStudy(Document doc) {
		// Returns null when WlsStudy is absent. Code is copied together with its declared maximum
		// length.
		String sDevLabel = "/Root/Host/WlsStudy";
		Node node = getNode(doc, sDevLabel);
		if (node != null) {
			StructSettingWirelessAutoCode mWirelessSetMing = new StructSettingWirelessAutoCode();
			Node nodeType = getNode(doc, sDevLabel + "/Type");
			if (nodeType != null){
				int nType = getResultValue(nodeType);
				mWirelessSetMing.setType(nType);
			}
			
			Node nodeNum = getNode(doc, sDevLabel + "/Num");
			if (nodeNum != null) {
				int nNum = getResultValue(nodeNum);
				mWirelessSetMing.setPosition(nNum);
			}
			
			Node nodeCode = getNode(doc, sDevLabel + "/Code");
			if (nodeCode != null) {
				mWirelessSetMing.setCode(getResult(nodeCode));
				mWirelessSetMing.setCodeMaxLen(getResultStrLen(nodeCode));
			}

			Node nodeErr = getNode(doc, sDevLabel + "/Err");
			if (nodeErr != null)
				mWirelessSetMing.setErrNo(getResultValue(nodeErr));
			
			return mWirelessSetMing;
		}
		return null;
	}
	
	public static StructSettingWirelessAutoCode parseFskWlsStudy(Document doc) {
		// Err counts as success only for the literal "00". Any other value, an empty Err or a
		// missing Err gives -1.
		String sDevLabel = "/Root/Host/FskStudy";
		Node node = getNode(doc, sDevLabel);
		if (node != null) {
			StructSettingWirelessAutoCode mWirelessSet = new StructSettingWirelessAutoCode();
			
			Node nodeStatus = getNode(doc, sDevLabel + "/Status");
			if (nodeStatus != null) {
				mWirelessSet.setStatus(getResultValue(nodeStatus));
			}
			
			Node nodeType = getNode(doc, sDevLabel + "/Type");
			if (nodeType != null){
				int nType = getResultValue(nodeType);
				mWirelessSet.setType(nType);
			}
			
			Node nodeNum = getNode(doc, sDevLabel + "/Num");
			if (nodeNum != null) {
				int nNum = getResultValue(nodeNum);
				mWirelessSet.setPosition(nNum);
			}
			
			Node nodeCode = getNode(doc, sDevLabel + "/Code");
			if (nodeCode != null) {
				mWirelessSet.setCode(getResult(nodeCode));
				mWirelessSet.setCodeMaxLen(getResultStrLen(nodeCode));
			}

			Node nodeErr = getNode(doc, sDevLabel + "/Err");
			if (nodeErr != null && getResult(nodeErr) != null
					&& getResult(nodeErr).equals("00")) {
				mWirelessSet.setErrNo(0);
			} else {
				mWirelessSet.setErrNo(-1);
			}
			return mWirelessSet;
		}
		return null;
	}
	
	public static byte[] setWirelessSave(StructSettingWirelessAutoCode mWireless) {
		try {
			Document doc = getDocument();
			String sWirelessSave = "/Root/Host/WlsSave";

			// Type uses "TYP,NO|" before the value and Num uses fixed bounds 1,1. Code declares
			// its character count and is left out when null.
			setXmlNodeValue(doc, sWirelessSave + "/Type", "TYP,NO|" + mWireless.getType());
			setXmlNodeValue(doc, sWirelessSave + "/Num", "S32,1,1|" + mWireless.getPosition());
			
			if(mWireless.getCode() != null) {
				setXmlNodeValue(doc, sWirelessSave + "/Code", "STR," + mWireless.getCode().length() + "|" + mWireless.getCode());
			}
			
			setXmlNodeEmpty(doc, sWirelessSave + "/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static StructFskWirelessDev parseFskWirelessDevList (Document doc) {
		// An entry without a Num child is added with number -1, and one without Type gets 0. Err
		// is kept as the string after "|".
		String sLabel = "/Root/Host/GetWlsList";
		Node node = getNode(doc, sLabel);
		if(node != null){
			StructFskWirelessDev mFskList = new StructFskWirelessDev();
			int nTotal = -1;
			Node nodeTotal = getNode(doc, sLabel + "/Total");
			if(nodeTotal != null){
				nTotal = getResultValue(nodeTotal);
				mFskList.setS32total(nTotal);
			}
			
			int nOffset = 0;
			Node nodeOff = getNode(doc, sLabel + "/Offset");
			if(nodeOff != null){
				nOffset = getResultValue(nodeOff);
				mFskList.setS32ReqOffset(nOffset);
			}
			
			Node nodeLn = getNode(doc, sLabel + "/Ln");
			if(nodeLn != null){
				int nLn = getResultValue(nodeLn);
				int nNum = nOffset + nLn;
				if (nNum < mFskList.getS32total()) {
					mFskList.setbReqContinue(true);
					mFskList.setS32ReqOffset(nNum);
				} else {
					mFskList.setbReqContinue(false);
				}

				for (int i = 0; i < nLn; i++) {
					NodeList nodeList = getNodeList(doc, sLabel + "/L" + i);
					String code  = null;
					int nType = 0;
					int nNumFsk = -1;
					for (int j = 0; j < nodeList.getLength(); j++) {
						if(nodeList.item(j).getNodeName().equals("Num")){
							nNumFsk = getResultValue(nodeList.item(j));
						}else if(nodeList.item(j).getNodeName().equals("Code")){
							code = getResult(nodeList.item(j));
						} else if(nodeList.item(j).getNodeName().equals("Type")) {
							nType = getResultValue(nodeList.item(j));
						}
					}
					mFskList.addFskWirelessDev(nType, code, nNumFsk);
				}
			}
			Node nodeErr = getNode(doc, sLabel + "/Err");
			if(nodeErr != null){
				mFskList.setStrErrNo(getResult(nodeErr));
			}
			return mFskList;
		}
		return null;
	}
	
	public static int parseErrNo(Document doc, String sFirstName, String sSecordName) {
		// Returns 0 when the section or its Err element is absent, the same value as a numeric 0.
		Node result = getNode(doc, "/Root/" + sFirstName + "/" + sSecordName);
		int nErr = 0;
		if (result != null) {
			Node nodeErr = getNode(doc, "/Root/" + sFirstName + "/"
					+ sSecordName + "/Err");
			if (nodeErr != null) {
				nErr = getResultValue(nodeErr);
			}
		}
		return nErr;
	}
	
	/**
	 * 智能开关设置开关状态
	 * @return
	 */
	public static byte[] setSmartSwitchStatus(String sEn){
		try {
			Document doc = getDocument();
			// This message has no Err element. The switch state is appended raw after "BOL|".
			setXmlNodeValue(doc, "/Root/Plug/SetSta", "BOL|" + sEn);
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static byte[] getSmartSwitchStatus(){
		try {
			Document doc = getDocument();
			// The only element is an empty GetSta under Plug.
			setXmlNodeEmpty(doc, "/Root/Plug/GetSta");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static byte[] reqRebootHost() {
		try {
			Document doc = getDocument();
			// Ret is always sent as "BOL|T", followed by an empty Err.
			setXmlNodeValue(doc, "/Root/Host/Reset/Ret", "BOL|T");
			setXmlNodeEmpty(doc, "/Root/Host/Reset/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static byte [] scanWirelessSwitch(){
		try {
			Document doc = getDocument();
			// The request holds only an empty Err under SwScan.
			setXmlNodeEmpty(doc, "/Root/Host/SwScan/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// ---------------
	public static boolean parseBoolVal(Document doc,String sLabel){
		// sLabel is relative to Root, for example "Plug/GetSta". A missing element gives false.
		boolean bResult = false;
		Node nodeX = getNode(doc, "/Root/"+sLabel);
		if (nodeX != null) {
			bResult = getResultBoolValue(nodeX);
		}
		return bResult;
	}
	
	
	// 第三标签
	public static HashMap<String, String> paraThrid(Document doc) {
		// Walks Root, then its first child (for example Host), then that element's first child
		// (for example GetTel). It maps each of that element's children to raw text. It assumes
		// these first children are elements, and duplicate child names keep the last value.
		HashMap<String, String> list = new HashMap<String, String>();
		Element xDocElement = doc.getDocumentElement();
		Node xRootNode = xDocElement.getChildNodes().item(0);
		Node xSecondNode = xRootNode.getFirstChild();
		NodeList xThridNodes = xSecondNode.getChildNodes();
		for (int i = 0; i < xThridNodes.getLength(); i++) {
			Node xNode = xThridNodes.item(i);
			String strlabel = xNode.getNodeName();
			
				String strVal = null;
				if (xNode.getFirstChild() != null) {
					strVal = xNode.getFirstChild().getNodeValue();
				}
				list.put(strlabel, strVal);
			
		}
		return list;
	}
	
	
	/**
	 * 解析nodeList类型
	 * @param nodeList
	 * @return
	 */
	public static HashMap<String,String> parseNodeList(NodeList nodeList){
		// Maps child names to raw text, prefix included. Children without text map to null, and
		// later duplicates overwrite earlier ones.
		HashMap<String,String> mapData = new HashMap<String, String>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			String strlabel = nodeList.item(i).getNodeName();
			String strVal = null;
			if (nodeList.item(i).getFirstChild() != null) {
				strVal = nodeList.item(i).getFirstChild().getNodeValue();
			}
			mapData.put(strlabel, strVal);
		}
		return mapData;
	}

	public static String getLabelResult(Object node) {
		if (node == null) {
			return null;
		}
		// The branch is chosen by the runtime simple class name. A DOM element whose
		// implementation class is named ElementImpl, or a String, is handled; any other type
		// returns null.
		String classSimpleName = node.getClass().getSimpleName();
		if (classSimpleName.equals("ElementImpl")) {
			return getStrResult(((Node) node).getFirstChild().getNodeValue());
		} else if (classSimpleName.equals("String")) {
			return getStrResult((String) node);
		}
		return null;
	}

	public static String getStrResult(String nodeStr) {
		// Applies the same rule as getResult to a raw string: exactly one "|" with a non-empty
		// value after it. nodeStr must not be null.
		String[] array = nodeStr.split("\\|");
		if (array.length == 2)
			return array[1];
		return null;
	}

	/**
	 * 比较Err的值是否为success，是successTrue，不是successFalse
	 * 
	 * @param doc
	 * @param sFirstName
	 * @param sSecordName
	 * @return
	 */
	public static boolean parseSetIsSuccess(Document doc,  String sFirstName,
			String sSecordName) {
		// Success requires the literal text "00", so "0" returns false here even though
		// parseSetSuccess would accept it.
		Node result = getNode(doc, "/Root/" + sFirstName + "/" + sSecordName + "/Err");
		if (result != null && getResult(result) != null
				&& getResult(result).equals("00")) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 通用获取请求报文
	 * @param sRootXmlLabel
	 * @param sSecondXmlLabel
	 * @param nRes
	 * @return
	 */
	public static byte[] reqSimpleGet(String sRootXmlLabel,
			String sSecondXmlLabel, int nRes) {

		try {
			// Each label in the array resource goes out as an empty element under
			// /Root/sRootXmlLabel/sSecondXmlLabel, followed by Err.
			Context context = MaApplication.getContext();
			String[] sLabelArr = context.getResources().getStringArray(
					nRes);
			Document doc = getDocument();
			for (int i = 0; i < sLabelArr.length; i++) {
				XmlDevice.setXmlNodeEmpty(doc, "/Root/" + sRootXmlLabel + "/"
						+ sSecondXmlLabel + "/" + sLabelArr[i]);
			}
			XmlDevice.setXmlNodeEmpty(doc, "/Root/" +sRootXmlLabel+ "/"+ sSecondXmlLabel + "/Err");
			DOMSource source = new DOMSource(doc.getDocumentElement());
			String strXml = getXml(source);
			return strXml.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getStringTypeValue(String discribe) {
		// Returns the second comma field of the part before "|". "STR,32|abc" gives "32", and
		// "STR,32" without a "|" also gives "32". "S32,1,99|5" has three comma fields and gives
		// null.
		String rST = null;
		if (discribe != null) {
			String array[] = discribe.split("\\|");
			if (array.length == 2 || array.length == 1) {
				String array1[] = array[0].split(",");
				if (array1.length == 2) {
					return array1[1];
				}
			}
		}
		return rST;
	}
	
	public static String setStrValue(String sVal) {
		String strTmp = null;
		if (sVal != null) {
			// "abc" becomes "STR,3|abc", with the length counted in bytes of the default charset;
			// null becomes "STR,0|".
			strTmp = "STR," + sVal.getBytes().length + "|" + sVal;
		}else{
			strTmp = "STR,0|";
		}
		return strTmp;
	}
	
	public static String setS32Value(int nVal){
		// The value serves as its own lower and upper bound: 7 becomes "S32,7,7|7".
		return "S32,"+nVal+","+nVal+"|"+nVal;
	}
	
	/**
	 * 获取三级标签数组
	 * @param xDocument
	 * @return
	 */
	public static String[] getXmlLabel(Document xDocument){
		// Always returns three slots: the root name, the name of its first child and that child's
		// first child. For example, "Root", "Host", "GetZone". A slot stays null when the child is
		// missing or is not an element.
		String[] sArray = new String[3];
		Element xDocElement = xDocument.getDocumentElement();
		if (xDocElement != null) {
			sArray[0] = xDocElement.getNodeName();
			if (xDocElement.getChildNodes() != null) {
				if (xDocElement.getChildNodes().getLength() > 0) {
					Node xRootNode = xDocElement.getChildNodes().item(0);
					if (xRootNode != null
							&& xRootNode.getNodeType() == Node.ELEMENT_NODE) {
						Element xSecondNode = (Element) xRootNode;
						if (xSecondNode != null) {
							sArray[1] = xSecondNode.getNodeName();
							if (xSecondNode.getChildNodes() != null) {
								if (xSecondNode.getChildNodes().getLength() > 0) {
									Node xThridNodes = xSecondNode.getChildNodes().item(0);
									if (xThridNodes != null && xThridNodes.getNodeType() == Node.ELEMENT_NODE) {
										Element xThrid = (Element) xThridNodes;
										if (xThrid != null) {
											sArray[2] = xThrid.getNodeName();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return sArray;
	}
	
	// 第三标签
	public static HashMap<String, String> parseThird(Document doc) {
		// Performs the same walk as paraThrid and yields the same child-name to raw-text map of
		// the third-level element.
		HashMap<String, String> list = new HashMap<String, String>();
		Element xDocElement = doc.getDocumentElement();
		Node xRootNode = xDocElement.getChildNodes().item(0);
		Node xSecondNode = xRootNode.getFirstChild();
		NodeList xThridNodes = xSecondNode.getChildNodes();
		for (int i = 0; i < xThridNodes.getLength(); i++) {
			Node xNode = xThridNodes.item(i);
			String strlabel = xNode.getNodeName();
			String strVal = null;
			if (xNode.getFirstChild() != null) {
				strVal = xNode.getFirstChild().getNodeValue();
			}
			list.put(strlabel, strVal);
		}
		return list;
	}
	
	public static String setPwdValue(String sVal) {
		String strTmp = null;
		if (sVal != null) {
			// Follows the same pattern as setStrValue with a "PWD" tag: "1234" becomes
			// "PWD,4|1234", and null becomes "PWD,0|".
			strTmp = "PWD," + sVal.getBytes().length + "|" + sVal;
		}else{
			strTmp = "PWD,0|";
		}
		return strTmp;
	}
	
	public static byte[] setSimplePara(String sRootLabel, String sSetXml,
			HashMap<String, String> mapPara) {
		return setSimplePara(null, sRootLabel,sSetXml,mapPara,null);
	}

	public static int changeStrToS32(String sVal) {
		int nErr = 0;
		// Works on a bare number with no type prefix. Null, empty and non-numeric input give 0.
		if (!TextUtils.isEmpty(sVal)) {
			try {
				nErr = Integer.parseInt(sVal);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return nErr;
	}
	
	/**
	 * 判断请求的Err是否为00
	 * @param xml
	 * @param sXmlLabel
	 * @return
	 */
	public static boolean parseReqIsSuccess(Document xml , String[] sXmlLabel){
		// The labels are joined into a path, so {"Root", "Host", "SetZone"} reads
		// "/Root/Host/SetZone/Err". Only a value of "00" after "|" counts as success.
		boolean bResult = false;
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < sXmlLabel.length; i++) {
			sBuilder.append("/").append(sXmlLabel[i]);
		}
		sBuilder.append("/").append("Err");
		Node node = getNode(xml,sBuilder.toString());
		String nResult = getResultString(node);	
		if("00".equals(nResult)){
			bResult = true;
		}
		return bResult;
	}
	
	public static void showXmlResultToastTips(Document xml , String[] sXmlLabel){
		boolean bFlag = parseReqIsSuccess(xml, sXmlLabel);
		// The success or failure message is chosen from parseReqIsSuccess and shown through
		// ToastUtil.
		int resId = R.string.all_ctrl_success;
		
		if(!bFlag){
			resId = R.string.all_ctrl_fail;	
		}
		ToastUtil.showTips(resId);
	}

	private static String getResultString(Node node) {
		// Behaves like getResult but treats empty text as absent, using TextUtils.
		if(node == null){
			return null;
		}
		Node storys = node.getFirstChild();
		if (storys != null) {
			String discribe = storys.getNodeValue();
			if (!TextUtils.isEmpty(discribe)) {
				String array[] = discribe.split("\\|");
				if (array.length == 2) {
					return array[1];
				}
			}
		}
		return null;
	}
	
	public static HashMap<String, Object> parseLnListNoType(Document doc,
			String[] strArray) {
		// Joins strArray into the section path. Its children become map entries of
		// value-after-"|", except Ln, which is parsed as the entry count; children without text
		// are skipped. For example, Total "S32,0,0|3" and Ln "S32,0,0|2" give Total "3" and two
		// entry maps from L0 and L1.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < strArray.length; i++) {
			builder.append("/").append(strArray[i]);
		}
		HashMap<String, Object> mapData = new HashMap<String, Object>();
		String strXml = builder.toString();
		Node node1 = getNode(doc, strXml);
		NodeList nodeList = node1.getChildNodes();
		int nLn = 0;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node xNodeStory = nodeList.item(i);
			if (xNodeStory.getFirstChild() != null) {
				String labelName = xNodeStory.getNodeName();
				String discribe = xNodeStory.getFirstChild().getNodeValue();
				if ("Ln".equals(labelName)) {
					nLn = getS32Value(discribe);
				} else {
					mapData.put(labelName, getStrValue(discribe));
				}
			}
		}
		
		builder.append("/L%d");
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < nLn; i++) {
			Map<String, Object> mapItem = new HashMap<String, Object>();
			// Locale.ENGLISH keeps the index digits ASCII whatever the device locale, so the path
			// always reads L0, L1 and so on.
			strXml = String.format(Locale.ENGLISH, builder.toString(), i);
			NodeList nodeLnList = getNode(doc,strXml).getChildNodes();
			for (int j = 0; j < nodeLnList.getLength(); j++) {
				Node xNodeLn = nodeLnList.item(j);
				if (xNodeLn.getFirstChild() != null) {
					String labelName = xNodeLn.getNodeName();
					String discribe = xNodeLn.getFirstChild().getNodeValue();
					mapItem.put(labelName, getStrValue(discribe));
				}
			}
			list.add(mapItem);
		}
		// The numeric Ln count is not kept; the "Ln" key holds the list of entry maps instead.
		mapData.put("Ln", list);
		return mapData;
	}
	
	/**
	 * 取"|"之后的值,没有则返回空串
	 * 
	 * @param discribe
	 * @return
	 */
	public static String getStrValue(String discribe) {
		// Never returns null. "S32,0,99|12" gives "12", while "STR,0|", text without "|" and empty
		// input all give "".
		if(TextUtils.isEmpty(discribe)){
			return "";
		}
			String array[] = discribe.split("\\|");
			if (array.length == 2) {
				return array[1];
			} else if (array.length == 1) {
				// 没有数据的情况下
				if (discribe.endsWith("|")) {

				}
			}
		return "";
	}
	
	public static int getS32Value(String sVal) {
		// Parses the value after "|", so "S32,0,99|12" gives 12. A missing or non-numeric value
		// gives 0.
		String str = getStrValue(sVal);
		int nErr = 0;
		if (!TextUtils.isEmpty(str)) {
			try {
				nErr = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return nErr;
	}
}
