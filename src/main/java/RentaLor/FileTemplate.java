/*
 * Renders a text template whose text is set by initialize or read from the file path by load.
 * execute evaluates that text as an Expression against the render context and writes the result,
 * as UTF-8, to the context's output. data stays null after either constructor until initialize or
 * load sets it, so one of them has to run before execute.
 */
package RentaLor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A text template from a file or given inline; rendering writes its text with each [name]
 * replaced as in Expression.
 */
public class FileTemplate extends Template {
  protected String file;
  protected String baseDir;
  protected String data;

  public FileTemplate(String file) {
    this.file = file;
  }

  public FileTemplate(String file, String baseDir) {
    this.file = file;
    this.baseDir = baseDir;
  }

  /** Sets the template up; data, when given, is its text. */
  public void initialize(String baseDir, String file, String data, String encoding, String name) {
    this.baseDir = baseDir;
    // A non-null name takes the place of the file path, so getName, exists and read all use the
    // name from then on.
    this.file = name != null ? name : file;
    this.data = data;
  }

  @Override
  public String getName() {
    return file;
  }

  public boolean exists() {
    // False for a null path, a missing path or a directory; only an existing regular file counts.
    return file != null && new File(file).isFile();
  }

  protected byte[] read() throws ConnectionException {
    try {
      // Reads the whole file into memory in one call; an IO failure is rethrown as a
      // ConnectionException with the rsb:parse code and the IO message.
      return Files.readAllBytes(new File(file).toPath());
    } catch (IOException e) {
      throw new ConnectionException("rsb:parse", "Unable to read the file '" + file + "': " + e.getMessage());
    }
  }

  public void load() throws ConnectionException {
    // Overwrites any text given to initialize, decoding the bytes as UTF-8.
    data = new String(read(), StandardCharsets.UTF_8);
  }

  @Override
  public void execute(RenderContext context) throws ConnectionException {
    write(context, new Expression(data, null).evaluate(context).getBytes(StandardCharsets.UTF_8));
  }

  protected static void write(RenderContext context, byte[] bytes) throws ConnectionException {
    try {
      // A failed write keeps only the IO message and is rethrown with the rsb:render code.
      context.getOutput().write(bytes);
    } catch (IOException e) {
      throw new ConnectionException("rsb:render", "Unable to write the output: " + e.getMessage());
    }
  }
}
