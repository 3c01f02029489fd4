package RentaLor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Answers requests from a recording that Recorder made instead of the network: the transport type
 * "replay:FILE" names it, and each request gets the next recorded response, with the same events
 * a live client fires.
 */
public class Transport {
  private final String source;
  private List<String> lines;
  private int position;

  public Transport(HttpRequest request) {
    String type = request.getTransportType();
    if (!StringUtils.startsWith(type, "replay:", true)) {
      throw new NetworkException(276, "Unknown transport type: " + type + ".");
    }
    // Everything after the seven-character "replay:" prefix is the path of the recording.
    this.source = type.substring("replay:".length());
  }

  /** Reads the recording again at the next send (it may have grown); the replay goes on where it was. */
  public void reset() {
    lines = null;
  }

  public void send(EventSink sink, String method, Object body) throws ConnectionException {
    try {
      // The recording is read once, and again only after reset.
      if (lines == null) {
        lines = Files.readAllLines(Path.of(source), StandardCharsets.UTF_8);
      }
    } catch (IOException e) {
      throw new RequestException(e);
    }
    byte[] sent = body instanceof byte[] ? (byte[]) body : StringUtils.getBytes((String) body, "utf-8");
    // Channel 0 events replay the request body. Channel 1 later carries the response body.
    sink.transferStart(0);
    if (sent != null && sent.length > 0) {
      sink.data(0, sent.length, sent);
    }
    sink.transferEnd(0);
    // Only lines starting "< " begin a response; all other lines are skipped. The position carries
    // over between sends.
    while (position < lines.size() && !lines.get(position).startsWith("< ")) {
      position++;
    }
    if (position >= lines.size()) {
      sink.failure(151, "The recording has no further response.");
      return;
    }
    // "< HTTP/1.1 404 Not Found" gives version "1.1", code 404 and reason "Not Found". A missing
    // reason becomes "".
    String[] status = lines.get(position++).substring(2).split(" ", 3);
    int code = Integer.parseInt(status[1]);
    sink.responseStatus(status[0].substring(5), code, status.length > 2 ? status[2] : "");
    // Header lines run up to an empty line, which must be present, and each is split at its first
    // colon.
    for (String line = lines.get(position++); !line.isEmpty(); line = lines.get(position++)) {
      int colon = line.indexOf(':');
      sink.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
    }
    // The line after the empty one is the Base64 body. An empty body line fires start and end but
    // no data event.
    byte[] data = Base64.getDecoder().decode(lines.get(position++));
    sink.transferStart(1);
    if (data.length > 0) {
      sink.data(1, data.length, data);
    }
    sink.transferEnd(1);
  }
}
