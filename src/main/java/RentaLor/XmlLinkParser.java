/*
 * Parses the XML input into a DOM, walks each query path step by step from the root, and turns
 * every element it reaches into one record of mapped columns, which is copied into the settings'
 * record and emitted.
 */
package RentaLor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the links of an XML $links answer: every element that a query path such as "/links/uri"
 * reaches is one record, whose columns the mappings name: a path equal to the query takes the
 * element's text, "query@attr" an attribute.
 */
public class XmlLinkParser {
  protected final ODataSettings settings;
  protected boolean nested;
  protected Hashtable<String, String> mappings = new Hashtable<>();
  protected String contentType;
  protected List<String> queries = new ArrayList<>();
  protected String input = "";

  public XmlLinkParser(ODataSettings settings) {
    this.settings = settings;
  }

  public void setNested(boolean nested) {
    this.nested = nested;
  }

  public void setMappings(Hashtable<String, String> mappings) {
    this.mappings = mappings;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setQueries(ArrayList<String> queries) {
    this.queries = queries;
  }

  public void setInput(String input) {
    this.input = input;
  }

  /** Emits one record with the columns found, if any. */
  protected void emit(Map<String, String> columns) {
    if (!columns.isEmpty()) {
      // The columns go into the settings' shared record before emit, and a record with no mapped
      // values is never emitted.
      columns.forEach((name, value) -> settings.getRecord().put(name, value));
      settings.emit();
    }
  }

  public void parse() throws ConnectionException {
    Element root;
    try {
      root = ResponseListener.parseXml(input);
    } catch (Exception e) {
      throw new ODataException("Invalid XML links: " + StringUtils.getMessage(e));
    }
    for (String query : queries) {
      // The query must start with "/", and its first step must name the root element, or no
      // element matches.
      String[] steps = query.substring(1).split("/");
      List<Element> nodes = new ArrayList<>();
      if (steps[0].equals(root.getLocalName())) {
        nodes.add(root);
      }
      // Each further step keeps, in document order, those child elements of every current node
      // whose local name equals the step, so "/links/uri" reaches every uri child of a links root.
      for (int i = 1; i < steps.length; i++) {
        List<Element> next = new ArrayList<>();
        for (Element node : nodes) {
          for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && steps[i].equals(c.getLocalName())) {
              next.add((Element) c);
            }
          }
        }
        nodes = next;
      }
      for (Element node : nodes) {
        Map<String, String> columns = new Hashtable<>();
        for (Map.Entry<String, String> mapping : mappings.entrySet()) {
          if (mapping.getKey().equals(query)) {
            columns.put(mapping.getValue(), node.getTextContent().trim());
          } else if (mapping.getKey().startsWith(query + "@") && node.hasAttribute(mapping.getKey().substring(query.length() + 1))) {
            columns.put(mapping.getValue(), node.getAttribute(mapping.getKey().substring(query.length() + 1)));
          }
        }
        emit(columns);
      }
    }
  }
}
