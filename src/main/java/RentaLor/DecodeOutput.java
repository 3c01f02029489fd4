package RentaLor;

import java.io.OutputStream;

/**
 * Receives the decoded data of a 7z folder.
 */
public abstract class DecodeOutput extends OutputStream {
}
