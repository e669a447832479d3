package unnamed;

/**
 * One item definition, as ChaserSprite reads it; amount is what the pickup gives.
 */
public final class LevelData {
    public byte kind;
    public byte renderMode;
    public byte imageId;
    public short amount;
    public byte deathEffect;
    public byte speed;
}
