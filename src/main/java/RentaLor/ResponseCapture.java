/*
 * Decides whether a server certificate is accepted, then logs the verdict. checkCertificate is the
 * entry point. The caller's accept flag wins outright; otherwise matches compares the setting with
 * the certificate's DER bytes. logCertificate then records accepted and refused certificates
 * alike.
 */
package RentaLor;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * Decides whether a server certificate that the default trust refused is accepted: the
 * SSLServerCert setting "*" accepts any; otherwise it is the certificate's SHA-1 or SHA-256
 * thumbprint (hex, separators ignored), or the certificate itself (a PEM file or text).
 */
public class ResponseCapture {
  public static boolean checkCertificate(String sslServerCert, String logTarget, byte[] cert, boolean accept) {
    // A true accept short-circuits, so the setting is not parsed at all.
    boolean accepted = accept || matches(sslServerCert, cert);
    logCertificate(logTarget, sslServerCert, cert, accepted);
    return accepted;
  }

  private static boolean matches(String sslServerCert, byte[] cert) {
    if (StringUtils.isNullOrEmpty(sslServerCert)) {
      return false;
    }
    if (sslServerCert.trim().equals("*")) {
      return true;
    }
    try {
      // Whitespace, colons and hyphens are dropped and the text lowercased to match HexFormat's
      // lowercase output, so "AB:CD-EF" becomes "abcdef".
      String wanted = sslServerCert.replaceAll("[\\s:-]", "").toLowerCase();
      for (String algorithm : new String[] {"SHA-1", "SHA-256"}) {
        if (HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(cert)).equals(wanted)) {
          return true;
        }
      }
      // Not a thumbprint, so the setting is read as certificate text and each certificate in it is
      // compared byte for byte with the DER encoding.
      String text = StringUtils.readCertificate(sslServerCert, false);
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      for (java.security.cert.Certificate c : factory.generateCertificates(new ByteArrayInputStream(text.getBytes()))) {
        if (Arrays.equals(c.getEncoded(), cert)) {
          return true;
        }
      }
    } catch (Exception e) {
      // Any failure, such as text that is neither a thumbprint nor parsable certificates, counts
      // as no match rather than an error.
      return false;
    }
    return false;
  }

  public static void logCertificate(String logTarget, String sslServerCert, byte[] cert, boolean accept) {
    if (StringUtils.isNullOrEmpty(logTarget)) {
      return;
    }
    try {
      X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
      String thumbprint = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(cert));
      // Level 3 line with the subject and the SHA-1 thumbprint, in the same hex form the setting
      // may hold.
      TraceLogger.get(logTarget).log(3, "[SSL |Certif] Server certificate " + x509.getSubjectX500Principal() + ", thumbprint "
          + thumbprint + (accept ? ", accepted." : ", not accepted."), "SSL ", "Certif");
    } catch (Exception e) {
      TraceLogger.get(logTarget).log(3, "[SSL |Certif] Unreadable server certificate.", "SSL ", "Certif");
    }
  }
}
