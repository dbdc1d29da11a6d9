/*
 * Parses a payment response XML string into a map that holds only the respCode and respDesc texts
 * found directly under the root element. The DOM parser is built with DOCTYPE declarations
 * disallowed where the parser supports that feature. isLiveChildNode keeps elements with no child
 * node out of the map, and main runs a sample response through Parse.
 */
package com.torvira.comm.pay.pos;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * xml解析 
 */
public class ParseXml {

	/**
	 * Returns null when the root element has no child nodes. It returns an empty map when parsing
	 * throws or when neither element has text. If respCode appears twice, the later value
	 * overwrites the earlier one.
	 */
	public static HashMap<String, String> Parse(String str) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
		// 禁止DOCTYPE，防止外部实体注入；不支持该特性的解析器照常解析
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// This fallback only turns off entity reference expansion; parsing then goes ahead.
			dbf.setExpandEntityReferences(false);
		}
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			// The string is encoded as UTF-8 bytes, so non-ASCII text such as respDesc decodes
			// correctly only when the document's own encoding declaration is UTF-8 or absent.
			ByteArrayInputStream sbi = new ByteArrayInputStream(str.getBytes("utf-8"));  
			Document docment = db.parse(sbi); 
			if (docment == null) {
				hashMap = null;
			} else {
				NodeList nl = docment.getDocumentElement().getChildNodes();
				if (nl == null || nl.getLength() == 0) {
					hashMap = null;
				} else {
					for (int i =0 ; i < nl.getLength(); i++) {
						Node node = nl.item(i);
						if (node instanceof Element) {
							Element nodeEle = (Element) node;
							if (nodeEle != null) {
								if (nodeEle.getNodeName().equals("respCode")) {
									if (isLiveChildNode(nodeEle)) {
										// Takes the first child's value, which is the text of an
										// element like <respCode>0000</respCode>; an empty
										// <respCode/> adds no key.
										hashMap.put("respCode", nodeEle.getFirstChild().getNodeValue());
									}
								} else if (nodeEle.getNodeName().equals("respDesc")) {
									if (isLiveChildNode(nodeEle)) {
										hashMap.put("respDesc", nodeEle.getFirstChild().getNodeValue());
									}
								}
							}
						}
					}
				}
			}
		} catch (ParserConfigurationException e) {
			// Every parse error is only printed, so the caller gets whatever map was built before
			// the failure.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	
	/** 
	 * 判断是否有子节点 
	 */  
	private static boolean isLiveChildNode(Element element) {
		boolean result = false;
		if (element == null) {

		} else {
			// True only when the element has at least one child node, so a null or empty element
			// is skipped.
			if (element.hasChildNodes() && element.getFirstChild() != null) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Demo entry point; with the sample response it prints "0000" and then the respDesc text.
	 */
	public static void main(String[] args) {
		String string = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><upomp application=\"UpPay.Rsp\"><merchantId>MERCHANT_ID</merchantId><merchantOrderId>1324027719045</merchantOrderId><merchantOrderTime>20111216172839</merchantOrderTime><merchantOrderAmt>1</merchantOrderAmt><backEndUrl>http://203.0.113.10:22384/ringclient/Unionpay_callback.htm</backEndUrl><cupsQid>201112161728390111872</cupsQid><cupsTraceNum>011187</cupsTraceNum><cupsTraceTime>1216172839</cupsTraceTime><cupsRespCode>00</cupsRespCode><respCode>0000</respCode><respDesc>支付成功</respDesc></upomp>";
		HashMap<String, String> s = Parse(string);
		System.out.println(s.get("respCode"));
		System.out.println(s.get("respDesc"));
	}
}
