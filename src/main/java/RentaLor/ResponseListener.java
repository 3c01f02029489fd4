package RentaLor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses the body of an OData response into records or a model; with headers included, each
 * record also gets the response's content type ("contenttype") and headers ("header:name").
 */
public abstract class ResponseListener {
  protected boolean includeHeaders;
  protected HttpConnection connection;
  protected String requestUrl;
  /**
   * The body that parse reads. It stays empty until setInput is called.
   */
  protected String input = "";

  public void setIncludeHeaders(boolean include) {
    this.includeHeaders = include;
  }

  public void setConnection(HttpConnection connection) {
    this.connection = connection;
  }

  public void setRequestUrl(String url) {
    this.requestUrl = url;
  }

  public void setInput(String body) {
    this.input = body;
  }

  /**
   * Reads the body in input. Failures are reported as ConnectionException.
   */
  public abstract void parse() throws ConnectionException;

  /** Adds the response headers to the record when they are to be included. */
  protected void addHeaders(ODataSettings.Record record) {
    // Headers are added only when requested and a connection is set.
    if (includeHeaders && connection != null) {
      record.put("contenttype", StringUtils.defaultIfEmpty(connection.getContentType(), ""));
      // Each header is stored under a "header:" prefix, so "etag" becomes "header:etag".
      for (Enumeration<?> names = connection.getResponseHeaders().keys(); names.hasMoreElements();) {
        String name = (String) names.nextElement();
        record.put("header:" + name, String.valueOf(connection.getResponseHeaders().get(name)));
      }
    }
  }

  /** The root element of an XML text, read with namespaces. */
  protected static Element parseXml(String text) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Without namespace awareness getLocalName returns null, and children would then match nothing
    // by name.
    factory.setNamespaceAware(true);
    // The text is handed to the parser as UTF-8 bytes.
    return factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
  }

  /** The child elements of the local name, or all of them for null. */
  protected static List<Element> children(Node parent, String localName) {
    List<Element> found = new ArrayList<>();
    for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
      // Only element nodes count: text and comment nodes are skipped. The match is by local name,
      // whatever the namespace.
      if (c instanceof Element && (localName == null || localName.equals(c.getLocalName()))) {
        found.add((Element) c);
      }
    }
    return found;
  }
}
