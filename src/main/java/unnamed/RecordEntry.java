package unnamed;

public final class RecordEntry {
    public int id;
    /**
     * All five name letters start at -1, and maxLevel starts at 0.
     */
    public byte[] nameChars = new byte[]{
            -1, -1, -1, -1, -1,
    };
    public byte maxLevel;
}
