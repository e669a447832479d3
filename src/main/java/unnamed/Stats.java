package unnamed;

/**
 * One volley of enemy shots, as EntityGroup reads it; health and power are not used.
 */
public final class Stats {
    public byte shotType;
    public short spread;
    public byte shotCount;
    public byte health;
    public byte aim;
    public byte power;
}
