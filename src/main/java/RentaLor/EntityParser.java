/*
 * parse picks the format by the body's first character: '{' goes to Jackson and anything else is
 * parsed as XML. XML becomes a single Feed record if feed is set, if serviceDocument is not set,
 * or if the root is not service. Each record goes through emit, which fills the settings' current
 * record, makes relative URLs absolute and emits it.
 */
package RentaLor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a service document (AtomPub, JSON v2 "EntitySets" or v4 "value") and emits one record
 * per entity set or singleton: kind, name, title, url and the service URL (_odataserviceurl).
 * A feed given as FeedURL is one record of kind "Feed".
 */
public class EntityParser extends ResponseListener {
  public String baseUrl = "";
  private final ODataSettings settings;
  private boolean serviceDocument;
  private boolean feed;

  public EntityParser(ODataSettings settings) {
    this.settings = settings;
  }

  public void setServiceDocument(boolean serviceDocument) {
    this.serviceDocument = serviceDocument;
  }

  public void setFeed(boolean feed) {
    this.feed = feed;
  }

  private void emit(String kind, String name, String title, String href) {
    ODataSettings.Record record = settings.getRecord();
    record.put("kind", kind);
    record.put("name", name);
    record.put("title", title);
    record.put("url", href.startsWith("http") ? href : baseUrl + href);
    record.put("_odataserviceurl", baseUrl);
    record.put("odata:_odataserviceurl", baseUrl);
    addHeaders(record);
    settings.emit();
  }

  @Override
  public void parse() throws ConnectionException {
    String body = input.trim();
    try {
      if (body.startsWith("{")) {
        JsonNode root = new ObjectMapper().readTree(body);
        // A v2 body lists its entity sets as plain strings, so the same text serves as name, title
        // and url.
        if (root.path("d").has("EntitySets")) {
          for (JsonNode set : root.path("d").path("EntitySets")) {
            emit("EntitySet", set.asText(), set.asText(), set.asText());
          }
        }
        // In v4, kind defaults to EntitySet, and title and url default to the name; a body with no
        // value array emits nothing here.
        for (JsonNode item : root.path("value")) {
          String name = item.path("name").asText();
          emit(item.path("kind").asText("EntitySet"), name, item.path("title").asText(name), item.path("url").asText(name));
        }
        return;
      }
      Element root = parseXml(body);
      if (feed || !serviceDocument || !root.getLocalName().equals("service")) {
        NodeList titles = root.getElementsByTagNameNS("*", "title");
        String title = titles.getLength() > 0 ? titles.item(0).getTextContent().trim() : "feed";
        // The Feed record points at the request URL when one is known, and at baseUrl otherwise.
        emit("Feed", title, title, requestUrl == null ? baseUrl : requestUrl);
        return;
      }
      NodeList collections = root.getElementsByTagNameNS("*", "collection");
      for (int i = 0; i < collections.getLength(); i++) {
        Element collection = (Element) collections.item(i);
        NodeList titles = collection.getElementsByTagNameNS("*", "title");
        String href = collection.getAttribute("href");
        // An AtomPub collection is named by its href and takes its first title as the title,
        // falling back to the href.
        emit("EntitySet", href, titles.getLength() > 0 ? titles.item(0).getTextContent().trim() : href, href);
      }
    } catch (Exception e) {
      // Any failure while parsing or emitting ends as this one error, carrying the cause's
      // message.
      throw new ODataException("Invalid service document: " + StringUtils.getMessage(e));
    }
  }

  public void finish() {
  }
}
