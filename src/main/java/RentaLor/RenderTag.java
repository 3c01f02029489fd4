/*
 * Implements a render tag that runs another template, either named and loaded as a file or
 * compiled template, or given as inline text, inside a child render context. The constructor reads
 * the tag's attributes into expressions, and addChild attaches catch and finally handlers. render
 * wraps renderWith, which loads the template and picks where output goes: a file, a buffer or the
 * caller's output. It then fills the child's input and output items, runs the template, and
 * applies buffered-output copying, catch handlers and the finally handler. A second constructor
 * builds the same state from expression strings without a tag node, and writeScript emits the tag
 * as a script call.
 */
package RentaLor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class RenderTag implements ScopeNode, ChildContainer, Renderable {

	/**
	 * Accepted spellings of the tag; the one resolved from the node becomes name, which every
	 * error message quotes.
	 */
	static final TagNames RENDER_NAMES = new TagNames("render", "rsb:render", "api:render",
			"arc:render");
	private String name = null;
	private TagElement node;
	private Expression templateSource = null;
	private Expression templateData = null;
	private Expression input;
	private Expression output;
	private Expression target;
	private Expression saveAs = null;

	/**
	 * Set by addChild; holds at most one finally handler, run after each render attempt whether or
	 * not it failed.
	 */
	FinallyHandler finallyBlock = null;
	/**
	 * Catch handlers in the order addChild met them; handleError tries them in this order.
	 */
	private Vector catches = new Vector();
	private String error = null;
	/**
	 * Error to rethrow once the finally handler has run; it is cleared before throwing so a later
	 * render with the same tag starts clean.
	 */
	private ConnectionException pendingException = null;
	/**
	 * Defaults copied into the child's _input item before any items named by the input attribute,
	 * and also passed to the template-name resolver.
	 */
	private SettingsMap inputItem = new SettingsMap("rsb:render input item");
	private String onError = null;

	private String baseDir = null;
	/**
	 * When false, the template's own folder becomes the base directory it is loaded with; when
	 * true the tag's base directory is kept.
	 */
	private boolean runLocal = true;

	/**
	 * Every attribute must be a known keyword, else construction fails. A template or templatedata
	 * attribute is required. A bad child recorded by addChild is raised here too.
	 */
	public RenderTag(TagElement node) throws TemplateException {
		this.node = node;
		this.name = RENDER_NAMES.resolveName(node);
		this.baseDir = this.node.config.baseDir;
		catches = new Vector();
		Enumeration it = node.attributes.elements();
		while (it.hasMoreElements()) {
			Attribute attr = (Attribute) it.nextElement();
			String attrName = attr.getName();
			String attrValue = attr.getValue();
			// templatedata must be tested before the startsWith("template") branch below, or it
			// would be taken as the template source.
			if (attrName.equalsIgnoreCase("templatedata")) {
				this.templateData = new Expression(attrValue, this.node);
			} else if (attrName.equalsIgnoreCase("in") || attrName.equalsIgnoreCase("input")) {
				this.input = new Expression(attrValue, this.node);
			} else if (attrName.equalsIgnoreCase("out") || attrName.equalsIgnoreCase("output")) {
				this.output = new Expression(attrValue, this.node);
			} else if (attrName.equalsIgnoreCase("to")) {
				this.target = new Expression(attrValue, this.node);
			} else if (attrName.equalsIgnoreCase("saveas")) {
				this.saveAs = new Expression(attrValue, this.node);
			} else if (attrName.toLowerCase().startsWith("runlocal")) {
				this.runLocal = (attrValue.toLowerCase().equals("true") || attrValue.toLowerCase().equals("1")) ? true
						: false;
			} else if (attrName.equalsIgnoreCase("onerror")) {
				this.onError = attrValue;
			} else if (attrName.toLowerCase().startsWith("template")) {
				templateSource = new Expression(attrValue, this.node);
			}
			else {
				throw new TemplateException(getName(),
						"Unknown keyword parameter " + attrName + ".", this.node);
			}
		}

		if (templateSource == null && templateData == null) {
			throw new TemplateException(getName(), "The parameter template must be specified.", this.node);
		}

		// A bad child recorded before the tag is built surfaces here.
		if (error != null) {
			throw new TemplateException(getName(), error, this.node);
		}

	}

	@Override
	public void render(RenderContext context) throws ConnectionException {
		// enter and exit are paired by the finally block; an error is reported to the context and
		// then rethrown unchanged.
		context.pushLocation(this.node.location);
		context.enter(this);
		try {
			renderWith(this, context);
		} catch (ConnectionException e) {
			context.reportError(this, e);
			throw e;
		} finally {
			context.exit(this);
		}
	}

	public static void renderWith(RenderTag tag, RenderContext context)
				throws ConnectionException {
		RenderContext newContext = null;
		OutputStream strm = null;
		try {
			Template template = tag.loadTemplate(context);

			// The stack is shared with every nested render through the copied scope, so more than
			// 200 active renders, as when a template renders itself, is treated as a circular
			// reference. The template is loaded before this check.
			if (context.scope.renderStack.size() > 200) {
				throw new TemplateException(tag.getName(),
						"Unable to render template because scripts circular references.", tag.node);
			}

			// saveAs sends output to a file resolved against the base directory; a target, or an
			// onError value matching clear, buffers it so it is copied only after a successful run
			// and dropped on error; otherwise the child writes straight to the caller's output and
			// strm stays null.
			if (tag.saveAs != null) {

				String fileName = TemplateResolver.resolveRelative(context, tag.baseDir,
						tag.saveAs.evaluate(context));
				try {
					strm = new FileOutputStream(fileName);
				} catch (FileNotFoundException e) {
					throw new TemplateException(tag.getName(),
							"Unable to render template because: " + e.getMessage() + ".", tag.node);
				}

				newContext = context.createChild(tag, null, strm);
			} else if ((tag.target != null || (tag.onError != null && StringUtils
					.matches(tag.onError, "clear")))) {
				strm = new ByteArrayOutputStream();

				newContext = context.createChild(tag, null, strm);
			} else {
				newContext = context.createChild(tag, null, context.getOutput());
			}

			// Sharing the scope keeps the render stack and parameter names common to parent and
			// child.
			newContext.scope = context.scope;
			newContext.engine = context.engine;

			// Parameters that have a value in the caller are carried into the child; null values
			// are skipped.
			for (int i = 0; i < newContext.scope.paramNames.size(); i++) {
				String name = context.scope.paramNames.get(i);
				if (context.variables.get(name) != null) {
					newContext.variables.put(name, context.variables.get(name));
				}
			}

			SettingsMap newInputItem = newContext.getOrCreateItem("_input");

			newInputItem.putAll(tag.inputItem);

			// The input attribute is a list of item names, each merged into _input in list order;
			// a name that finds no item stops the render.
			if (tag.input != null) {
				Vector params = TemplateResolver.splitList(StringUtils.trim(tag.input
						.evaluate(context)), null);
				for (int i = 0; i < params.size(); i++) {
					SettingsMap item = context.findItem((String) params.elementAt(i));
					if (item != null) {
						newInputItem.putAll(item);
					} else {
						throw new TemplateException(tag.getName(), "Item "
								+ (String) params.elementAt(i) + " used as an input item does not exist.",
								tag.node);
					}
				}
			}

			// Each item named in output is placed in the child's variables under its own key, so
			// the child works on the caller's item object.
			if (tag.output != null) {
				Vector params = TemplateResolver.splitList(StringUtils.trim(tag.output
						.evaluate(context)), null);
				for (int i = 0; i < params.size(); i++) {
					SettingsMap item = context.getItem((String) params.elementAt(i));
					newContext.variables.put(item.key, item);
				}
			}

			// Pushed only after all setup succeeded; the finally below pops it whatever happens.
			context.scope.renderStack.push(template.getName());

			try {
				template.execute(newContext);

				// copy buffered output to the caller's output or the target item

				if (strm instanceof ByteArrayOutputStream) {
					byte[] data = ((ByteArrayOutputStream) strm).toByteArray();
					try {
						if (data != null && data.length > 0) {
							if (tag.target == null) {
								context.getOutput().write(data);
							} else {
								String outParam = tag.target.evaluate(context);
								// A target such as out.body writes attribute body of item out;
								// with no dot, or a dot at position 0, the whole text names an
								// attribute of the current item. Empty output writes nothing.
								int dot = outParam.indexOf('.');
								SettingsMap item = null;
								if (dot > 0) {
									item = context.getItem(outParam.substring(0, dot));
									outParam = outParam.substring(dot + 1);
								} else {
									item = context.currentItem();
								}

								// The buffered bytes are stored in the item as the text
								// BinaryCodec produces, not written to any stream.
								item.put(outParam, BinaryCodec.encode(data));
							}
						}
					} catch (Exception e) {
						throw new TemplateException(tag.getName(), ExceptionFormatter
								.format(e), tag.node);
					}
				}
			} catch (StopSignal e) {
				// do nothing.
			} catch (ConnectionException ex) {
				boolean handled = false;
				try {
					// A handler that throws replaces the original error.
					handled = tag.handleError(ex, context);
				} catch (ConnectionException e) {
					// an error occurred within the handler.
					tag.pendingException = e;
					handled = true;
				}
				if (!handled) {
					// not handled. reissue the exception.
					tag.pendingException = ex;
				}
			} finally {
				context.scope.renderStack.pop();
				try {
					// do the finally clause.
					tag.runFinally(context);
				} finally {
					// Thrown from an inner finally, so the pending error wins even when the
					// finally handler itself threw.
					if (tag.pendingException != null) {
						ConnectionException ex = tag.pendingException;
						tag.pendingException = null;
						throw ex;
					}
				}
			}
		} finally {
			// Only streams this method opened, the save-as file or the buffer, are closed; the
			// caller's output is left open and close failures are ignored.
			if (strm != null) {
				try {
					strm.close();
				} catch (IOException e) {

				}
			}
		}
	}

	protected void runFinally(RenderContext context) throws ConnectionException {
		if (finallyBlock != null) {
			finallyBlock.execute(context);
		}
	}

	protected boolean handleError(ConnectionException error, RenderContext context)
			throws ConnectionException {
		// Each catch handler receives the error and runs in turn; the first that reports isHandled
		// stops the loop. With no catches, or none claiming it, the result is false.
		for (int i = 0; i < catches.size(); i++) {
			CatchHandler catchContent = (CatchHandler) catches.elementAt(i);
			catchContent.setException(error);
			catchContent.execute(context);
			if (catchContent.isHandled()) {
				return true;
			}
		}

		return false;
	}

	private Template loadTemplate(RenderContext context) throws ConnectionException {
		Template template = null;
		// Inline template data wins when both data and a template name are set, and is initialized
		// against the tag's base directory.
		if (this.templateData != null) {
			String templateText = this.templateData.evaluate(context);
			template = new FileTemplate(null);
			((FileTemplate) template).initialize(baseDir, null, templateText, null, null);
		} else {
			String baseDir = this.baseDir;
			String templateName = templateSource.evaluate(context);
			boolean fromTemplate = false;
			if (templateName.startsWith("template://")) {
				fromTemplate = true;
				templateName = templateName.substring("template://".length());
			}

			if (templateName.startsWith("compiled://")) {
				templateName = templateName.substring("compiled://".length());
			}

			String templateFile = TemplateResolver.resolveName(templateName, this.inputItem);

			// A resolved name ending in .xlsx is also loaded as a compiled template.
			if (!fromTemplate && templateFile != null && templateFile.endsWith(".xlsx")) {
				fromTemplate = true;
			}

			// Keeps the name from before path expansion for the missing-file message.
			String outputFile = templateFile;
			// A name containing ~ is expanded from the home directory and is then not joined to
			// baseDir.
			if (templateFile.indexOf('~') != -1) {
				templateFile = TemplateResolver.expandHome(context, templateFile);
			} else
			if (baseDir != null) {
				templateFile = TemplateResolver.resolveRelative(context, baseDir, templateFile);
			}

			if (!this.runLocal) {
				baseDir = TemplateResolver.parentDir(templateFile);
			}



			// Otherwise lookups run in order: compiled form unless Features.isEnabled(1) is true,
			// then by name, then compiled form, and last the file itself, which must exist.
			if (fromTemplate) {
				template = new CompiledTemplate(templateFile, baseDir);
				((CompiledTemplate) template).load();
			} else {
				// check compiled script
				if (!Features.isEnabled(1)) {
					template = TemplateResolver.loadCompiled(context, templateFile, baseDir);
				}

				if (template == null) {
					template = TemplateResolver.loadByName(context, templateFile, baseDir, templateFile);
				}

				if (template == null) {
					template = TemplateResolver.loadCompiled(context, templateFile, baseDir);
				}

				if (template == null) {
					FileTemplate fileTemplate = new FileTemplate(templateFile, baseDir);
					if (!fileTemplate.exists()) {
						throw new ConnectionException("rsb:parse", "The file '" + outputFile
								+ "' does not exist.");
					}
					fileTemplate.load();
					template = fileTemplate;
				}
			}

		}
		return template;
	}


	@Override
	public void addChild(TagElement node) throws TemplateException {
		// Catch and finally children are attached. Any other child is recorded and refused.
		if (node.handler instanceof CatchHandler) {
			this.node.attachChild(node);
			catches.addElement(node.handler);
		} else if (node.handler instanceof FinallyHandler) {

			// Only the first finally is kept; a second raises an error quoting the script and
			// finally keywords.
			if (finallyBlock == null) {
				finallyBlock = (FinallyHandler) node.handler;
				this.node.attachChild(node);
			} else {
				throw new TemplateException(TagNames.keyword(getName(), "script"), TagNames.keyword(
						getName(), "finally")
						+ " can not be repeated within a "
						+ TagNames.keyword(getName(), "script") + " section.", this.node);
			}
		} else {
			error = "Only " + TagNames.keyword(getName(), "catch") + " or "
					+ TagNames.keyword(getName(), "finally") + " may be used within " + getName()
					+ ".";
			throw new TemplateException(getName(), error, this.node);
		}
	}

	@Override
	public void complete(RenderContext context, SettingsMap settings) throws ConnectionException {

	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Builds the tag from expression strings with no tag node, so node stays null and no attribute
	 * or required-template check runs. contextExpr fills input, nodeValueExpr fills output and
	 * errorValueExpr fills target.
	 */
	public RenderTag(String name, String templateNameExpr,
			String templateDataExpr, String contextExpr,
			String nodeValueExpr, String errorValueExpr,
			String saveAsExpr, String onErrorExpr, boolean isRunLocal,
			String baseDirVal) throws TemplateException {
		this.name = name;
		if (templateNameExpr != null) {
			this.templateSource = new Expression(templateNameExpr, null);
		}

		if (templateDataExpr != null) {
			this.templateData = new Expression(templateDataExpr, null);
		}

		if (contextExpr != null) {
			this.input = new Expression(contextExpr, null);
		}

		if (nodeValueExpr != null) {
			this.output = new Expression(nodeValueExpr, null);
		}

		if (errorValueExpr != null) {
			this.target = new Expression(errorValueExpr, null);
		}

		if (saveAsExpr != null) {
			this.saveAs = new Expression(saveAsExpr, null);
		}

		this.onError = onErrorExpr;
		this.runLocal = isRunLocal;
		this.baseDir = baseDirVal;

	}

	@Override
	public void writeTo(ScriptElement writer) throws ConnectionException {
		// Writers other than ScriptWriter receive only the tag name.
		if (writer instanceof ScriptWriter) {
			this.writeScript((ScriptWriter) writer);
		} else {
			writer.writeName(getName());
		}
	}

	private void writeScript(ScriptWriter writer) throws ConnectionException {
		// The node line is written only for tags built from a TagElement.
		if (this.node != null) {
			writer.writeNode(this.node).newLine();
		}

		writer.write("RSBRenderKeyWord.Exec(");

		writer.writeCall("RSBRenderKeyWord", this.getName(), templateSource, templateData, input,
				output, target, saveAs, onError, this.runLocal, "getWorkingDirectory()");

		// With handlers, a block follows the call holding an execCatches method built from each
		// catch handler's script and an execFinally method from the finally handler, with a null
		// placeholder for whichever is absent; without handlers two null placeholders close the
		// argument list.
		if (finallyBlock != null || catches.size() > 0) {
			writer.spaces(1).write("/*@*/) {/*@*/").newLine().indent();
			if (catches.size() > 0) {
				writer
						.write(
								"/*@*/protected boolean execCatches/*@*//*#, delegate#*/(RSBException "
										+ writer.uniqueName("exr") + ", RSBIntContext ").write(
								writer.contextType()).write(") throws RSBException {").newLine().indent();
				// The caughtEx and exr names stay reserved while catch bodies are written and are
				// released once the method closes.
				writer.write("boolean ").write(writer.uniqueName("caughtEx")).write(" = false")
						.endStatement();
				for (int i = 0; i < catches.size(); i++) {
					((CatchHandler) catches.elementAt(i)).writeScript(writer);
				}

				writer.write("return ").write(writer.lookupName("caughtEx")).endStatement();

				writer.outdent().write("}").newLine();
				writer.releaseName("caughtEx");
				writer.releaseName("exr");
				writer.endScope();
			} else {
				writer.write("/*#, null#*/");
			}
			if (finallyBlock != null) {
				writer.write("/*@*/protected void execFinally/*@*//*#, delegate#*/(RSBIntContext ")
						.write(writer.contextType()).write(") throws RSBException {").newLine().indent();
				finallyBlock.writeScript(writer);
				writer.outdent().write("}").newLine();
				writer.endScope();
			} else {
				writer.write("/*#, null#*/");
			}
			writer.outdent().write("/*@*/}/*@*//*#)#*/");
		} else {
			writer.spaces(1).write("/*#, null, null#*/)");
		}

		writer.write(", ");
		writer.tail().write(")").endStatement();
	}
}
