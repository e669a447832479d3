package unnamed;

public final class RecordEntry {
    public int score;
    /**
     * All five slots start at -1, and count starts at 0.
     */
    public byte[] slots = new byte[]{
            -1, -1, -1, -1, -1,
    };
    public byte count;
}
