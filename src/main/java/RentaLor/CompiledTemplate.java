package RentaLor;

/**
 * A template used as it is (such as a workbook), with nothing replaced: rendering writes the
 * file's bytes.
 */
public class CompiledTemplate extends FileTemplate {
  private byte[] bytes;

  public CompiledTemplate(String file, String baseDir) {
    super(file, baseDir);
  }

  @Override
  public void load() throws ConnectionException {
    // Checked here so that a missing file fails with a parse error that names it.
    if (!exists()) {
      throw new ConnectionException("rsb:parse", "The file '" + file + "' does not exist.");
    }
    bytes = read();
  }

  @Override
  public void execute(RenderContext context) throws ConnectionException {
    write(context, bytes);
  }
}
