package unnamed;

/**
 * The player craft's definition: animation, power, armor, death animation, hurt image (-1 for
 * none), muzzle offsets, the full hit box and the weak-point box.
 */
public final class MapData {

    public byte animId;

    public byte power;

    public byte[][] muzzleOffsets;

    public byte[] hitBox;

    public byte[] rowData;

    public short[] weakPointBox;

    public byte armor = -1;

    public byte deathEffect = -1;

    public byte hurtImageId = -1;
}
