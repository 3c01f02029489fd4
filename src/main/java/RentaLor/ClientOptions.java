package RentaLor;

/**
 * Options of the OData client that no request sets yet.
 */
public class ClientOptions {
}
