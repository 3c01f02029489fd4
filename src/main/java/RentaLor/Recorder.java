package RentaLor;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Records HTTP traffic to a file (the recording setting names it) or an OutputStream: each
 * message as a line "> METHOD URL" (request) or "< STATUS LINE" (response), its headers, a blank
 * line, and its body as one base64 line. Transport replays such a recording.
 */
public class Recorder {
  private final Object recording;
  /**
   * One body buffer per direction: index 0 is the request and index 1 the response.
   */
  private final ByteArrayOutputStream[] bodies = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};

  public Recorder(Object recording) {
    this.recording = recording;
  }

  public void recordData(int direction, byte[] data, int offset, int length) {
    // Bodies build up here until recordMessage writes and clears that direction.
    bodies[direction].write(data, offset, length);
  }

  public void recordMessage(NativeHttpClient client, String charset, int direction) {
    StringBuilder sb = new StringBuilder();
    if (direction == 0) {
      sb.append("> ").append(client.getHttpMethod()).append(' ').append(client.getUrl()).append("\r\n");
      sb.append(client.config("SentHeaders"));
    } else {
      sb.append("< ").append(client.getStatusLine()).append("\r\n").append(client.getResponseHeaders());
    }
    // The blank line separates the headers from the body; an empty body gives an empty base64
    // line.
    sb.append("\r\n").append(Base64.getEncoder().encodeToString(bodies[direction].toByteArray())).append("\r\n");
    // Cleared so the next message in this direction starts empty.
    bodies[direction].reset();
    try {
      if (recording instanceof OutputStream) {
        ((OutputStream) recording).write(sb.toString().getBytes(StandardCharsets.UTF_8));
      } else {
        // Anything that is not an OutputStream is taken as a file name and appended to, so
        // messages add up across calls.
        try (FileOutputStream out = new FileOutputStream(String.valueOf(recording), true)) {
          out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
      }
    } catch (IOException e) {
      throw new NetworkException(276, "Unable to write the recording: " + e.getMessage());
    }
  }
}
