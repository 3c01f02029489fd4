/*
 * Extends EventCallbacks with typed notifications for codes, named or indexed text, counts, pairs,
 * flag arrays, table entries and raw data blocks.
 */
package RentaLor;

/**
 * Implemented to receive notifications from the protocol.
 */
public interface ProtocolEvents extends EventCallbacks
{
    void onCode(int type, String message);

    void onNamedIndex(String name, int index, String message);

    void onIndexedText(int index, String message);

    void onIndex(int index);

    void onCountedText(int count, String name);

    void onNamedPair(String name, String second);

    void onIndexedPair(int index, String name, String second);

    void onFlags(String name, boolean[] values);

    void onEntry(String table, String propertySet, String property, String value, String additional, boolean overwrite);

    void onNamedCounted(String name, int count, String value);

    void onCount(int value);

    /**
     * Delivers a chunk of data together with its index, its long offset and its length.
     */
    void onBlock(int index, long offset, int length, byte[] data);
}
