package unnamed;

/**
 * One item definition; ChaserSprite reads its fields as speed, renderMode, death effect and width.
 */
public final class LevelData {
    public byte kind;
    public byte width;
    public byte height;
    public short score;
    public byte offsetX;
    public byte offsetY;
}
