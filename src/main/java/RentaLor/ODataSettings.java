package RentaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * The inputs of an OData request and the records it gives. Inputs are named values, matched
 * without regard to case, that may repeat (propertyname, propertyvalue, ...); set writes an
 * output, which the current record also gets, and emit hands that record out and starts a new one. The request settings
 * are the connection context (url, user, password, authscheme, headers, ...).
 */
public class ODataSettings {
  private final ConnectionProperties context;
  private final ConnectionProperties inputs = new ConnectionProperties();
  private Record record = new Record();
  private final List<Record> records = new ArrayList<>();

  /** An output record. */
  public static class Record extends ConnectionProperties {
    private boolean changed;

    /**
     * Every put marks the record changed; only setChanged clears the mark.
     */
    public void put(String name, String value) {
      setValue(name, value);
      changed = true;
    }

    public void setChanged(boolean changed) {
      this.changed = changed;
    }

    public boolean isChanged() {
      return changed;
    }
  }

  private final ConnectionSettings connectionSettings;

  public ODataSettings(ConnectionProperties context) {
    // Without a handle the user settings start empty.
    this(new ConnectionSettings(), context);
  }

  /** The settings of an open connection: its user settings and its context. */
  public ODataSettings(ConnectionHandle handle) {
    this(handle.getSettings(), handle.getProperties());
  }

  private ODataSettings(ConnectionSettings connectionSettings, ConnectionProperties context) {
    this.connectionSettings = connectionSettings;
    this.context = context;
  }

  public ConnectionSettings getConnectionSettings() {
    return connectionSettings;
  }

  /** Keeps the cached OAuth token (oauthaccesstoken, expiresin) in the connection context for later requests. */
  public void save() {
    // Only these two names are copied back, and only when set as inputs; otherwise the context
    // keeps its value.
    for (String name : new String[] {"oauthaccesstoken", "expiresin"}) {
      if (inputs.get(name) != null) {
        context.setValue(name, inputs.get(name));
      }
    }
  }

  /** The input, or else the connection context's value; null when neither has it. */
  public String get(String name) throws ConnectionException {
    String value = inputs.get(name);
    // Inputs shadow the context, so a value set here hides the connection's own.
    return value != null ? value : context.get(name);
  }

  /** Sets an input. */
  public void put(String name, String value) {
    inputs.setValue(name, value);
  }

  /** Sets an output: an input that the current record also gets. */
  public void set(String name, String value) {
    inputs.setValue(name, value);
    // The current record gets the value too, so emit hands out every output set since the last
    // emit.
    record.put(name, value);
  }

  /** Adds one more value of a repeating input. */
  public void add(String name, String value) {
    // Earlier values are kept; getCount and getAt read them back in the order added.
    inputs.addValue(name, value);
  }

  public int getCount(String name) {
    return inputs.getValues(name).size();
  }

  public String getAt(String name, int index) {
    // index runs from 0 to getCount(name) - 1.
    return inputs.getValues(name).get(index);
  }

  public Record getRecord() {
    return record;
  }

  public void emit() {
    // The record itself is kept and a new empty one takes its place; later set calls no longer
    // touch it.
    records.add(record);
    record = new Record();
  }

  /** The records emitted so far. */
  public List<Record> getRecords() {
    // The live list: it grows with each emit, which connect relies on when it reads from the size
    // taken before a read.
    return records;
  }

  public ConnectionProperties getConnectionProperties() {
    return context;
  }

  public ConnectionProperties getRequestSettings() {
    // The same object as getConnectionProperties, so changes through either are seen by both.
    return context;
  }
}
