/*
 * Reads the answer text in input into records through one of two paths, Jackson for JSON and the
 * DOM for Atom or other XML, each flattening nested values into dotted names and ending every
 * entity in finish. The feed's count and skip token are held in fields between reading the feed
 * and finishing its entities.
 */
package RentaLor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the entities of an OData answer, JSON (v2 "d"/"results", v4 "value") or Atom, and emits
 * one record per entity: its properties (complex ones as "name.member", /Date(ms)/ values as
 * ISO date-times, collections as JSON text), "id", "etag", and, from the feed, "count" (inline
 * count) and "skiptoken" (the next page's $skiptoken option). A singleton or by-id answer is one
 * entity; a function's result element is one record. Deferred navigation links are left out.
 */
public class RequestOptions extends ResponseListener {
  /**
   * Group 1 is the signed millisecond count and group 2 an optional offset such as +0060, which
   * convert ignores.
   */
  private static final Pattern DATE = Pattern.compile("^/Date\\((-?\\d+)([+-]\\d+)?\\)/$");
  public boolean byId;
  public boolean singleton;
  public String collectionFormat = "json";
  public String pushOnNavigation;
  private final ODataSettings settings;
  private String format = "";

  public RequestOptions(ODataSettings settings) {
    this.settings = settings;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  @Override
  public void parse() throws ConnectionException {
    // An empty or all-blank body emits no records; a body starting with '{' is read as JSON unless
    // the format is XML, and every other body is read as XML.
    String body = input.trim();
    if (body.isEmpty()) {
      return;
    }
    if (body.startsWith("{") && !format.equals("XML")) {
      parseJson(body);
    } else {
      parseAtom(body);
    }
  }

  /**
   * Set from the feed before its entities are read, so finish can copy them onto every record of
   * that page.
   */
  private String feedCount;
  private String skipToken;

  private void parseJson(String body) throws ConnectionException {
    JsonNode root;
    try {
      root = new ObjectMapper().readTree(body);
    } catch (Exception e) {
      throw new ODataException("Invalid JSON answer: " + StringUtils.getMessage(e));
    }
    // A v2 answer wraps everything in "d"; without it the root itself is searched for results or
    // value.
    JsonNode d = root.has("d") ? root.get("d") : root;
    List<JsonNode> entities = new ArrayList<>();
    // byId and singleton bypass the array checks, so an entity that itself has a results or value
    // array member is still read as one record.
    if (d.has("results") && d.get("results").isArray() && !byId && !singleton) {
      d.get("results").forEach(entities::add);
      feedCount = d.has("__count") ? d.get("__count").asText() : null;
      skipToken = token(d.path("__next").asText(null));
    } else if (d.has("value") && d.get("value").isArray() && !byId && !singleton) {
      d.get("value").forEach(entities::add);
      feedCount = d.has("@odata.count") ? d.get("@odata.count").asText() : null;
      skipToken = token(d.path("@odata.nextLink").asText(null));
    } else {
      entities.add(d);
    }
    for (JsonNode entity : entities) {
      ODataSettings.Record record = settings.getRecord();
      flatten("", entity, record);
      finish(record);
    }
  }

  private void flatten(String prefix, JsonNode entity, ODataSettings.Record record) {
    for (Iterator<Map.Entry<String, JsonNode>> it = entity.fields(); it.hasNext();) {
      Map.Entry<String, JsonNode> field = it.next();
      String name = field.getKey();
      JsonNode value = field.getValue();
      // __metadata and the @odata. annotations supply id and etag only at the top level; inside
      // nested objects they are dropped.
      if (name.equals("__metadata")) {
        if (prefix.isEmpty()) {
          put(record, "id", value.path("uri").asText(null));
          put(record, "etag", value.path("etag").asText(null));
        }
      } else if (name.startsWith("@odata.")) {
        if (prefix.isEmpty() && (name.equals("@odata.id") || name.equals("@odata.etag"))) {
          // substring(7) cuts "@odata.", so "@odata.etag" is stored as etag.
          put(record, name.substring(7), value.asText());
        }
      } else if (value.isObject() && value.has("__deferred")) {
        // A {"__deferred": ...} link carries no data and yields no field.
        continue;
      } else if (value.isObject() && !value.has("results")) {
        // Nested objects flatten with a dotted prefix: {"Address":{"City":"Oslo"}} gives
        // Address.City = Oslo.
        flatten(prefix + name + ".", value, record);
      } else if (value.isContainerNode()) {
        // Arrays and v2 {"results": [...]} wrappers are stored as their JSON text, with the
        // wrapper dropped.
        record.put(prefix + name, (value.has("results") ? value.get("results") : value).toString());
      } else {
        // JSON null is stored as a null value, unlike id and etag, which put skips when null.
        record.put(prefix + name, value.isNull() ? null : convert(value.asText()));
      }
    }
  }

  private static void put(ODataSettings.Record record, String name, String value) {
    if (value != null) {
      record.put(name, value);
    }
  }

  /** /Date(ms)/ becomes an ISO date-time (UTC); other values stay as they are. */
  private static String convert(String value) {
    Matcher m = DATE.matcher(value);
    // For /Date(1000)/ this gives 1970-01-01T00:00:01; a non-matching text comes back unchanged.
    return m.matches() ? DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(Instant.ofEpochMilli(Long.parseLong(m.group(1))).atOffset(ZoneOffset.UTC))
        : value;
  }

  /** The $skiptoken option of a next link, or null. */
  private static String token(String nextLink) {
    if (nextLink == null) {
      return null;
    }
    // For Set?$skiptoken=5&$top=2 this gives $skiptoken=5, the text up to the next ampersand.
    Matcher m = Pattern.compile("[?&](\\$skiptoken=[^&]*)").matcher(nextLink);
    return m.find() ? m.group(1) : null;
  }

  /**
   * Each record gets the page-level count and skip token, then the headers, before settings.emit
   * is called.
   */
  private void finish(ODataSettings.Record record) {
    put(record, "count", feedCount);
    put(record, "skiptoken", skipToken);
    addHeaders(record);
    settings.emit();
  }


  private void parseAtom(String body) throws ConnectionException {
    Element root;
    try {
      root = parseXml(body);
    } catch (Exception e) {
      throw new ODataException("Invalid XML answer: " + StringUtils.getMessage(e));
    }
    List<Element> entries = new ArrayList<>();
    if (root.getLocalName().equals("feed")) {
      entries = children(root, "entry");
      // When several count elements appear, the last one wins.
      for (Element count : children(root, "count")) {
        feedCount = count.getTextContent().trim();
      }
      for (Element link : children(root, "link")) {
        if ("next".equals(link.getAttribute("rel"))) {
          skipToken = token(link.getAttribute("href"));
        }
      }
    } else if (root.getLocalName().equals("entry")) {
      entries.add(root);
    } else {
      // Any other root element is taken as one entry and is handled by the non-entry branch below.
      entries.add(root);
    }
    for (Element entry : entries) {
      ODataSettings.Record record = settings.getRecord();
      for (Element id : children(entry, "id")) {
        record.put("id", id.getTextContent().trim());
      }
      if (entry.hasAttributeNS("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "etag")) {
        record.put("etag", entry.getAttributeNS("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "etag"));
      }
      if (!entry.getLocalName().equals("entry") && !entry.getLocalName().equals("properties")) {
        // A function's result: a value element, or an element holding its members.
        if (children(entry, null).isEmpty()) {
          record.put(entry.getLocalName(), entry.getTextContent());
        } else {
          atomProperties("", entry, record);
        }
        finish(record);
        continue;
      }
      // Properties sit either directly under the entry or inside content; a content element
      // replaces the direct ones, and with several the last wins.
      List<Element> properties = entry.getLocalName().equals("properties") ? List.of(entry) : children(entry, "properties");
      for (Element content : children(entry, "content")) {
        properties = children(content, "properties");
      }
      for (Element props : properties) {
        atomProperties("", props, record);
      }
      finish(record);
    }
  }

  private void atomProperties(String prefix, Element parent, ODataSettings.Record record) {
    for (Element p : children(parent, null)) {
      // m:null="true" gives a null value; an empty element without it gives an empty string.
      boolean isNull = "true".equals(p.getAttributeNS("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "null"));
      if (!children(p, null).isEmpty()) {
        // A property with child elements, a complex value, recurses with a dotted prefix as the
        // JSON path does.
        atomProperties(prefix + p.getLocalName() + ".", p, record);
      } else {
        record.put(prefix + p.getLocalName(), isNull ? null : p.getTextContent());
      }
    }
  }
}
