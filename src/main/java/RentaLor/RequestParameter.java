package RentaLor;

/**
 * A configuration call whose name may carry an index, as in "XChildName[2]".
 */
public class RequestParameter extends ConfigSetting {
  private final int index;

  public RequestParameter(String setting) {
    // Strips the index before any "=": "XChildName[2]=a" becomes "XChildName=a" with index 2.
    // Without an index the index is -1.
    super(setting.replaceFirst("^([^=\\[]*)\\[\\d+\\]", "$1"));
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[^=\\[]*\\[(\\d+)\\]").matcher(setting);
    index = m.find() ? Integer.parseInt(m.group(1)) : -1;
  }

  public int getIndex() {
    return index;
  }
}
