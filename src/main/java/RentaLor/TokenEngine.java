package RentaLor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs a peer program on a numbered channel, in a working directory: runCommand runs one command
 * line through the peer (a shell, "sh" unless set) and gives its output; start launches the peer
 * as a session that submit writes lines to and process reads from. Output lines reach the callback
 * as messages (mode 0), or the whole output as one message (mode 1); the session's start and end
 * are events. An interactive session takes its input from this program's console as well.
 */
class TokenEngine {
  private static final String VERSION = "1.0";
  boolean initializing;
  private final EngineCallback callback;
  private boolean interactive;
  private int timeout = 60;
  private int channelId;
  private String peerName = "sh";
  private String directory = new File(".").getAbsolutePath();
  private int mode;
  private String status = "Idle";
  private Process session;
  private BufferedReader sessionOutput;
  private int messageId;

  TokenEngine(EngineCallback callback, Object parent) throws EngineException {
    this.callback = callback;
  }

  private void requireIdle(String setting) throws EngineException {
    if (isActive()) {
      throw new EngineException(setting + " cannot change while the session runs.");
    }
  }

  public void setInteractive(boolean interactive) throws EngineException {
    requireIdle("Interactive");
    this.interactive = interactive;
  }

  public int getTimeout() {
    return timeout;
  }

  /** Seconds a command may run; 0 waits without limit. */
  public void setTimeout(int timeout) throws EngineException {
    if (timeout < 0) {
      throw new EngineException("The timeout must not be negative.");
    }
    this.timeout = timeout;
  }

  public int getChannelId() {
    return channelId;
  }

  public void setChannelId(int channelId) throws EngineException {
    if (channelId < 0) {
      throw new EngineException("The channel id must not be negative.");
    }
    requireIdle("ChannelId");
    this.channelId = channelId;
  }

  public String getPeerName() {
    return peerName;
  }

  public void setPeerName(String peerName) throws EngineException {
    if (StringUtils.isBlank(peerName)) {
      throw new EngineException("The peer name must not be empty.");
    }
    requireIdle("PeerName");
    this.peerName = peerName;
  }

  public boolean isActive() {
    return session != null && session.isAlive();
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) throws EngineException {
    if (directory == null || !new File(directory).isDirectory()) {
      throw new EngineException("The directory " + directory + " does not exist.");
    }
    requireIdle("Directory");
    this.directory = directory;
  }

  public String getDescription() {
    return "Channel " + channelId + ": " + peerName + " in " + directory + " (" + status + ")";
  }

  public int getMode() {
    return mode;
  }

  /** 0 passes output on line by line, 1 as a whole. */
  public void setMode(int mode) throws EngineException {
    if (mode != 0 && mode != 1) {
      throw new EngineException("Invalid mode: " + mode + ".");
    }
    // Unlike the other settings, mode may change while a session runs.
    this.mode = mode;
  }

  public String getStatus() {
    return status;
  }

  private void event(int severity, String description, int size) {
    // Each event gets the next message id; the time is Unix seconds narrowed to int.
    callback.onEvent(severity, description, peerName, (int) (System.currentTimeMillis() / 1000), ++messageId, size, VERSION, false);
  }

  private void output(String text) {
    if (mode == 0) {
      // \R splits at any line break, CRLF included; split drops trailing empty lines.
      for (String line : text.split("\\R")) {
        callback.onMessage(0, line);
      }
    } else {
      callback.onMessage(0, text);
    }
  }

