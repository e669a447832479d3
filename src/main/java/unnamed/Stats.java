package unnamed;

/**
 * Plain value holder with byte and short fields.
 */
public final class Stats {
    public byte kind;
    public short points;
    public byte lives;
    public byte health;
    public byte speed;
    public byte power;
}
