package RentaLor;

/**
 * Receives a cipher engine's status and progress.
 */
public interface CipherEvents {
  /**
   * percentDone comes with each status message as well as with each progress report.
   */
  void onStatus(int percentDone, String message);

  void onProgress(long bytesReceived, int percentDone);
}
