/*
 * Fetches an XML document with GetConnection, parses it into a DOM and reads element text out of
 * it; the fetch and the parse each return null on failure.
 */
package com.valviria.xml_parser;

import com.valviria.connection_manager.get_connection.GetConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads XML over GET and gives DOM access to it.
 */
public class XMLParser {

    /**
     * Returns the body of a GET to url, or null if the request fails.
     */
    public String getXmlFromUrl(String url) {
        try {
            GetConnection getConnection = new GetConnection();
            InputStream is = getConnection.connect(url, null);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine drops each line ending, so every line, the last one too, ends here in a
                // single \n, and \r\n turns into \n.
                sb.append(line + "\n");
            }
            is.close();
            getConnection.disConnect();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the XML text into a DOM document, or returns null if it cannot be parsed.
     */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // A null xml, such as a failed getXmlFromUrl result, makes StringReader throw; the
            // exception is caught and null is returned.
            return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The text of the first element named tagName under item, or "" when there is none.
     */
    public String getValue(Element item, String tagName) {
        // getElementsByTagName searches all descendants in document order, so the first match may
        // sit deeper than a direct child.
        NodeList elements = item.getElementsByTagName(tagName);
        if (elements.getLength() == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Node child = elements.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only direct text and CDATA children count: <t>A<![CDATA[&B]]></t> gives A&B, while
            // <t><b>x</b></t> gives an empty string.
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }
}
