package RentaLor;

public abstract class IndexedEntryList
{
    /**
     * Current index.
     */
    protected int index;

    /**
     * An array containing the entries.
     */
    protected ListEntry[] entries;

    /**
     * Method setIndex
     *
     * @param newIndex Value to set.
     *
     * @throws InvalidIndexException If a problem occurs.
     */
    public void setIndex(int newIndex)
            throws InvalidIndexException
    {
        // An invalid index is reported through reportInvalidIndex; the assignment follows only if
        // that does not throw.
        if (!EntryListChecks.isValidIndex(entries, newIndex))
        {
            EntryListChecks.reportInvalidIndex(entries);
        }
        this.index = newIndex;
    }
}
