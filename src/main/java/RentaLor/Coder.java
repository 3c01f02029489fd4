/*
 * Turns a 7z header coder into a decoder. create returns AesCoder for one method id, an anonymous
 * coder for the ids decodeMethod handles, and null for encoders or any other id. When decode is
 * called, the anonymous coder wraps the packed stream in the matching xz or java.util.zip stream.
 */
package RentaLor;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import org.tukaani.xz.ARM64Options;
import org.tukaani.xz.DeltaInputStream;
import org.tukaani.xz.LZMA2InputStream;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.X86Options;

/**
 * A 7z decoding method: Copy, LZMA, LZMA2, BCJ (x86), ARM64, Delta, Deflate or AES-256.
 */
public abstract class Coder {
  protected final byte[] properties;

  protected Coder(CoderInfo info) {
    this.properties = info.properties;
  }

  /** The decoder of the coder's method, or null when the method is not supported. */
  public static Coder create(CoderInfo info, boolean encoder) {
    if (encoder) {
      return null;
    }
    if (info.methodId == 0x06F10701L) {
      return new AesCoder(info);
    }
    if (info.methodId == 0x00 || info.methodId == 0x21 || info.methodId == 0x030101 || info.methodId == 0x03030103
        || info.methodId == 0x0A || info.methodId == 0x03 || info.methodId == 0x040108) {
      return new Coder(info) {
        @Override
        public InputStream decode(InputStream in, long unpackSize) throws IOException {
          return decodeMethod(info.methodId, properties, in, unpackSize);
        }
      };
    }
    return null;
  }

  private static InputStream decodeMethod(long methodId, byte[] p, InputStream in, long unpackSize) throws IOException {
    if (methodId == 0x21) {
      int bits = p[0] & 0x3F;
      // Bit 0 picks 2 or 3 and the other bits pick the shift: bits 18 gives 2 << 20 = 2097152, and
      // bits 1 gives 3 << 11 = 6144; 40 or more caps at Integer.MAX_VALUE.
      int dictSize = bits >= 40 ? Integer.MAX_VALUE : (2 | (bits & 1)) << (bits / 2 + 11);
      return new LZMA2InputStream(in, dictSize);
    } else if (methodId == 0x030101) {
      // Byte 0 is the LZMA properties byte, and bytes 1 to 4 hold the dictionary size,
      // little-endian.
      int dictSize = (p[1] & 0xFF) | (p[2] & 0xFF) << 8 | (p[3] & 0xFF) << 16 | (p[4] & 0xFF) << 24;
      return new LZMAInputStream(in, unpackSize, p[0], dictSize);
    } else if (methodId == 0x03030103) {
      return new X86Options().getInputStream(in);
    } else if (methodId == 0x0A) {
      return new ARM64Options().getInputStream(in);
    } else if (methodId == 0x03) {
      // The stored byte is the distance minus one; empty properties give distance 1.
      return new DeltaInputStream(in, (p.length > 0 ? p[0] & 0xFF : 0) + 1);
    } else if (methodId == 0x040108) {
      // With nowrap true it reads raw deflate data with no zlib header.
      return new InflaterInputStream(in, new Inflater(true));
    }
    // Other ids, such as 0x00, pass the input through unchanged.
    return in;
  }

  public boolean isPasswordRequired() {
    return false;
  }

  public void setPassword(String password) {
  }

  /** Decodes the packed input, which gives unpackSize bytes. */
  public abstract InputStream decode(InputStream in, long unpackSize) throws IOException;
}
