import RentaLor.ConnectionHandle;
import RentaLor.ConnectionProperties;
import RentaLor.SuccessFactorsConfig;

/** Opens a connection from a connection string and prints what it was configured with. */
public class Connect {
  public static void main(String[] args) {
    String url = args.length > 0 ? args[0]
        : "URL=https://api4.successfactors.com;User=jo;Password=pw;CompanyId=acme";
    ConnectionHandle handle = SuccessFactorsConfig.createConnection(url);
    ConnectionProperties p = handle.getProperties();
    System.out.println("service URL: " + p.getValue("url"));
    System.out.println("base URL:    " + p.getValue("baseurl"));
    System.out.println("user:        " + p.getValue("user"));
    System.out.println("auth scheme: " + p.getValue("authscheme"));
  }
}
