package RentaLor;

/**
 * Loads the service's $metadata, whose entity sets tell whether they may be created, updated or
 * upserted.
 */
public class UpsertMappingLoader {
  public static Metadata load(MetadataCatalog catalog, ConnectionProperties settings) throws ConnectionException {
    // Each call builds its own client from the settings and returns the metadata that client
    // loaded.
    ODataServiceClient client = new ODataServiceClient(new ODataSettings(settings));
    client.loadMetadata(false);
    return client.getMetadata();
  }
}
