package unnamed;

/**
 * Plain data holder with public fields and no behaviour.
 */
public final class AnimationData {

    public byte cols;
    public byte rows;
    public byte startX;
    public byte startY;
    public byte[][] tiles;
    public byte[][] spawns;
    public short[] enemyTypes;

}
