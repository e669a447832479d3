package unnamed;

/**
 * A boss definition, as Monster reads it. Plain data holder with public fields and no behaviour.
 */
public final class SpriteRecord {

    public byte renderMode;
    public short maxHealth;
    public byte imageId;
    public byte hurtImageId;
    public byte deathEffect;
    public byte kind;
    public byte armor;
    public byte[] dropTypes;
    public byte[] dropChances;
    public byte[][] spawnOffsets;
    public byte[] hitBox;

}
