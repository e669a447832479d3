package unnamed;

public final class StageEntry {
    public byte kind;
    public byte variant;
    public byte spawnType;
    public byte tableIndex;
    public short spawnAngle;
    public byte spawnCount;
    public byte spawnDelay;
    /**
     * Both drop arrays default to empty rather than null.
     */
    public byte[] dropTypes = new byte[0];
    public byte[] dropChances = new byte[0];
    public byte endCondition;
    /**
     * Every field starts at zero except the two drop arrays.
     */
    public short waitTicks;
}
