package RentaLor;

public class BoundedPair extends PairBase
{
    /**
     * Create a pair.
     *
     * @param first    First value.
     * @param second    Second value.
     */
    public BoundedPair(Object first, Object second)
    {
        // The third argument fixes the bound for every pair of this type.
        super(first, second, 10);
    }
}
