import RentaLor.ConnectionHandle;
import RentaLor.ConnectionProperties;
import RentaLor.ODataServiceClient;
import RentaLor.ODataSettings;
import RentaLor.SuccessFactorsConfig;

/**
 * Opens a connection from a connection string and prints what it was configured with; given an
 * entity set as well, reads its first rows through the OData client and prints them.
 */
public class Connect {
  public static void main(String[] args) throws Exception {
    // Without arguments a sample connection string is used; the first argument replaces it.
    String url = args.length > 0 ? args[0]
        : "URL=https://api4.successfactors.com;User=jo;Password=pw;CompanyId=acme";
    ConnectionHandle handle = SuccessFactorsConfig.createConnection(url);
    ConnectionProperties p = handle.getProperties();
    System.out.println("service URL: " + p.get("url"));
    System.out.println("base URL:    " + p.get("baseurl"));
    System.out.println("user:        " + p.get("user"));
    System.out.println("auth scheme: " + p.get("authscheme"));
    // A second argument names the entity set to read.
    if (args.length > 1) {
      ODataSettings settings = new ODataSettings(p);
      settings.put("entityset", args[1]);
      settings.put("count", "none");
      // Only the first three rows are requested, without a row count.
      settings.put("top", "3");
      ODataServiceClient client = new ODataServiceClient(settings);
      client.setFormat("JSON");
      client.setODataVersion("2.0");
      client.execute(p.get("url"), "search", "GET");
      // execute leaves the rows in settings rather than returning them.
      for (ODataSettings.Record record : settings.getRecords()) {
        StringBuilder row = new StringBuilder();
        for (String name : record.keys()) {
          // The separator goes only between fields, never before the first.
          row.append(row.length() > 0 ? ", " : "").append(name).append('=').append(record.get(name));
        }
        System.out.println(row);
      }
    }
  }
}
