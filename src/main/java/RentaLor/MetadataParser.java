package RentaLor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads a service's $metadata (EDMX / CSDL, OData 2 to 4) into a Metadata: schemas, entity types
 * with their properties and keys, entity sets and singletons with all their attributes, and
 * function imports with their parameters.
 */
public class MetadataParser extends ResponseListener {
  private Metadata metadata = new Metadata();
  private String version = "";

  public MetadataParser(ODataSettings settings) {
  }

  public void setODataVersion(String version) {
    this.version = version;
  }

  public void setFormat(String format) {
  }

  public void setIncludeAnnotations(boolean include) {
  }

  public void loadFile(String path) throws ConnectionException {
    try {
      setInput(Files.readString(Path.of(path), StandardCharsets.UTF_8));
    } catch (java.io.IOException e) {
      throw new ODataException("Unable to read the metadata file " + path + ": " + e.getMessage());
    }
    parse();
  }

  public Metadata getMetadata() {
    return metadata;
  }

  /** Starts a new, empty model; the one handed out stays as it is. */
  public void clear() {
    metadata = new Metadata();
  }

  public void finish() {
  }


  private static Map<String, String> attributes(Element e) {
    Map<String, String> values = new LinkedHashMap<>();
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Node a = attrs.item(i);
      if (!"xmlns".equals(a.getPrefix()) && !"xmlns".equals(a.getNodeName())) {
        values.put(a.getLocalName(), a.getNodeValue());
      }
    }
    return values;
  }

  @Override
  public void parse() throws ConnectionException {
    Element root;
    try {
      root = parseXml(input);
    } catch (Exception e) {
      throw new ODataException("Invalid metadata document: " + StringUtils.getMessage(e));
    }
    if (!"Edmx".equals(root.getLocalName())) {
      throw new ODataException("The metadata document is no EDMX document.");
    }
    metadata.version = root.getAttribute("Version");
    for (Element services : children(root, "DataServices")) {
      String declared = attributes(services).get("DataServiceVersion");
      if (declared != null && !"4.0".equals(metadata.version)) {
        metadata.version = declared;
      }
      for (Element schema : children(services, "Schema")) {
        CatalogEntry entry = new CatalogEntry();
        entry.namespace = schema.getAttribute("Namespace");
        for (Element type : children(schema, null)) {
          if (type.getLocalName().equals("EntityType") || type.getLocalName().equals("ComplexType")) {
            Map<String, String> properties = new LinkedHashMap<>();
            for (Element p : children(type, "Property")) {
              properties.put(p.getAttribute("Name"), p.getAttribute("Type"));
            }
            entry.entityTypes.put(type.getAttribute("Name"), properties);
            List<String> keys = new ArrayList<>();
            for (Element key : children(type, "Key")) {
              for (Element ref : children(key, "PropertyRef")) {
                keys.add(ref.getAttribute("Name"));
              }
            }
            entry.keys.put(type.getAttribute("Name"), keys);
          } else if (type.getLocalName().equals("EntityContainer")) {
            for (Element member : children(type, null)) {
              if (member.getLocalName().equals("EntitySet") || member.getLocalName().equals("Singleton")) {
                EntitySetEntry set = new EntitySetEntry();
                set.name = member.getAttribute("Name");
                set.attributes = attributes(member);
                set.attributes.put("kind", member.getLocalName());
                entry.entitySets.add(set);
              } else if (member.getLocalName().equals("FunctionImport")) {
                Map<String, String> parameters = new LinkedHashMap<>();
                for (Element p : children(member, "Parameter")) {
                  parameters.put(p.getAttribute("Name"), p.getAttribute("Type"));
                }
                entry.functionImports.put(member.getAttribute("Name"), parameters);
              }
            }
          }
        }
        metadata.entries.add(entry);
      }
    }
  }
}
