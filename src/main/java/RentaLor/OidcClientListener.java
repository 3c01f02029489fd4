package RentaLor;

/**
 * An event listener for current OIDC session messages.<br>
 *<br>
 * <b>Description</b><br>
 * Used by event source components to relay events/messages to their containers<br>
 */
public interface OidcClientListener extends ClientEventSource {
	/**
	 * A code and message event.<br>
	 * <br>
	 * 
	 * @param code is the message code
	 * @param info is the message.
	 */
    public void onCodeMessage(int code, String info);

	/**
	 * A combined resource name, code and message event.<br>
	 * <br>
	 * 
	 * @param name is the name of a resource, module or object that is being monitored
	 * @param code is the message code
	 * @param info is the message.
	 */
    public void onNamedIntMessage(String name, int code, String info);

    /**
     * A code and message event.
     * <br>
     * 
     * @param sessionNumber is the message code
     * @param sessionText is the message
     */
    public void onIntMessage(int sessionNumber, String sessionText);

	/**
	 * A code event.<br>
	 * <br>
	 * 
	 * @param code is the message code
	 */
    public void onCode(int code);

    /**
     * A status code and message event.
     * <br>
     * 
     * @param code is the message code
     * @param info is the message.
     */
    public void onStatusMessage(int code, String info);

    /**
     * A name and value event.
     * <br>
     * 
     * @param name is the name of a resource, module or object that is being monitored
     * @param info is the value.
     */
    public void onNamedValue(String name, String info);

    /**
	 * A code, message and detail event.<br>
	 * <br>
	 * @param code is the message code
	 * @param info contains the message.<br>
	 * @param detail contains the detail.<br>
	 */
	public void onCodeDetail(int code, String info, String detail);

	/**
	 * A named set of flags.<br>
	 * <br>
	 * 
	 * @param name is the name of the flags
	 * @param bits are the affected flags
	 */
	public void onNamedFlags(String name, boolean[] bits);

    /**
     * A message with query/default/prompt evaluation.
     * <br>
     * 
     * @param name is the name of a resource, module or object that is being monitored
     * @param info is the message.
     * @param def is the default value.
     */
    public void onRequestParams(String name, String info, String query, String prompt, String def, boolean skipped);

	/**
	 * A named code and message event.<br>
	 * <br>
	 * 
	 * @param name is the name of a resource, module or object that is being monitored
	 * @param code is the message code
	 * @param info is the message.
	 */
    public void onNamedCodeMessage(String name, int code, String info);

	/**
	 * A status event.<br>
	 * <br>
	 * @param code is the status code.
	 */
	public void onStatus(int code);

	/**
	 * A data event, assigned with direction, length and packet parameters.
	 * <br>
	 * 
	 * @param direction is the data direction.
	 * @param length is the length in bytes.
	 * @param packetNum is the packet number.
	 * @param bits is the packet buffer.
	 */
	public void onBinaryData(int direction, long length, int packetNum, byte[] bits);
}
