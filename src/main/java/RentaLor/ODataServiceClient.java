/*
 * Drives OData REST calls from a settings object. Each operation reads its options from
 * ODataSettings, builds a URL with buildUrl or validateUrl, and sets accept, version, content-type
 * and If-Match headers. It then passes the request to sendRequest, which adds OAuth authorization,
 * runs the HTTP call, and either hands the body to a listener parser or returns it raw. Results
 * come back as settings writes followed by emit, or through the parsers themselves. State carries
 * across calls: serviceUrl is filled from baseurl or the first resolved resource, format and
 * odataVersion steer headers and body encoding, and properties is rebuilt by applyProperties
 * before each generated insert or update body.
 */
package RentaLor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class ODataServiceClient {
	/**
	 * Stands for "auto" in odataVersion. setODataVersion stores it for "auto", and because -1 is
	 * below 2, setVersionHeader then sends no version header at all.
	 */
	public final static int NO_VERSION = -1;
	/**
	 * UTF-8 byte-order mark. execute skips it at the start of a countonly body before decoding the
	 * number.
	 */
	private static final byte[] UTF8_BOM = new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf };

	// protected member variables
	protected ODataSettings settings;
	/**
	 * Top-level entity properties keyed by name, cleared and refilled by applyProperties.
	 * Complex-typed entries hold nested children maps. EntityBodyBuilder serializes this map
	 * whenever no postdata is supplied.
	 */
	protected Hashtable<String, EdmProperty> properties = new Hashtable<String, EdmProperty>();
	/**
	 * Charset handed to the ResponseValidator. Most operations overwrite it from the charset
	 * setting first, but only when that setting is non-empty.
	 */
	protected String charset = "utf-8";
	/**
	 * Base URL shared between calls; empty means not yet known. execute fills it from baseurl and
	 * appends '/'. readEntitySet fills it with the first resource it resolves.
	 */
	protected String serviceUrl = "";
	/**
	 * Holds "", "XML" or "JSON", matched by exact upper-case comparison. An empty value sends no
	 * accept header, and in invokeOperation it falls to the JSON content type. Insert and update
	 * first turn "" into "XML".
	 */
	protected String format = "";
	/**
	 * The three date patterns are defaults that the constructor replaces from settings. They are
	 * only passed on to EntityBodyBuilder for formatting property values.
	 */
	protected String dateFormat = "yyyy-MM-dd";
	protected String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss";
	protected String dateTimeOffsetFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
	/**
	 * Stays null unless ConvertToTimezone is set. It is forwarded unchanged to EntityBodyBuilder.
	 */
	protected String convertToTimezone = null;
	/**
	 * Protocol version as a double, e.g. 3.0 or 4.0. The thresholds 2, 3 and 4 choose the version
	 * headers, the link URL shape ($links versus $ref), and PATCH versus MERGE as the default
	 * update verb.
	 */
	protected double odataVersion = NO_VERSION;
	protected ClientOptions options = new ClientOptions();
	/**
	 * When true, JSON accept headers add odata.metadata=full for version 4 and later, or
	 * odata=verbose below that.
	 */
	protected boolean useIdUrl = false;

	// private member variables
	private Metadata metadata = null;

	/**
	 * Leaves settings null. Every operation and logMessage read settings, so this form needs
	 * settings assigned before any call.
	 */
	public ODataServiceClient() throws ConnectionException {
	}

	/**
	 * Each date format, the timezone and useidurl override the defaults only when their setting is
	 * non-null and non-empty. toBoolean falls back to the current useIdUrl if the text does not
	 * parse.
	 */
	public ODataServiceClient(ODataSettings settings) throws ConnectionException {
		this.settings = settings;

		if (!StringUtils.isNullOrEmpty(this.settings.get("DateTimeFormat")))
			this.dateTimeFormat = this.settings.get("DateTimeFormat");

		if (!StringUtils.isNullOrEmpty(this.settings.get("DateFormat")))
			this.dateFormat = this.settings.get("DateFormat");

		if (!StringUtils.isNullOrEmpty(this.settings.get("DateTimeOffsetFormat")))
			this.dateTimeOffsetFormat = this.settings.get("DateTimeOffsetFormat");

		if (!StringUtils.isNullOrEmpty(this.settings.get("ConvertToTimezone")))
			this.convertToTimezone = this.settings.get("ConvertToTimezone");

		if (!StringUtils.isNullOrEmpty(this.settings.get("useidurl")))
			this.useIdUrl = StringUtils.toBoolean(this.settings.get("useidurl"), useIdUrl);
	}

	// EXECUTE ODATA REST SERVICE REQUESTS
	public void execute(String serviceUrl, String searchType, String method) throws ConnectionException {
		// The searchType values "search", "id" and "entityhref" build the URL with query options
		// through buildUrl, preferring the stored serviceUrl field over the serviceUrl parameter,
		// which shadows it. Any other searchType takes the parameter as the full URL after
		// validation.
		String url = "";

		// set encoding
		this.setCharset(this.settings.get("charset"));

		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		ServiceResponse serviceResponse = null;
		String resource = serviceUrl;
		String odataQuery = "";

		// default method is GET
		if (StringUtils.isNullOrEmpty(method)) {
			method = "GET";
		} else {
			// Upper-casing lets "get" or "post" match the literal verb checks below.
			method = method.toUpperCase();
		}

		String count = this.settings.get("count");

		if (searchType.equals("search") || searchType.equals("id") || searchType.equals("entityhref")) {
			if (!StringUtils.isNullOrEmpty(this.serviceUrl)) {
				url = this.buildUrl(this.serviceUrl, searchType);
			} else {
				url = this.buildUrl(resource, searchType);
			}
		} else {
			url = this.validateUrl(resource);
		}

		RequestOptions requestOptions = new RequestOptions(this.settings);

		// build the serviceUrl.
		if (StringUtils.isNullOrEmpty(this.serviceUrl) && !StringUtils.isNullOrEmpty(this.settings.get("baseurl"))) {
			this.serviceUrl = this.settings.get("baseurl");
		}

		// This has to run after baseurl is applied, so a stored serviceUrl always ends with '/'.
		if (!StringUtils.isNullOrEmpty(this.serviceUrl) && !this.serviceUrl.endsWith("/")) {
			this.serviceUrl += "/";
		}

		if (searchType.equals("id")) {
			requestOptions.byId = true;
		}
		if ("Singleton".equals(this.settings.get("kind"))) {
			requestOptions.singleton = true;
		}
		if (!StringUtils.isNullOrEmpty(this.settings.get("collectionformat"))) {
			requestOptions.collectionFormat = this.settings.get("collectionformat").toLowerCase();
		}
		if (!StringUtils.isNullOrEmpty(this.settings.get("pushOnNavigation"))) {
			requestOptions.pushOnNavigation = this.settings.get("pushOnNavigation");
		}

		// With count=countonly the /$count response is read as raw bytes, not parsed, so no
		// format-specific accept header is added.
		if (StringUtils.isNullOrEmpty(count) || !count.toLowerCase().equals("countonly")) {
			this.setAcceptHeader(request);
		}
		this.setVersionHeader(request);

		// Turns entity-escaped quotes coming from settings back into literal apostrophes, e.g.
		// "Name eq &apos;A&apos;" becomes "Name eq 'A'".
		url = StringUtils.replace(url, "&apos;", "'");

		// post data processing
		String postData = this.settings.get("postdata");
		if (StringUtils.isNullOrEmpty(postData))
			postData = "";

		// POST and PUT send postdata, and GET sends the empty odataQuery as its body. Any other
		// verb, e.g. MERGE, goes out as a POST with x-http-method carrying the real verb.
		if (method.equals("POST")) {
			serviceResponse = sendRequest(url, postData, request, requestOptions, method, false, searchType);
		} else if (method.equals("GET")) {
			serviceResponse = sendRequest(url, odataQuery, request, requestOptions, "GET", false, searchType);
		} else if (method.equals("PUT")) {
			serviceResponse = sendRequest(url, postData, request, requestOptions, "PUT", false, searchType);
		} else {
			request.setHeader("x-http-method", method);
			serviceResponse = sendRequest(url, postData, request, requestOptions, "POST", false, searchType);
		}

		// sendRequest fills data only when count is countonly, so bytes is read only inside the
		// branch below.
		byte[] bytes = serviceResponse.data;
		if (!StringUtils.isNullOrEmpty(count) && count.toLowerCase().equals("countonly")) {
			int offset = 0;
			// The length check keeps the three-byte comparison inside the array for bodies shorter
			// than the mark.
			if (serviceResponse.data.length >= 3) {
				if ((bytes[0] == UTF8_BOM[0]) && (bytes[1] == UTF8_BOM[1]) && (bytes[2] == UTF8_BOM[2])) {
					offset = UTF8_BOM.length;
				}
			}

			// The record is marked changed before count is stored, and emit then publishes it as
			// one output row.
			this.settings.getRecord().setChanged(true);
			this.settings.getRecord().put("count", StringUtils.decode(bytes, offset, bytes.length - offset));
			this.settings.emit();
		}
	}

	// GET
	public Metadata getMetadata() {
		return this.metadata;
	}

	// CLEAR
	public void clearMetadata() {
		// After clearing, getMetadata returns null until loadMetadata runs again.
		metadata = null;
	}

	// LOAD METADATA
	public void loadMetadata(boolean getSchemaAnnotations) throws ConnectionException {
		// set encoding
		this.setCharset(this.settings.get("charset"));

		// A FeedURL is fetched and parsed as a feed. Otherwise $metadata is read from a local
		// _metadatafile, or fetched from _odataserviceurl, then the stored serviceUrl, then the
		// url setting, in that order.
		if (!StringUtils.isNullOrEmpty(this.settings.get("FeedURL"))) {
			FeedParser parser = new FeedParser(settings);
			parser.setFeedUrl(this.settings.get("FeedURL"));
			HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
			this.setVersionHeader(request);

			// The returned response is not needed because the parser receives the body as the
			// listener.
			@SuppressWarnings("unused")
			ServiceResponse serviceResponse = sendRequest(this.settings.get("FeedURL"), "", request, parser, "GET", false, "");

			parser.finish();
			this.metadata = parser.getMetadata();
		} else {

			// This sets the client's own format as a side effect, so later writes on this instance
			// use XML unless setFormat runs again.
			format = "XML";

			// metadata variables
			String odataServiceUrl = "";
			MetadataParser parser = new MetadataParser(settings);
			// Passes the version as text, e.g. "4.0", or "-1.0" when the version is NO_VERSION.
			parser.setODataVersion("" + this.odataVersion);
			parser.setFormat(this.format);
			parser.setIncludeAnnotations(getSchemaAnnotations);

			if (!StringUtils.isNullOrEmpty(this.settings.get("_metadatafile"))) {
				parser.loadFile(this.settings.get("_metadatafile"));
			} else {
				if (!StringUtils.isNullOrEmpty(this.settings.get("_odataserviceurl"))) {
					odataServiceUrl = this.buildUrl(this.settings.get("_odataserviceurl"), "metadata");
				} else {
					// load metadata from either the "url" setting or the
					// serviceurl.
					if (!StringUtils.isNullOrEmpty(this.serviceUrl)) {
						odataServiceUrl = this.buildUrl(this.serviceUrl, "metadata");
					} else {
						odataServiceUrl = this.buildUrl(this.settings.get("url"), "metadata");
					}
				}

				HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
				this.setVersionHeader(request);

				if (request.getHeaders().contains("accept")) {
					request.getHeaders().remove("accept");
				}

				@SuppressWarnings("unused")
				ServiceResponse serviceResponse = sendRequest(odataServiceUrl, "", request, parser, "GET", false, "");

				// The metadata is taken before parser.clear(), and finish still runs afterwards
				// for both the file and the fetched path.
				this.metadata = parser.getMetadata();

				parser.clear();
			}

			parser.finish();
		}
	}

	// READ
	public void readEntitySet() throws ConnectionException {
		// set encoding
		this.setCharset(this.settings.get("charset"));

		// Reads the service document, or a feed when FeedURL is set, through EntityParser. The
		// source is chosen as _odataserviceurl (used without validation), then serviceUrl,
		// FeedURL, and finally url.
		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		ServiceResponse serviceResponse = null;
		String resource = "";

		// build the url for the request
		if (!StringUtils.isNullOrEmpty(this.settings.get("_odataserviceurl")))
			resource = this.settings.get("_odataserviceurl");
		else if (!StringUtils.isNullOrEmpty(this.serviceUrl))
			resource = this.validateUrl(this.serviceUrl);
		else if (!StringUtils.isNullOrEmpty(this.settings.get("FeedURL")))
			resource = this.validateUrl(this.settings.get("FeedURL"));
		else
			resource = this.validateUrl(this.settings.get("url"));

		// Only a first call fills serviceUrl; an existing value is kept.
		if (StringUtils.isNullOrEmpty(this.serviceUrl))
			this.serviceUrl = resource;

		// set headers
		if (format.equals("ATOM") || format.equals("XML")) {
			request.setHeader("accept", "application/atom+xml,application/atomsvc+xml,application/xml");
		} else if (format.equals("JSON")) {
			request.getHeaders().put("accept", "application/json");
		}
		this.setVersionHeader(request);

		EntityParser entityParser = new EntityParser(this.settings);
		entityParser.setServiceDocument(true);
		// The parser's base gets its trailing slash before customurlparams is appended, so baseUrl
		// never carries the query string.
		entityParser.baseUrl = resource;
		if (!entityParser.baseUrl.endsWith("/")) {
			entityParser.baseUrl = entityParser.baseUrl += "/";
		}
		if (!StringUtils.isNullOrEmpty(this.settings.get("FeedURL"))) {
			entityParser.setFeed(true);
		}

		if (!StringUtils.isNullOrEmpty(this.settings.get("customurlparams"))) {
			resource += "?" + this.settings.get("customurlparams");
		}

		// The body goes to entityParser as the listener; finish completes its output afterwards.
		serviceResponse = sendRequest(resource, "", request, entityParser, "GET", false, "");
		entityParser.finish();
	}

	// INSERT
	public void insertEntity(String method) throws ConnectionException {
		// set encoding
		this.setCharset(this.settings.get("charset"));

		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		// An unset format becomes XML, so the body below is built as Atom.
		verifyFormatHasValue();

		if (StringUtils.isNullOrEmpty(method)) {
			method = "POST";
		} else {
			method = method.toUpperCase();
		}

		String metadataUrl = "";
		ServiceResponse serviceResponse = null;
		String postData = null;

		// build the url for the request
		if (!StringUtils.isNullOrEmpty(this.serviceUrl)) {
			metadataUrl = buildUrl(this.serviceUrl, "insert");
		} else {
			metadataUrl = buildUrl(this.settings.get("url"), "insert");
		}

		// Adds an X-RequestDigest header fetched from a contextinfo endpoint, only when
		// usesponlineauth is true and the URL contains "/_api/". This happens before the main
		// request is sent.
		applySharePointAuth(request, metadataUrl);

		// Must run before the body is built. It throws when the counts of property names, values
		// and types differ.
		this.applyProperties();

		postData = this.settings.get("postdata");
		if (postData == null) {
			postData = "";
		}

		setAcceptHeader(request);

		this.setVersionHeader(request);

		String link = this.getLinkParam(this.settings);

		if (format.equals("ATOM") || format.equals("XML")) {
			request.setContentType("application/atom+xml");
		} else {
			request.setContentType("application/json");
		}

		// A non-empty postdata is sent verbatim; only an empty one triggers generating an Atom or
		// JSON body from properties.
		if (StringUtils.isNullOrEmpty(postData)) {
			if (format.equals("ATOM") || format.equals("XML")) {
				postData = EntityBodyBuilder.buildAtom(
						"", 
						link, "", 
						this.settings.get("schemanamespace"), 
						this.settings.get("entityname"),
						this.properties, 
						this.odataVersion, 
						this.dateFormat, 
						this.dateTimeFormat,
						this.dateTimeOffsetFormat, 
						this.convertToTimezone, "insert");
			} else {
				postData = EntityBodyBuilder.buildJson(
						"", 
						link, "", 
						this.settings.get("schemanamespace"), 
						this.settings.get("entityname"),
						this.properties, 
						this.odataVersion, 
						this.dateFormat, 
						this.dateTimeFormat,
						this.dateTimeOffsetFormat, 
						StringUtils.toBoolean(this.settings.get("excludeType"), false),
						this.convertToTimezone, "insert");
			}
		}

		RequestOptions requestOptions = new RequestOptions(this.settings);
		requestOptions.byId = true;
		if (!StringUtils.isNullOrEmpty(this.settings.get("collectionformat"))) {
			requestOptions.collectionFormat = this.settings.get("collectionformat").toLowerCase();
		}
		// POST and PUT go out as themselves; any other verb is tunnelled as POST with
		// x-http-method.
		if (method.equals("POST")) {
			serviceResponse = sendRequest(metadataUrl, postData, request, requestOptions, "POST", false, "");
		} else if (method.equals("PUT")) {
			serviceResponse = sendRequest(metadataUrl, postData, request, requestOptions, "PUT", false, "");
		} else {
			request.setHeader("x-http-method", method);
			serviceResponse = sendRequest(metadataUrl, postData, request, requestOptions, "POST", false, "");
		}

		// The etag is copied into entry:entry_etag whenever the response carries one, whatever the
		// status.
		HttpConnection connection = serviceResponse.connection;
		if (connection.getResponseHeaders().containsKey("etag"))
			this.settings.set("entry:entry_etag", (String) connection.getResponseHeaders().get("etag"));

		// Only a 204 reply emits here, with the id taken from the odata-entityid header. For other
		// statuses the body has already gone to requestOptions as the listener.
		switch (connection.getStatusCode()) {
		case 204:
			if (connection.getResponseHeaders().containsKey("odata-entityid")) {
				this.settings.set("id", (String) connection.getResponseHeaders().get("odata-entityid"));
			}
			this.settings.emit();
			break;
		}
	}

	// UPDATE
	public void updateEntity(String method) throws ConnectionException {
		// set encoding
		this.setCharset(this.settings.get("charset"));

		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		verifyFormatHasValue();

		// With no verb given, version 3 or later uses PATCH and anything lower uses MERGE. Because
		// NO_VERSION is -1, an unset version picks MERGE.
		if (StringUtils.isNullOrEmpty(method)) {
			if (this.odataVersion >= 3)
				method = "PATCH";
			else
				method = "MERGE";
		} else {
			method = method.toUpperCase();
		}

		String postData = "";
		String resource = "";
		ServiceResponse serviceResponse = null;

		// The id setting must hold the entity's full http(s) URL; without it the else branch
		// throws.
		if (!StringUtils.isNullOrEmpty(this.settings.get("id"))) {
			resource = validateUrl(this.settings.get("id"));
			if (!StringUtils.isNullOrEmpty(this.settings.get("customurlparams"))) {
				resource += "?" + this.settings.get("customurlparams");
			}

			applySharePointAuth(request, resource);

			setAcceptHeader(request);
			this.setVersionHeader(request);

			if (format.equals("JSON"))
				request.setContentType("application/json");
			else
				request.setContentType("application/xml");

			// useetags defaults to true. When it is on, If-Match carries the etag setting, or "*"
			// when that is empty, so the write applies to whatever version the server holds.
			boolean useEtags = true;
			if (!StringUtils.isNullOrEmpty(this.settings.get("useetags")))
				useEtags = BooleanUtils.isTrue(this.settings.get("useetags"));

			if (useEtags) {
				if (!StringUtils.isNullOrEmpty(this.settings.get("etag")))
					request.setHeader("If-Match", this.settings.get("etag"));
				else
					request.setHeader("If-Match", "*");
			}

			this.applyProperties();

			postData = this.settings.get("postdata");
			if (postData == null) {
				postData = "";
			}

			String link = this.getLinkParam(this.settings);

			if (format.equals("ATOM") || format.equals("XML")) {
				request.setContentType("application/atom+xml");
			} else {
				request.setContentType("application/json");
			}

			if (StringUtils.isNullOrEmpty(postData)) {
				if (format.equals("ATOM") || format.equals("XML")) {
					postData = EntityBodyBuilder.buildAtom(
							resource, 
							link, "",
							this.settings.get("schemanamespace"), 
							this.settings.get("entityname"),
							this.properties, 
							this.odataVersion, 
							this.dateFormat, 
							this.dateTimeFormat,
							this.dateTimeOffsetFormat, 
							this.convertToTimezone, "update");
				} else {
					postData = EntityBodyBuilder.buildJson(
							"", 
							link, "", 
							this.settings.get("schemanamespace"), 
							this.settings.get("entityname"),
							this.properties, 
							this.odataVersion, 
							this.dateFormat, 
							this.dateTimeFormat,
							this.dateTimeOffsetFormat, 
							StringUtils.toBoolean(this.settings.get("excludeType"), false),
							this.convertToTimezone, "insert");
				}
			}

			// POST, PATCH and PUT go out directly. Other verbs, e.g. MERGE, are sent as POST with
			// x-http-method set.
			if (!(method.equals("POST")) && !(method.equals("PATCH")) && !(method.equals("PUT"))) {
				request.setHeader("x-http-method", method);
				// searchType "id" makes sendRequest turn a 404 into NotFoundException.
				serviceResponse = sendRequest(resource, postData, request, null, "POST", false, "id");
			} else {
				serviceResponse = sendRequest(resource, postData, request, null, method, false, "id");
			}

			// With validwritestatuscodes unset, any status that got this far counts as success.
			if (!isValidWriteStatus(serviceResponse.connection)) {
				throw new NotFoundException("The specified entity does not exist.");
			}

			// Success is reported by emitting a row with success=true and the same id.
			this.settings.set("success", "true");
			this.settings.set("id", this.settings.get("id"));
			this.settings.emit();
		} else {
			throw new ODataException("You must specify the id in order to perform an update operation.");
		}
	}

	// DELETE
	public void deleteEntity(String method) throws ConnectionException {
		// set encoding
		this.setCharset(this.settings.get("charset"));

		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		ServiceResponse serviceResponse = null;
		String resource = "";
		// An empty verb defaults to DELETE; other verbs are upper-cased for the checks below.
		if (StringUtils.isNullOrEmpty(method))
			method = "DELETE";
		else
			method = method.toUpperCase();
		if (!StringUtils.isNullOrEmpty(this.settings.get("id"))) {
			// The id must be a full http(s) URL. Any customurlparams are appended after "?".
			resource = validateUrl(this.settings.get("id"));
			if (!StringUtils.isNullOrEmpty(this.settings.get("customurlparams"))) {
				resource += "?" + this.settings.get("customurlparams");
			}

			applySharePointAuth(request, resource);

			this.setVersionHeader(request);

			boolean useEtags = true;
			if (!StringUtils.isNullOrEmpty(this.settings.get("useetags")))
				useEtags = BooleanUtils.isTrue(this.settings.get("useetags"));

			// The If-Match handling is the same as in updateEntity: the etag setting when present,
			// otherwise "*".
			if (useEtags) {
				if (!StringUtils.isNullOrEmpty(this.settings.get("etag")))
					request.setHeader("If-Match", this.settings.get("etag"));
				else
					request.setHeader("If-Match", "*");
			}

			// POST and DELETE are sent as themselves; any other verb is tunnelled through POST
			// with x-http-method.
			if (method.equals("POST")) {
				serviceResponse = sendRequest(resource, "", request, null, "POST", false, "id");
			} else if (method.equals("DELETE")) {
				serviceResponse = sendRequest(resource, "", request, null, "DELETE", false, "id");
			} else {
				request.setHeader("x-http-method", method);
				serviceResponse = sendRequest(resource, "", request, null, "POST", false, "id");
			}
		} else {
			throw new ODataException("You must specify the id in order to perform a delete operation.");
		}

		// Unlike update, a successful delete emits nothing; only an unaccepted status throws.
		if (!isValidWriteStatus(serviceResponse.connection)) {
			throw new NotFoundException("The specified entity does not exist.");
		}
	}

	// BATCH
	public void executeBatch() throws ConnectionException {
		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		ServiceResponse response = null;
		String url = "";
		boolean continueOnError = false;

		// generate the url
		if (!StringUtils.isNullOrEmpty(this.serviceUrl)) {
			url = this.serviceUrl + (this.serviceUrl.endsWith("/") ? "" : "/") + "$batch";
		} else {
			url = this.settings.get("url") + (this.settings.get("url").endsWith("/") ? "" : "/") + "$batch";
		}

		if (!StringUtils.isNullOrEmpty(this.settings.get("customurlparams"))) {
			url += "?" + this.settings.get("customurlparams");
		}

		// setup variables
		if (!StringUtils.isNullOrEmpty(this.settings.get("continueonerror"))) {
			continueOnError = StringUtils.toBoolean(this.settings.get("continueonerror"), false);
		}

		this.setVersionHeader(request);

		// The continue-on-error preference is sent only for version 4 and later. Lower versions
		// still process all parts locally when continueonerror is set.
		if (this.odataVersion >= 4.0 && continueOnError) {
			request.setHeader("Prefer", "odata.continue-on-error=\"true\"");
		}

		String postData = this.settings.get("postdata");
		String batchId = this.settings.get("batchid");

		// postdata must already be a multipart body whose boundary is "batch_" followed by the
		// batchid setting.
		request.setContentType("multipart/mixed; boundary=batch_" + batchId);
		// waitForResponse=true makes sendRequest read the body as text, which processBatchResponse
		// needs.
		response = sendRequest(url, postData, request, null, "POST", true, "");
		// The "Content-Type: " prefix turns the raw value into a header line for the multipart
		// parser.
		processBatchResponse("Content-Type: " + response.connection.getContentType(), response.text, continueOnError);
	}

	private void processBatchResponse(String contentType, String response, boolean continueOnError) throws ConnectionException {
		// Walks each part of a batch reply, recursing into nested multipart/mixed parts such as
		// change sets. Each leaf part is either reported as an error, parsed as one entity, or
		// emitted as a success.
		MultipartParser multipartParser = new MultipartParser();
		multipartParser.setContentType(contentType);
		multipartParser.setContent(response);
		multipartParser.parse();

		for (int i = 0; i < multipartParser.getPartCount(); i++) {
			String innerContentType = multipartParser.getPartContentType(i);
			String content = multipartParser.getPartContent(i);
			String format = "";

			if (!StringUtils.isNullOrEmpty(innerContentType) && innerContentType.toLowerCase().contains("multipart/mixed")) {
				processBatchResponse(multipartParser.getPartContentTypeHeader(i), content, continueOnError);
			} else {
				// A leaf part holds its own status line and headers. The first Content-Type header
				// that names xml, atom or json decides the format, with json winning if a header
				// names both.
				String[] headers = StringUtils.split(content, "\r\n");

				for (String header : headers) {
					if (format.equals("") && header.toLowerCase().startsWith("content-type:")) {
						if (header.indexOf("atom") > 0 || header.indexOf("xml") > 0)
							format = "XML";
						if (header.indexOf("json") > 0)
							format = "JSON";
					}
				}

				if (content.contains("\r\n\r\n")) {
					// Adding 2 keeps one CRLF before the body. For example, "HTTP/1.1 204\r\nX:
					// y\r\n\r\n" leaves "\r\n", which the check below treats as an empty body.
					content = content.substring(content.indexOf("\r\n\r\n") + 2);
					RequestOptions requestOptions = new RequestOptions(this.settings);
					requestOptions.setFormat(format);

					String error = ErrorParser.getErrorMessage(content, format, "", "", StringUtils.copyOf(ErrorConstants.PRIMARY_ERROR_PATHS),
							StringUtils.copyOf(ErrorConstants.SECONDARY_ERROR_PATHS), null);
					// With continueOnError an error part is emitted as a record and processing
					// goes on; without it the first error part aborts the whole batch.
					if (!StringUtils.isNullOrEmpty(error) && continueOnError) {
						this.settings.set("error_message", error);
						this.settings.emit();
					} else if (!StringUtils.isNullOrEmpty(error)) {
						throw new ODataException(error);
					} else if (!StringUtils.isNullOrEmpty(content) && !content.equals("\r\n")) {
						// Each part body is parsed as a single entity using the format found in
						// its headers.
						requestOptions.singleton = true;
						requestOptions.setInput(content);
						requestOptions.parse();
					} else {
						// empty part: report success
						this.settings.set("success", "true");
						this.settings.emit();
					}
				}
			}
		}
	}

	// FUNCTIONS
	public void invokeOperation(String resource) throws ConnectionException {
		// The resource is used as the full request URL without validateUrl. The verb comes from
		// the httpmethod setting, and the response body goes to requestOptions.
		String odataQuery = resource;

		// set encoding
		this.setCharset(this.settings.get("charset"));

		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		ServiceResponse response = null;
		String method = this.settings.get("httpmethod");

		RequestOptions requestOptions = new RequestOptions(this.settings);

		this.setVersionHeader(request);
		odataQuery = StringUtils.replace(odataQuery, "&apos;", "'");

		// post data processing
		String postData = this.settings.get("postdata");
		if (StringUtils.isNullOrEmpty(postData)) {
			postData = "";
		}

		if (format.equals("ATOM") || format.equals("XML")) {
			request.setContentType("application/atom+xml");
		} else {
			request.setContentType("application/json");
		}

		response = sendRequest(odataQuery, postData, request, requestOptions, method, false, "");
	}

	// LINKS
	public void readLinks(String url, String line) throws ConnectionException {
		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		ServiceResponse response = null;
		url = (url.endsWith("/") ? url : url + "/");
		String linksUrl = url + "$links/" + line;

		if (this.odataVersion >= 4) {
			linksUrl = url + line + "/$ref/";
		}

		// The body is read as text so that the link parsers below can take it as input.
		response = sendRequest(linksUrl, "", request, null, "GET", true, "");
		String contentType = response.connection.getContentType();
		ArrayList<String> xpathQueries = new ArrayList<String>();
		Hashtable<String, String> mappings = new Hashtable<String, String>();

		// The JSON mappings send both the older "url" field and the v4 "@odata.id" annotation to
		// the uri output, whether at the top level or inside "value".
		if (contentType.contains("json")) {
			JsonLinkParser linkParser = new JsonLinkParser(this.settings);
			xpathQueries.add("/json");
			xpathQueries.add("/json/value");
			mappings.put("/json/url", "uri");
			mappings.put("/json/value/url", "uri");
			mappings.put("/json/[@odata.id]", "uri");
			mappings.put("/json/value/[@odata.id]", "uri");
			linkParser.setNested(false);
			linkParser.setMappings(mappings);
			linkParser.setContentType(contentType);
			linkParser.setQueries(xpathQueries);
			linkParser.setInput(response.text);
			linkParser.parse();
		} else if (contentType.contains("xml")) {
			// The XML queries cover a bare uri, a links list, and the v4 ref element, alone or
			// inside a feed; each maps to uri.
			XmlLinkParser linkParser = new XmlLinkParser(this.settings);
			xpathQueries.add("/uri");
			xpathQueries.add("/links/uri");
			xpathQueries.add("/feed/ref");
			xpathQueries.add("/ref");

			mappings.put("/links/uri", "uri");
			mappings.put("/uri", "uri");
			mappings.put("/ref@id", "uri");
			mappings.put("/feed/ref@id", "uri");

			linkParser.setNested(false);
			linkParser.setMappings(mappings);
			linkParser.setContentType(contentType);
			linkParser.setQueries(xpathQueries);
			linkParser.setInput(response.text);
			linkParser.parse();
		}
	}

	public void updateLink(String url, String targetUri, String line) throws ConnectionException {
		// set encoding
		this.setCharset(this.settings.get("charset"));

		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		request.setContentType("application/xml");
		url = (url.endsWith("/") ? url : url + "/");
		String remoteUrl = url + "$links/" + line;
		// POST is the default verb; the method setting overrides it as given, without
		// upper-casing.
		String method = "POST";
		String postData = "";

		if (this.odataVersion >= 4) {
			remoteUrl = url + line + "/$ref/";
		}

		if (!StringUtils.isNullOrEmpty(this.settings.get("method"))) {
			method = this.settings.get("method");
		}

		// The "format" setting wins over the client's format.
		String format = StringUtils.defaultIfEmpty(this.settings.get("format"), this.format).toLowerCase();

		// For example, version 3 with JSON sends {"url": target}, and version 4 sends
		// {"@odata.id": target}. If the format names neither json nor xml, an empty body is sent.
		if (format.contains("json")) {
			request.setContentType("application/json");

			if (this.odataVersion < 4)
				postData = "{ \"url\": \"" + targetUri + "\" }";
			else
				postData = "{ \"@odata.id\": \"" + targetUri + "\" }";
		} else if (format.contains("xml")) {
			request.setContentType("application/xml");

			if (this.odataVersion < 4)
				postData = "<uri xmlns=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">" + targetUri + "</uri>";
			else
				postData = "<ref xmlns=\"http://docs.oasis-open.org/odata/ns/metadata\" id=\"" + targetUri + "\"/>";
		}

		sendRequest(remoteUrl, postData, request, null, method, false, "");
	}

	public void deleteLink(String url, String line) throws ConnectionException {
		// set encoding
		this.setCharset(this.settings.get("charset"));

		HttpRequest request = new HttpRequest(this.settings.getRequestSettings());
		url = (url.endsWith("/") ? url : url + "/");
		String remoteUrl = url + "$links/" + line;

		if (this.odataVersion >= 4) {
			remoteUrl = url + this.settings.get("destinationentityset") + "/$ref" + (StringUtils.isNullOrEmpty(line) ? "" : "?$id=" + line);
		}

		// setup
		request.setUrl(remoteUrl);

		sendRequest(remoteUrl, "", request, null, "DELETE", false, "");
	}

	// HELPER FUNCTIONS
	private String validateUrl(String resource) throws ConnectionException {
		if (StringUtils.isNullOrEmpty(resource) || (resource.toLowerCase().indexOf("https://") == -1 && resource.toLowerCase().indexOf("http://") == -1)) {
			throw new ODataException("The url must be a valid http or https url.");
		}
		return resource;
	}

	public String buildUrl(String url, String line) throws ConnectionException {
		url = this.validateUrl(url);
		String correctUrl = "";

		// The id and entityhref forms keep the URL exactly as given; every other form gets a
		// trailing slash so that segments can be appended.
		if (!url.endsWith("/") && !line.equals("id") && !line.equals("entityhref")) {
			url = url += "/";
		}

		if (line.equals("metadata")) {

			correctUrl = url + "$metadata";

			if (!StringUtils.isNullOrEmpty(this.settings.get("customurlparams")))
				correctUrl += "?" + this.settings.get("customurlparams");

		} else if (line.equals("insert")) {

			if (!StringUtils.isNullOrEmpty(this.settings.get("customUrl"))) {
				correctUrl = this.settings.get("customUrl");
			} else {
				correctUrl = url + StringUtils.urlEncode(this.settings.get("entityset"));
			}

			if (!StringUtils.isNullOrEmpty(this.settings.get("customurlparams")))
				correctUrl += "?" + this.settings.get("customurlparams");

		} else if (line.equals("search") || line.equals("id") || line.equals("entityhref")) {
			// A directurl replaces every other query option and is only validated.
			if (!StringUtils.isNullOrEmpty(this.settings.get("directurl")))
				return this.validateUrl(this.settings.get("directurl"));

			String query = "";
			String apply = "";
			String expand = "";
			String filter = "";
			String orderBy = "";
			String top = "";
			String skip = "";
			String skipToken = "";
			String count = "";
			String select = "";
			String customQueryString = "";
			String customUrlParams = "";
			// A select string at or above this length, 1000 by default, is left out of the query
			// entirely.
			int maxSelectLength = StringUtils.toInt(this.settings.get("maxselectlength"), 1000);

			// step 1: build all of the parameters;
			if (!StringUtils.isNullOrEmpty(this.settings.get("expand"))) {
				expand = this.settings.get("expand");

				if (expand.startsWith("Inline"))
					expand = StringUtils.replace(expand.substring(6, expand.length()), ",Inline", "");
			}

			count = StringUtils.defaultIfEmpty(this.settings.get("count"), "");

			// An id URL gets only "?" followed by expand and the custom options; filter, select,
			// paging and count are never added to it.
			if (line.equals("id")) {
				query = url + "?";
			} else {
				if (line.equals("entityhref")) {
					query = url;
				} else {
					if (StringUtils.isNullOrEmpty(this.settings.get("entityset"))) {
						throw new ODataException("Either specify a directurl, or enter the entityset and url to the Odata services file.");
					}
					query = url + StringUtils.urlEncode(this.settings.get("entityset"));
				}

				// countonly addresses the /$count segment and suppresses orderby, skip, top and
				// expand, which do not apply to a plain count.
				if (!StringUtils.isNullOrEmpty(count) && count.toLowerCase().equals("countonly")) {
					query += "/$count?";
				} else {
					query += "?";
				}

				if (!StringUtils.isNullOrEmpty(count) && count.toLowerCase().equals("inlinecount")) {
					// The inline count is "$count=true" for version 4 and later, and
					// "$inlinecount=allpages" below that.
					if (this.odataVersion >= 4.0) {
						query += "$count=true&";
					} else {
						query += "$inlinecount=allpages&";
					}
				}

				if (!StringUtils.isNullOrEmpty(this.settings.get("apply"))) {
					apply = this.settings.get("apply");
					query += "$apply=" + apply + "&";
				}

				if (!StringUtils.isNullOrEmpty(this.settings.get("select")) && this.settings.get("select").length() < maxSelectLength) {
					select = this.settings.get("select");
					// Spaces are stripped before encoding, so "Name, Price" is sent as the encoded
					// form of "Name,Price".
					query += "$select=" + StringUtils.urlEncode(StringUtils.replace(select, " ", "")) + "&";
				}

				if (!StringUtils.isNullOrEmpty(this.settings.get("filter"))) {
					filter = this.settings.get("filter");
					query += "$filter=" + StringUtils.urlEncode(filter) + "&";
				}

				if (!StringUtils.isNullOrEmpty(this.settings.get("orderby")) && !count.toLowerCase().equals("countonly")) {
					orderBy = this.settings.get("orderby");
					query += "$orderby=" + StringUtils.urlEncode(orderBy) + "&";
				}

				if (!StringUtils.isNullOrEmpty(this.settings.get("skip")) && !count.toLowerCase().equals("countonly")) {
					skip = this.settings.get("skip");
					query += "$skip=" + StringUtils.urlEncode(StringUtils.replace(skip, " ", "")) + "&";
				}

				if (!StringUtils.isNullOrEmpty(this.settings.get("top")) && !count.toLowerCase().equals("countonly")) {
					top = this.settings.get("top");
					query += "$top=" + StringUtils.urlEncode(StringUtils.replace(top, " ", "")) + "&";
				}
			}

			if (!StringUtils.isNullOrEmpty(expand) && !count.toLowerCase().equals("countonly")) {
				query += "$expand=" + StringUtils.urlEncode(expand) + "&";
			}

			// custom url
			if (!StringUtils.isNullOrEmpty(this.settings.get("customqueryoptions"))) {
				customQueryString = this.settings.get("customqueryoptions");
				// One leading '&' is removed because each preceding option already ends with '&'.
				if (customQueryString.startsWith("&")) {
					customQueryString = customQueryString.substring(1);
				}
				query += customQueryString;
			}

			if (!StringUtils.isNullOrEmpty(this.settings.get("customurlparams"))) {
				customUrlParams = this.settings.get("customurlparams");
				// customurlparams and skiptoken are appended as they are, with no separator added.
				query += customUrlParams;
			}

			if (!StringUtils.isNullOrEmpty(this.settings.get("skiptoken"))) {
				skipToken = this.settings.get("skiptoken");
				query += skipToken;
			}

			// clean up the URL.
			if (query.endsWith("&"))
				query = query.substring(0, query.length() - 1);

			correctUrl = query;
		}
		return correctUrl;
	}

	private void applySharePointAuth(HttpRequest request, String url) throws ConnectionException {
		// SharePoint Online
		if (StringUtils.toBoolean(this.settings.get("usesponlineauth"), false) && url.indexOf("/_api/") > -1) {
			// get form digest value for SharePoint Online
			String contextUrl = url.substring(0, url.indexOf("/_api/") + 6);
			// The request URL is swapped only while this connection is created, then restored for
			// the main call.
			String metadataUrl = request.getUrl();
			request.setUrl(contextUrl + "contextinfo");
			HttpConnection connection = new HttpConnection(request);
			request.setUrl(metadataUrl);
			String results = new ResponseReader().readString(connection);
			JsonDocument doc = new JsonDocument();
			doc.load(results);

			// The X-RequestDigest header is set only when the JSON reply has that path; otherwise
			// the request goes out without it.
			if (doc.hasXPath("/GetContextWebInformation/FormDigestValue")) {
				doc.setXPath("/GetContextWebInformation/FormDigestValue");
				request.setHeader("X-RequestDigest", doc.getText());
			}
		}
	}

	/**
	 * All network traffic passes through here. It adds OAuth authorization when a token is set,
	 * connects with odataQuery as the body, and picks a read mode. It maps failures to
	 * NotFoundException, RetryException or ODataException, and resets the connection in every
	 * case.
	 */
	private ServiceResponse sendRequest(String url, String odataQuery, HttpRequest request, ResponseListener parser, String method, boolean waitForResponse, String searchType)
			throws ConnectionException {
		HttpConnection connection = null;
		ServiceResponse response = new ServiceResponse();

		// escape '+' as %20 when usedotnetspaceescape is set
		if (StringUtils.toBoolean(this.settings.get("usedotnetspaceescape"), false) && url.indexOf('+') > 0) {
			url = url.replace("+", "%20");
		}

		ResponseValidator validator = null;
		try {

			if (!StringUtils.isNullOrEmpty(this.settings.get("token")) || !StringUtils.isNullOrEmpty(this.settings.get("oauthaccesstoken"))) {
				ConnectionProperties connectionProperties = this.settings.getConnectionProperties();
				StringUtils.applySettings(this.settings.getRequestSettings(), connectionProperties, false);
				AuthHelper.prepare(connectionProperties);

				OAuthHandler handler = OAuthHandler.create(connectionProperties);
				handler.setSettings(this.settings);

				// The POST-signed authorization is used for every verb except GET, which is
				// re-signed for GET below.
				request.setAuthorization(AuthHelper.getAuthorization(handler, "POST", url));

				// check for GET
				if (method.equals("GET")) {
					String authorization = "";
					boolean useLowerCase = StringUtils.toBoolean(this.settings.get("UseLowerCaseForBearerToken"), false);
					authorization = AuthHelper.getAuthorization(handler, "GET", url);
					// For example, "Bearer abc" becomes "bearer abc" when
					// UseLowerCaseForBearerToken is true.
					if (useLowerCase && authorization.startsWith("Bearer")) {
						authorization = authorization.substring(0, 1).toLowerCase() + authorization.substring(1);
					}
					request.setAuthorization(authorization);
				}
			}

			request.setUrl(url);
			connection = new HttpConnection(request);
			response.connection = connection;
			connection.setBodySource(odataQuery);

			// pass the headers to the output if requested.
			if (parser != null) {
				// Headers and the request URL reach the parser only when addHeadersToOutput is
				// set. The validator always wraps a non-null parser and collects any error it
				// raises.
				if (StringUtils.toBoolean(this.settings.get("addHeadersToOutput"), false)) {
					parser.setIncludeHeaders(true);
					parser.setConnection(connection);
					parser.setRequestUrl(url);
				}

				validator = new ResponseValidator(parser, connection, this.settings.get("requireheader"));
				validator.setCharset(this.charset);
			}

			String count = this.settings.get("count");
			// There are three read modes: raw bytes for countonly, decoded text when the caller
			// waits, and otherwise plain execution, where the body streams to the listener.
			if (!StringUtils.isNullOrEmpty(count) && count.toLowerCase().equals("countonly")) {
				response.data = new ResponseReader().readBytes(connection, method);
			} else if (waitForResponse) {
				response.text = new ResponseReader().readText(connection, method, this.settings.get("charset"));
			} else {
				connection.executeMethod(method);
			}
		} catch (ConnectionException e) {
			// A 404 counts as "not found" only for id-based calls; other 404s continue to the
			// checks below.
			if (connection != null && connection.getStatusCode() == 404 && "id".equals(searchType)) {
				throw new NotFoundException(StringUtils.getMessage(e));
			}

			// do some additional check for retryexception.
			if (!StringUtils.isNullOrEmpty(this.settings.get("retryHeaderTimeToWaitName")) && connection != null && connection.getStatusCode() == 429) {
				// The header name is looked up in lower case, and a missing or unparsable value
				// gives 0, which skips the retry path.
				int retryAfterValue = StringUtils.toInt(StringUtils.toStringValue(connection.getResponseHeaders().get(this.settings.get("retryHeaderTimeToWaitName").toLowerCase())), 0);
				if (retryAfterValue > 0) {
					RetryException retryException = new RetryException("429", StringUtils.getMessage(e));
					// is value in seconds, or miliseconds?
					if (StringUtils.isNullOrEmpty(this.settings.get("retryHeaderTimeUnit")) || StringUtils.equalsIgnoreCase(this.settings.get("retryHeaderTimeUnit"), "MilliSecond")) {
						retryException.setRetryAfter(retryAfterValue);
					} else if (StringUtils.equalsIgnoreCase(this.settings.get("retryHeaderTimeUnit"), "Second")) {
						// convert to miliseconds.
						retryException.setRetryAfter(retryAfterValue * 1000);
					}
					throw retryException;
				}
			}

			// throw a not-found error if the message matches a configured
			// keynotfoundmessage
			for (int i = 0; i < this.settings.getCount("keynotfoundmessage"); i++) {
				String key = this.settings.getAt("keynotfoundmessage", i);
				if (!StringUtils.isNullOrEmpty(key) && StringUtils.contains(StringUtils.getMessage(e), key, true)) {
					throw new NotFoundException(StringUtils.getMessage(e));
				}
			}

			throw e;
		} catch (Exception e) {
			// An "Interrupted." failure is swallowed, so the response is returned with whatever
			// fields were set before the interruption.
			String eMessage = StringUtils.getMessage(e);
			if (!eMessage.equals("Interrupted.")) {
				throw new ODataException(eMessage);
			}
		} finally {
			if (connection != null) {
				// The finally block resets the connection after success as well as failure, before
				// any validator error is raised.
				connection.reset();
			}
		}

		// Errors the listener reported while parsing surface only after the HTTP call has
		// finished.
		if (validator != null) {
			if (validator.error != null) {
				throw validator.error;
			}
		}
		return response;
	}

	private void setCharset(String charSet) {
		// An empty value keeps the previous charset.
		if (!StringUtils.isNullOrEmpty(charSet))
			charset = charSet;
	}

	/**
	 * Returns the value of the first attribute named "null": true only when that value is "true".
	 * Without such an attribute the result is false.
	 */
	protected boolean isNullResponse(JsonDocument json) {
		boolean isNull = false;

		for (int i = 0; i < json.getAttributeCount(); i++) {
			if (json.getAttributeName(i).equals("null")) {
				if (json.getAttributeValue(i).equals("true"))
					isNull = true;
				return isNull;
			}
		}

		return isNull;
	}

	private String getLinkParam(ODataSettings settings) throws ConnectionException {
		if (!StringUtils.isNullOrEmpty(settings.get("link"))) {
			return settings.get("link");
		}
		return "";
	}

	protected void applyProperties() throws ConnectionException {
		// Only this call's properties go into the entity body.
		this.properties.clear();

		// retrieve properties names, values and types.
		int propertyNameCount = this.settings.getCount("propertyname");
		// The three lists are read in parallel by index, so row i pairs the i-th name, value and
		// type.
		int propertyValueCount = this.settings.getCount("propertyvalue");
		int propertyTypeCount = this.settings.getCount("propertytype");

		// there should be an equal number of properties to update
		if (!(propertyNameCount == propertyValueCount && propertyValueCount == propertyTypeCount)) {
			throw new ODataException("The number of property names, values, and types are not equal. " + propertyNameCount + propertyValueCount + propertyTypeCount);
		}

		for (int i = 0; i < propertyNameCount; i++) {
			EdmProperty property = new EdmProperty();

			String propertyName = "";
			String propertyType = "";

			String leafType = "";

			propertyName = this.settings.getAt("propertyname", i);
			propertyType = this.settings.getAt("propertytype", i);
			property.value = this.settings.getAt("propertyvalue", i);

			// Collection types are stored flat under the full name with the type text as given.
			if (propertyType.indexOf("#Collection(") == 0) {
				property.name = propertyName;
				property.type = propertyType;
				this.properties.put(property.name, property);
			}
			// complex type
			else if (propertyType.indexOf("Edm.") != 0 && propertyName.indexOf('.') > 0) {
				EdmProperty parentProperty = null;
				String[] propertyTypes = StringUtils.splitByChar(propertyType, true, '|');
				String[] propertyNames = StringUtils.splitByChar(propertyName, true, '.');

				int min = propertyTypes.length < propertyNames.length ? propertyTypes.length : propertyNames.length;

				int depth = 0;

				// Every segment except the last becomes, or reuses, a parent node. Later rows with
				// the same prefix therefore share one node.
				for (depth = 0; depth < (min - 1); depth++) {
					String current = propertyNames[depth];

					if (parentProperty == null && this.properties.containsKey(current)) {
						parentProperty = this.properties.get(current);
					} else if (parentProperty == null) {
						parentProperty = new EdmProperty();
						parentProperty.name = current;
						parentProperty.type = propertyTypes[depth];
						parentProperty.children = new Hashtable<String, EdmProperty>();
						this.properties.put(parentProperty.name, parentProperty);
					} else if (parentProperty.children.containsKey(current)) {
						parentProperty = parentProperty.children.get(current);
					} else if (parentProperty != null) {
						EdmProperty childNode = new EdmProperty();
						childNode.name = current;
						childNode.type = propertyTypes[depth];
						childNode.children = new Hashtable<String, EdmProperty>();
						parentProperty.children.put(childNode.name, childNode);
						parentProperty = childNode;
					}
				}

				if (parentProperty != null) {
					leafType = propertyTypes[depth];
					property.name = propertyNames[depth];

					// Cuts the leaf type to start at "Edm.", e.g. "x.Edm.Int32" becomes
					// "Edm.Int32".
					if (leafType.indexOf("Edm.") > -1) {
						property.type = leafType.substring(leafType.indexOf("Edm."));
					} else {
						property.type = leafType;
					}

					parentProperty.children.put(property.name, property);

				}
			} else if (propertyType.indexOf("Edm.") != 0 && propertyType.indexOf("Edm.") > -1) {
				if (this.format.equals("JSON"))
					property.value = this.settings.getAt("propertyvalue", i);
				property.name = propertyName;
				property.type = propertyType.substring(0, propertyType.indexOf(".Edm."));
				property.enumType = true;
				this.properties.put(property.name, property);
			} else {
				property.name = this.settings.getAt("propertyname", i);
				property.type = this.settings.getAt("propertytype", i);
				this.properties.put(property.name, property);
			}
		}
	}

	private void verifyFormatHasValue() {
		// Callers rely on format being non-empty afterwards, so content-type checks see XML by
		// default.
		if (format.equals("")) {
			format = "XML";
		}
	}

	private void setAcceptHeader(HttpRequest request) throws ConnectionException {
		// appendAcceptHeader defaults to true. For example, JSON with version 4 and useIdUrl gives
		// "application/json;odata.metadata=full".
		if (StringUtils.toBoolean(this.settings.get("appendAcceptHeader"), true)) {
			if (format.equals("ATOM") || format.equals("XML")) {
				request.setHeader("accept", "application/atom+xml,application/atomsvc+xml,application/xml");
			} else if (format.equals("JSON") && odataVersion >= 4.0) {
				request.setHeader("accept", "application/json" + (this.useIdUrl ? ";odata.metadata=full" : ""));
			} else if (format.equals("JSON")) {
				request.setHeader("accept", "application/json" + (this.useIdUrl ? ";odata=verbose" : ""));
			}
		}
	}

	private void setVersionHeader(HttpRequest request) throws ConnectionException {
		// odataVersion stored as 1.0, 2.0, 3.0 etc.
		if (this.odataVersion >= 4) {
			request.setHeader("OData-MaxVersion", "4.0");
		} else if (this.odataVersion >= 2 && this.odataVersion < 4) {
			request.setHeader("MaxDataServiceVersion", toVersionString(this.odataVersion));
			request.setHeader("MinDataServiceVersion", toVersionString(this.odataVersion));
		}
	}

	public String toVersionString(double odataVersion) {
		String defaultValue = "4.0";

		// An argument of 4 or more gives "4.0". Below that, the branches read the stored
		// odataVersion: 3.x gives "3.0", 2.x gives "2.0", 1.x gives "1.0", and anything else gives
		// "auto".
		if (odataVersion >= 4.0)
			defaultValue = "4.0";
		else if (this.odataVersion >= 3 && this.odataVersion < 4) {
			defaultValue = "3.0";
		} else if (this.odataVersion >= 2 && this.odataVersion < 3) {
			defaultValue = "2.0";
		} else if (this.odataVersion >= 1)
			defaultValue = "1.0";
		else
			defaultValue = "auto";

		return defaultValue;
	}

	public String getServiceUrl() {
		return this.serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public void setODataVersion(String odataVersion) throws ConnectionException {
		// Null or empty input leaves the version unchanged. A suffix after ';' is dropped, e.g.
		// "3.0;NetFx" parses as 3.0. "auto" maps to NO_VERSION, and text that does not parse falls
		// back to 3.0.
		if (!StringUtils.isNullOrEmpty(odataVersion)) {

			// remove any trailing ; (%3b%20response)
			if (odataVersion.indexOf(';') > 0) {
				odataVersion = odataVersion.substring(0, odataVersion.indexOf(';'));
			}

			if (odataVersion.equalsIgnoreCase("auto"))
				this.odataVersion = ODataServiceClient.NO_VERSION;
			else
				this.odataVersion = StringUtils.toDouble(odataVersion, 3.0, Locale.US);

			logMessage(8, "Detected ODataVersion set to: " + (this.odataVersion == NO_VERSION ? "Auto" : "" + this.odataVersion));
		}
	}

	/**
	 * "json" and "xml" are kept in upper case, as the format checks elsewhere compare; "atom" is
	 * mapped to "XML".
	 */
	public void setFormat(String format) throws ConnectionException {
		// Any other value, e.g. "csv", leaves the current format unchanged. A null argument throws
		// NullPointerException from toUpperCase.
		if (format.toUpperCase().equals("JSON") || format.toUpperCase().equals("XML"))
			this.format = format.toUpperCase();
		else if (format.toUpperCase().equals("ATOM"))
			this.format = "XML";
	}

	protected static String getKeepAliveConnectionId(ODataSettings settings) throws ConnectionException {
		String connectionId = null;
		// The connection id is returned only when usehttpkeepalive is true; otherwise the result
		// is null.
		if (StringUtils.toBoolean(settings.get("usehttpkeepalive"), false)) {
			connectionId = settings.get("connectionid");
		}
		return connectionId;
	}

	protected void logMessage(int verbosityLevel, String message) throws ConnectionException {

		// Logs only when both logfile and verbosity are set and verbosity reaches the level.
		// setODataVersion logs at 8, so it needs verbosity 8 or higher.
		if (!StringUtils.isNullOrEmpty(settings.get("logfile")) && !StringUtils.isNullOrEmpty(settings.get("verbosity"))
				&& StringUtils.toInt(settings.get("verbosity"), 1) >= verbosityLevel) {
			LogManager.getLogger(settings.get("logfile")).log(StringUtils.toInt(settings.get("verbosity"), 1), message);
		}
	}

	private boolean isValidWriteStatus(HttpConnection connection) throws ConnectionException {
		String validStatusCodes = this.settings.get("validwritestatuscodes");
		boolean valid = false;
		
		// An unset list accepts every status. Otherwise the status must equal one comma-separated
		// entry, e.g. "200,204" accepts 204 and rejects 202.
		if (StringUtils.isNullOrEmpty(validStatusCodes)) {
			valid = true;
		} else {
			String responseStatus = connection.getStatusCode() + "";
			String[] codes = StringUtils.splitByString(validStatusCodes, true, ",", true);
			for (String code : codes) {
				if (responseStatus.equals(code)) {
					valid = true;
				}
			}
		}
		return valid;
	}
}
