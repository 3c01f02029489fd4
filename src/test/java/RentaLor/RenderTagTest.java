package RentaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderTagTest {
  @TempDir
  Path dir;

  static RenderTag inline(String data, String to, String saveAs) throws Exception {
    // Only the tag name, the inline template data, the target item path and the save-as file vary;
    // the other arguments are fixed.
    return new RenderTag("rsb:render", null, data, null, null, to, saveAs, null, true, null);
  }

  @Test
  void rendersToTheOutputAnItemAndAFile() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    RenderContext ctx = new RenderContext(out);
    ctx.variables.put("name", "World");
    // [name] is filled from ctx.variables.
    RenderTag.renderWith(inline("Hello [name]!", null, null), ctx);
    assertEquals("Hello World!", out.toString(StandardCharsets.UTF_8));

    // A "to" of item.attribute puts the result into that item instead of the output stream.
    RenderTag.renderWith(inline("Hi [name]", "out.greeting", null), ctx);
    assertEquals("Hi World", ctx.findItem("out").get("greeting"));

    Path saved = dir.resolve("saved.txt");
    RenderTag.renderWith(inline("Saved [name]", null, saved.toString()), ctx);
    assertEquals("Saved World", Files.readString(saved));
    // Saving to a file must leave the output stream holding only the first render.
    assertEquals("Hello World!", out.toString(StandardCharsets.UTF_8));
    // Every render must pop what it pushed, even across the three modes.
    assertTrue(ctx.scope.renderStack.isEmpty());
  }

  static TagElement tag(String name, String... attributes) {
    TagElement node = new TagElement(name, "test.rsb:1");
    for (int i = 0; i < attributes.length; i += 2) {
      node.setAttribute(attributes[i], attributes[i + 1]);
    }
    return node;
  }

  @Test
  void rendersATemplateFileWithItsInputItem() throws Exception {
    Files.writeString(dir.resolve("greet.rsb"), "Dear [_input.who]");
    TagElement node = tag("api:render", "template", "greet.rsb", "input", "person");
    // The template path is resolved against config.baseDir. [_input.who] reads the item named by
    // the input attribute.
    node.config.baseDir = dir.toString();
    RenderTag render = new RenderTag(node);
    assertEquals("api:render", render.getName());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    RenderContext ctx = new RenderContext(out);
    ctx.getOrCreateItem("person").put("who", "Jo");
    render.render(ctx);
    assertEquals("Dear Jo", out.toString(StandardCharsets.UTF_8));

    TagElement missing = tag("rsb:render", "template", "nope.rsb");
    // A missing template both throws with code rsb:parse and is recorded once in the context's
    // errors.
    ConnectionException e = assertThrows(ConnectionException.class, () -> new RenderTag(missing).render(ctx));
    assertEquals("rsb:parse", e.getCode());
    assertEquals("The file 'nope.rsb' does not exist.", e.getMessage());
    assertEquals(1, ctx.getErrors().size());
  }

  @Test
  void badTagsAreRefused() throws Exception {
    // Attributes are checked when the tag is built, not when it renders.
    TemplateException e = assertThrows(TemplateException.class, () -> new RenderTag(tag("rsb:render", "color", "red")));
    assertEquals("Unknown keyword parameter color.", e.getMessage());
    e = assertThrows(TemplateException.class, () -> new RenderTag(tag("rsb:render", "input", "x")));
    assertEquals("The parameter template must be specified.", e.getMessage());
    RenderTag render = new RenderTag(tag("rsb:render", "templatedata", "x"));
    e = assertThrows(TemplateException.class, () -> render.addChild(tag("rsb:set")));
    assertEquals("Only rsb:catch or rsb:finally may be used within rsb:render.", e.getMessage());
    // An unclosed [ only fails at render time.
    assertThrows(TemplateException.class,
        () -> RenderTag.renderWith(inline("Hi [name", null, null), new RenderContext(new ByteArrayOutputStream())));
  }

  /** An output that refuses text holding "FAIL". */
  static class FailingOutput extends ByteArrayOutputStream {
    /**
     * Only this one-argument write refuses "FAIL"; writes through write(byte[], int, int) pass
     * unchecked. It calls super.write(b, 0, len) so the base class's write(byte[]) does not come
     * back here.
     */
    @Override
    public void write(byte[] b) throws IOException {
      if (new String(b, StandardCharsets.UTF_8).contains("FAIL")) {
        throw new IOException("disk full");
      }
      super.write(b, 0, b.length);
    }
  }

  @Test
  void catchAndFinallyHandlersRun() throws Exception {
    TagElement node = tag("rsb:render", "templatedata", "FAIL");
    RenderTag render = new RenderTag(node);
    TagElement caught = tag("rsb:catch");
    FileTemplate body = new FileTemplate(null);
    body.initialize(null, null, "caught: [_error.message];", null, null);
    // "*" catches any error code. The body reads the failure through [_error.message].
    caught.handler = new CatchHandler("*", body);
    render.addChild(caught);
    TagElement fin = tag("rsb:finally");
    FileTemplate finBody = new FileTemplate(null);
    finBody.initialize(null, null, "finally", null, null);
    fin.handler = new FinallyHandler(finBody);
    render.addChild(fin);
    FailingOutput out = new FailingOutput();
    render.render(new RenderContext(out));
    // Expected order: the catch body's text, then the finally's. The IOException's message appears
    // after "Unable to write the output: ".
    assertEquals("caught: Unable to write the output: disk full;finally", out.toString(StandardCharsets.UTF_8));

    // Adding the same finally again is refused even though it is the same node.
    TemplateException e = assertThrows(TemplateException.class, () -> render.addChild(fin));
    assertEquals("rsb:finally can not be repeated within a rsb:script section.", e.getMessage());

    RenderTag uncaught = new RenderTag(tag("rsb:render", "templatedata", "FAIL"));
    TagElement other = tag("rsb:catch");
    // A catch for another code does not match, so the ConnectionException leaves render.
    other.handler = new CatchHandler("other", null);
    uncaught.addChild(other);
    assertThrows(ConnectionException.class, () -> uncaught.render(new RenderContext(new FailingOutput())));

    ScriptWriter writer = new ScriptWriter();
    render.writeTo(writer);
    // writeTo emits the constructor call with each argument in order, null for every unset one and
    // the working directory last.
    assertTrue(writer.toString().contains("RSBRenderKeyWord.Exec(\"rsb:render\", null, \"FAIL\", null, null, null, null, null, true, getWorkingDirectory()"),
        writer.toString());
  }
}
