package unnamed;

/**
 * One wave enemy definition, as Mover reads it; the per-slot arrays are Enemy's action slots.
 */
public final class ActorData {
    public short exitCount;

    public byte deathEffect;

    public byte armor;

    public byte imageId;

    public short health;

    public byte power;

    public byte tileSet;

    public byte cellSize;

    public byte[] dropTypes;

    public byte[] dropChances;

    public byte renderMode;

    /**
     * Each row is an x and y offset in whole pixels, which Mover shifts left by 10 into fixed
     * point.
     */
    public byte[][] spawnOffsets;

    public byte[][] actionParams;

    public byte[][] actionSequences;

    public byte[] actionDelays;

    public short[] cooldowns;

    public byte speed;

    public byte[] hitBox;

    public byte layerIndex;

    public byte pathCount;
}
