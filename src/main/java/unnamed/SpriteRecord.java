package unnamed;

/**
 * Plain data holder with public fields and no behaviour.
 */
public final class SpriteRecord {

    public byte animId;
    public short muzzleOffsets;
    public byte imageSet;
    public byte altImage;
    public byte width;
    public byte height;
    public byte flags;
    public byte[] hitBoxSize;
    public byte[] auxBytes;
    public byte[][] hitBoxOffset;
    public byte[] altData;

}