  /** Runs the command line through the peer and gives its output; a failing command is an error. */
  public String runCommand(String command) throws EngineException {
    try {
      // The peer must accept "-c command" as a shell does; error output is merged into the output.
      Process p = new ProcessBuilder(peerName, "-c", command).directory(new File(directory)).redirectErrorStream(true).start();
      // With its input closed, a command that reads input gets end of file instead of waiting.
      p.getOutputStream().close();
      // Output is read on its own thread so that a full pipe can't stall the process while waitFor
      // waits.
      FutureTask<byte[]> reader = new FutureTask<>(() -> p.getInputStream().readAllBytes());
      new Thread(reader).start();
      boolean done = true;
      if (timeout == 0) {
        p.waitFor();
      } else {
        done = p.waitFor(timeout, TimeUnit.SECONDS);
      }
      if (!done) {
        // The process is killed before the error is thrown, so a timed-out command doesn't keep
        // running.
        p.destroyForcibly();
        status = "Timed out";
        throw new EngineException("The command did not end within " + timeout + " seconds.");
      }
      byte[] out = reader.get();
      String text = new String(out, StandardCharsets.UTF_8);
      if (!text.isEmpty()) {
        // One trailing newline is dropped from the messages; the returned text keeps it.
        output(text.endsWith("\n") ? text.substring(0, text.length() - 1) : text);
      }
      status = "Exited " + p.exitValue();
      // A nonzero exit is reported as severity 2 before the error is thrown.
      event(p.exitValue() == 0 ? 0 : 2, "Command ended with exit code " + p.exitValue() + ".", out.length);
      if (p.exitValue() != 0) {
        throw new EngineException("The command failed with exit code " + p.exitValue() + ": " + text.trim());
      }
      return text;
    } catch (IOException | java.util.concurrent.ExecutionException e) {
      throw new EngineException("Unable to run " + peerName + ": " + e.getMessage());
    } catch (InterruptedException e) {
      // Restoring the interrupt flag lets callers see the interruption.
      Thread.currentThread().interrupt();
      throw new EngineException("Interrupted.");
    }
  }

  /** Launches the peer as a session. */
  public void start() throws EngineException {
    requireIdle("Start");
    try {
      ProcessBuilder builder = new ProcessBuilder(peerName).directory(new File(directory)).redirectErrorStream(true);
      if (interactive) {
        // Interactive: the session reads this program's console, so submit is refused.
        builder.redirectInput(ProcessBuilder.Redirect.INHERIT);
      }
      session = builder.start();
      sessionOutput = new BufferedReader(new InputStreamReader(session.getInputStream(), StandardCharsets.UTF_8));
      status = "Running";
      event(0, "Session started.", 0);
    } catch (IOException e) {
      throw new EngineException("Unable to start " + peerName + ": " + e.getMessage());
    }
  }

  /** Sends a line to the session. */
  public void submit(String text) throws EngineException {
    if (!isActive() || interactive) {
      throw new EngineException(interactive ? "An interactive session reads the console." : "No session is running.");
    }
    try {
      OutputStream in = session.getOutputStream();
      // Each submitted text gets one newline so the peer reads it as a line.
      in.write((text + "\n").getBytes(StandardCharsets.UTF_8));
      in.flush();
    } catch (IOException e) {
      throw new EngineException("Unable to send to the session: " + e.getMessage());
    }
  }

  /**
   * Passes on the session's output: what is there now, or, once its input is closed (reset or
   * end), all of it up to the session's end.
   */
  public void process() throws EngineException {
    if (session == null) {
      throw new EngineException("No session was started.");
    }
    try {
      StringBuilder text = new StringBuilder();
      int size = 0;
      // While the session lives, reading stops once nothing is ready; after it ends, all that is
      // left is read to end of stream.
      while (sessionOutput.ready() || !session.isAlive()) {
        String line = sessionOutput.readLine();
        if (line == null) {
          break;
        }
        text.append(text.length() > 0 ? "\n" : "").append(line);
        // size counts characters plus one per line break, not bytes.
        size += line.length() + 1;
      }
      if (text.length() > 0) {
        output(text.toString());
      }
      if (!session.isAlive()) {
        status = "Exited " + session.exitValue();
        event(0, "Session ended with exit code " + session.exitValue() + ".", size);
        // A later process call then fails until start runs again.
        session = null;
      }
    } catch (IOException e) {
      throw new EngineException("Unable to read the session: " + e.getMessage());
    }
  }

  /** Ends the session, if any, letting it finish its work, and clears the status. */
  public void reset() throws EngineException {
    if (session != null) {
      try {
        // Closing input signals the end to the peer, so it can finish the commands it already has.
        session.getOutputStream().close();
        // A timeout of 0 waits, in effect, without limit.
        if (!session.waitFor(timeout == 0 ? Long.MAX_VALUE : timeout, TimeUnit.SECONDS)) {
          session.destroyForcibly();
        }
        // Passes on what the session still wrote and reports its end.
        process();
      } catch (IOException e) {
        throw new EngineException("Unable to end the session: " + e.getMessage());
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new EngineException("Interrupted.");
      }
    }
    status = "Idle";
  }

  /** Stops the session at once. */
  public void dispose() throws EngineException {
    if (session != null) {
      // No end event is sent, and unread output is dropped.
      session.destroyForcibly();
      session = null;
    }
    status = "Disposed";
  }
}
