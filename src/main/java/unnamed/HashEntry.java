package unnamed;

// one entry of a CellTable chain
public final class HashEntry
{
    /**
     * For Stage cells the key is (col << 8) + row.
     */
    public int key;
    public Object value;
    public HashEntry next;
}
