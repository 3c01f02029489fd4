/*
 * Wraps a TokenEngine so callers need not handle its checked EngineException: each engine call
 * that can throw it rethrows it as an EngineRuntimeException. The wrapper also serves as the
 * engine's callback, forwarding onMessage and onEvent to an optional listener, which setListener
 * may replace or clear at any time.
 */
package RentaLor;

public class TokenWrapper implements EngineCallback {
	private TokenEngine engine = null;
	private EngineListener listener = null;

	public TokenWrapper() {
		this(null);
	}

	public TokenWrapper(EngineListener listener) {
		this(listener, null);
	}

	/**
	 * The engine gets this wrapper as its callback and, unless a parent is given, as its parent
	 * too; the shorter constructors default the listener and parent to null.
	 */
	public TokenWrapper(EngineListener listener, Object parent) {
		this.listener = listener;
		try {
			engine = new TokenEngine(this, parent == null ? this
					: parent);
			// The initializing flag is raised while the defaults (non-interactive, timeout 60) are
			// applied, and lowered only after they succeed; if one fails, the constructor throws
			// instead.
			engine.initializing = true;
			engine.setInteractive(false);
			engine.setTimeout(60);
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
		engine.initializing = false;
	}

	public void setListener(EngineListener listener) {
		this.listener = listener;
	}

	/**
	 * Getters call the engine directly; only setters and actions wrap EngineException.
	 */
	public int getChannelId() {
		return (engine.getChannelId());
	}

	public void setChannelId(int channelId) {
		try {
			engine.setChannelId(channelId);
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public String getPeerName() {
		return engine.getPeerName();
	}

	public void setPeerName(String peerName) {
		try {
			engine.setPeerName(peerName);
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public boolean isActive() {
		return engine.isActive();
	}

	public String getDirectory() {
		return engine.getDirectory();
	}

	public void setDirectory(String sDir) {
		try {
			engine.setDirectory(sDir);
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public String getDescription() {
		return engine.getDescription();
	}

	public int getMode() {
		return engine.getMode();
	}

	public void setMode(int mode) {
		try {
			engine.setMode(mode);
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public String getStatus() {
		return engine.getStatus();
	}

	public int getTimeout() {
		return engine.getTimeout();
	}

	public void setTimeout(int timeout) {
		try {
			engine.setTimeout(timeout);
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public String runCommand(String cmd) {
		try {
			return engine.runCommand(cmd);
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public void start() {
		try {
			engine.start();
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public void process() {
		try {
			engine.process();
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public void reset() {
		try {
			engine.reset();
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public void submit(String text) {
		try {
			engine.submit(text);
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	public void dispose() {
		try {
			// The null check lets dispose run even when no engine was assigned.
			if (engine != null)
				engine.dispose();
		} catch (EngineException e) {
			throw new EngineRuntimeException(e);
		}
	}

	@Override
	public void onMessage(int level, String message) {
		// Callbacks are dropped silently while no listener is set.
		if (listener != null)
			listener.onMessage(level, message);
	}

	@Override
	public void onEvent(int severity, String description, String logName,
			int lLogTimestamp, int messageId, int nSize, String sfxVersion, boolean simulated) {
		// Every event field is passed on unchanged, in the same order.
		if (listener != null)
			listener.onEvent(severity, description, logName,
					lLogTimestamp, messageId, nSize, sfxVersion, simulated);
	}
}
