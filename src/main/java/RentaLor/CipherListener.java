package RentaLor;

/**
 * A user's listener for a cipher's status and progress.
 */
public interface CipherListener extends CipherEvents {
}
