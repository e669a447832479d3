package unnamed;

/**
 * A boss definition, as Monster reads it. Plain data holder with public fields and no behaviour.
 */
public final class SpriteRecord {

    public byte type;
    public short maxHealth;
    public byte spriteId;
    public byte imageId;
    public byte deathState;
    public byte kind;
    public byte armor;
    public byte[] moveSteps;
    public byte[] attackSteps;
    public byte[][] spawnOffsets;
    public byte[] sizesW;

}
