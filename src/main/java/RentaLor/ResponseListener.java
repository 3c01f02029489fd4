package RentaLor;

import java.util.Enumeration;

/**
 * Parses the body of an OData response into records or a model; with headers included, each
 * record also gets the response's content type ("contenttype") and headers ("header:name").
 */
public abstract class ResponseListener {
  protected boolean includeHeaders;
  protected HttpConnection connection;
  protected String requestUrl;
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

  public abstract void parse() throws ConnectionException;

  /** Adds the response headers to the record when they are to be included. */
  protected void addHeaders(ODataSettings.Record record) {
    if (includeHeaders && connection != null) {
      record.put("contenttype", StringUtils.defaultIfEmpty(connection.getContentType(), ""));
      for (Enumeration<?> names = connection.getResponseHeaders().keys(); names.hasMoreElements();) {
        String name = (String) names.nextElement();
        record.put("header:" + name, String.valueOf(connection.getResponseHeaders().get(name)));
      }
    }
  }
}
