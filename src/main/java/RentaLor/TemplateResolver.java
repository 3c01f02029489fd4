package RentaLor;

import java.io.File;
import java.util.Vector;

/**
 * Finds templates and resolves their paths.
 */
public class TemplateResolver {
  /** The path against the base folder, unless it is absolute or there is no base. */
  public static String resolveRelative(RenderContext context, String baseDir, String path) {
    // A relative path with no base stays relative to the working directory.
    return baseDir == null || new File(path).isAbsolute() ? path : new File(baseDir, path).getPath();
  }

  /** The comma-separated (or, when given, separators-separated) items of a list, trimmed. */
  public static Vector<String> splitList(String list, String separators) {
    Vector<String> items = new Vector<>();
    // The separators form a regex character class, so each character splits alone: ",;" splits at
    // either. Empty items are dropped.
    for (String item : list.split("[" + (separators == null ? "," : separators) + "]")) {
      if (!item.trim().isEmpty()) {
        items.add(item.trim());
      }
    }
    return items;
  }

  /** The name with each [attribute] replaced from the item. */
  public static String resolveName(String name, SettingsMap item) {
    StringBuilder sb = new StringBuilder(name);
    // The search resumes where the value was inserted, so brackets inside a value are replaced
    // too; an unclosed '[' ends the replacing.
    for (int start = sb.indexOf("["); start >= 0; start = sb.indexOf("[", start)) {
      int end = sb.indexOf("]", start);
      if (end < 0) {
        break;
      }
      String value = item.get(sb.substring(start + 1, end));
      sb.replace(start, end + 1, value == null ? "" : value);
    }
    return sb.toString();
  }

  /** A leading '~' stands for the user's home folder. */
  public static String expandHome(RenderContext context, String path) {
    // Only the leading character changes: "~/a" gives the home folder followed by "/a".
    return path.startsWith("~") ? System.getProperty("user.home") + path.substring(1) : path;
  }

  public static String parentDir(String path) {
    return new File(path).getAbsoluteFile().getParent();
  }

  /** This build keeps no compiled forms of scripts: templates load from their source. */
  public static Template loadCompiled(RenderContext context, String file, String baseDir) {
    return null;
  }

  /** A built-in script of that file name, or null when there is none. */
  public static Template loadByName(RenderContext context, String name, String baseDir, String file)
      throws ConnectionException {
    String script = EmbeddedScripts.getDefault().getScript(new File(name).getName());
    if (script == null) {
      return null;
    }
    FileTemplate template = new FileTemplate(null);
    template.initialize(baseDir, file, script, null, null);
    return template;
  }
}
