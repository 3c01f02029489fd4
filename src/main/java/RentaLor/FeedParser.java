/*
 * parse reads the feed XML once and fills metadata with one catalog entry, whose namespace and
 * single entity set both take the feed's title; getMetadata returns that result afterwards.
 */
package RentaLor;

import java.util.LinkedHashMap;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Works out a Metadata from a plain Atom or RSS feed: one entity set, named by the feed's title,
 * whose columns are the elements of its entries (or items), all Edm.String.
 */
public class FeedParser extends ResponseListener {
  private final Metadata metadata = new Metadata();
  private String feedUrl;

  public FeedParser(ODataSettings settings) {
  }

  public void setFeedUrl(String feedUrl) {
    this.feedUrl = feedUrl;
  }

  @Override
  public void parse() throws ConnectionException {
    Element root;
    try {
      root = parseXml(input);
    } catch (Exception e) {
      // feedUrl is used only to name the feed in this error.
      throw new ODataException("Invalid feed " + feedUrl + ": " + StringUtils.getMessage(e));
    }
    NodeList titles = root.getElementsByTagNameNS("*", "title");
    EntitySetEntry set = new EntitySetEntry();
    // The text of the first element named title in document order names the set; with no such
    // element the set is named feed.
    set.name = titles.getLength() > 0 ? titles.item(0).getTextContent().trim() : "feed";
    Map<String, String> columns = new LinkedHashMap<>();
    // An Atom root named feed is read through its entry elements, and any other root, such as RSS,
    // through its item elements.
    NodeList items = root.getElementsByTagNameNS("*", root.getLocalName().equals("feed") ? "entry" : "item");
    for (int i = 0; i < items.getLength(); i++) {
      for (Node c = items.item(i).getFirstChild(); c != null; c = c.getNextSibling()) {
        if (c instanceof Element) {
          // The columns are the union of child element names across all entries, in first-seen
          // order; a name seen again keeps its first place.
          columns.put(c.getLocalName(), "Edm.String");
        }
      }
    }
    CatalogEntry entry = new CatalogEntry();
    entry.namespace = set.name;
    entry.entitySets.add(set);
    entry.entityTypes.put(set.name, columns);
    metadata.entries.add(entry);
  }

  public void finish() {
  }

  public Metadata getMetadata() {
    return metadata;
  }
}
