/*
 * Both builders write a header first: the entity type, plus the id and update time for Atom. They
 * then walk the property map, recursing into each complex property's children, and add the
 * navigation bindings split out of the link text. The helpers quote, xml and numeric decide how
 * each value is escaped and whether JSON leaves it bare. Properties come out in the Hashtable's
 * iteration order, not the order they were put in.
 */
package RentaLor;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import java.time.Instant;
import java.util.Hashtable;
import java.util.Map;

/**
 * Builds the body of an entity to insert or update, as an Atom entry or as JSON (v2 with
 * "__metadata", v4 with "@odata.type"), from its properties: Edm values, complex properties with
 * their children, enum values and "#Collection(...)" values given as JSON arrays. Navigation
 * bindings come from the link text "Nav=url" (several separated by ';').
 */
public class EntityBodyBuilder {
  private static final String SCHEME = "http://schemas.microsoft.com/ado/2007/08/dataservices/scheme";

  private static String quote(String value) {
    // Jackson escapes quotes, backslashes and control characters but adds no surrounding quotes,
    // so they are added here.
    return "\"" + new String(JsonStringEncoder.getInstance().quoteAsString(value)) + "\"";
  }

  private static String xml(String value) {
    // Ampersand is replaced first, so the entities added for <, > and the quote are not escaped a
    // second time.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** Whether JSON writes the type's values unquoted. */
  private static boolean numeric(String type, double version) {
    switch (type) {
      case "Edm.Boolean":
      case "Edm.Byte":
      case "Edm.SByte":
      case "Edm.Int16":
      case "Edm.Int32":
      case "Edm.Double":
      case "Edm.Single":
        return true;
      // Below version 4 these stay quoted strings: value 12 of Edm.Int64 is written "12" at 2.0
      // and 12 at 4.0.
      case "Edm.Int64":
      case "Edm.Decimal":
        return version >= 4;
      default:
        return false;
    }
  }

  public static String buildAtom(String entityId, String link, String third, String schemaNamespace, String entityName,
      Hashtable<String, EdmProperty> props, double odataVersion, String dateFmt, String dateTimeFmt, String dateTimeOffsetFmt,
      String convertToTimezone, String mode) {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    sb.append("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"")
        .append(" xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">");
    if (!StringUtils.isNullOrEmpty(entityName)) {
      // The term joins the namespace and entity name with a dot, so namespace NS and name Order
      // give NS.Order.
      sb.append("<category term=\"").append(xml(schemaNamespace + "." + entityName)).append("\" scheme=\"").append(SCHEME).append("\"/>");
    }
    if (!StringUtils.isNullOrEmpty(entityId)) {
      sb.append("<id>").append(xml(entityId)).append("</id>");
    }
    sb.append("<title/><author><name/></author><updated>").append(Instant.now()).append("</updated>");
    // Each binding becomes a related link whose rel ends in the navigation name and whose href is
    // the target URL.
    for (String[] binding : bindings(link)) {
      sb.append("<link rel=\"http://schemas.microsoft.com/ado/2007/08/dataservices/related/").append(xml(binding[0]))
          .append("\" type=\"application/atom+xml;type=entry\" href=\"").append(xml(binding[1])).append("\"/>");
    }
    sb.append("<content type=\"application/xml\"><m:properties>");
    atomProperties(sb, props);
    return sb.append("</m:properties></content></entry>").toString();
  }

  private static void atomProperties(StringBuilder sb, Map<String, EdmProperty> props) {
    for (EdmProperty p : props.values()) {
      sb.append("<d:").append(p.name).append(" m:type=\"").append(xml(p.type)).append('"');
      // A complex property nests its children inside its own d: element, and a null value becomes
      // an empty element marked m:null rather than empty text.
      if (p.children != null) {
        sb.append('>');
        atomProperties(sb, p.children);
        sb.append("</d:").append(p.name).append('>');
      } else if (p.value == null) {
        sb.append(" m:null=\"true\"/>");
      } else {
        sb.append('>').append(xml(p.value)).append("</d:").append(p.name).append('>');
      }
    }
  }

  public static String buildJson(String entityId, String link, String third, String schemaNamespace, String entityName,
      Hashtable<String, EdmProperty> props, double odataVersion, String dateFmt, String dateTimeFmt, String dateTimeOffsetFmt,
      boolean excludeType, String convertToTimezone, String mode) {
    StringBuilder sb = new StringBuilder("{");
    // If excludeType is set or the entity name is empty, the type is left out entirely; v4 puts
    // '#' before the name, as in #NS.Order.
    if (!excludeType && !StringUtils.isNullOrEmpty(entityName)) {
      String type = schemaNamespace + "." + entityName;
      sb.append(odataVersion >= 4 ? "\"@odata.type\":" + quote("#" + type) : "\"__metadata\":{\"type\":" + quote(type) + "}");
    }
    jsonProperties(sb, props, odataVersion);
    for (String[] binding : bindings(link)) {
      // A comma goes before a binding only when something already follows the opening brace.
      sb.append(sb.length() > 1 ? "," : "");
      sb.append(odataVersion >= 4 ? quote(binding[0] + "@odata.bind") + ":" + quote(binding[1])
          : quote(binding[0]) + ":{\"__metadata\":{\"uri\":" + quote(binding[1]) + "}}");
    }
    return sb.append('}').toString();
  }

  private static void jsonProperties(StringBuilder sb, Map<String, EdmProperty> props, double version) {
    for (EdmProperty p : props.values()) {
      // The comma is skipped only right after an opening brace, which covers the first member of
      // the body and of each nested complex object.
      sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ",").append(quote(p.name)).append(':');
      if (p.children != null) {
        sb.append('{');
        jsonProperties(sb, p.children, version);
        sb.append('}');
      } else if (p.value == null) {
        sb.append("null");
      } else if (p.type != null && p.type.startsWith("#Collection(")) {
        sb.append(p.value);
      } else {
        // An enum value is always quoted, even when its type would otherwise be written bare.
        sb.append(!p.enumType && numeric(p.type, version) ? p.value : quote(p.value));
      }
    }
  }

  private static String[][] bindings(String link) {
    if (StringUtils.isNullOrEmpty(link)) {
      return new String[0][];
    }
    String[] parts = link.split(";");
    String[][] result = new String[parts.length][];
    for (int i = 0; i < parts.length; i++) {
      int eq = parts[i].indexOf('=');
      // A part without '=' has eq of -1, which gives an empty name and the whole trimmed part as
      // the URL; "Customer = Customers(1)" gives Customer and Customers(1).
      result[i] = new String[] {parts[i].substring(0, Math.max(eq, 0)).trim(), parts[i].substring(eq + 1).trim()};
    }
    return result;
  }
}
