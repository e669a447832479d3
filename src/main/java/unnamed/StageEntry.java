package unnamed;

public final class StageEntry {
    public byte type;
    public byte spriteId;
    public byte imageId;
    public byte deathState;
    public short maxHealth;
    public byte kind;
    public byte armor;
    /**
     * Both step arrays default to empty rather than null.
     */
    public byte[] moveSteps = new byte[0];
    public byte[] attackSteps = new byte[0];
    public byte weight;
    /**
     * Every field starts at zero except the two step arrays.
     */
    public short score;
}
