package unnamed;

/**
 * The player craft's definition: animation, power (width), armor (height), death animation
 * (imageSet), hurt image (altImage, -1 for none), muzzle offsets and the two hit boxes.
 */
public final class MapData {

    public byte animId;

    public byte width;

    public byte[][] muzzleOffsets;

    public byte[] hitBoxSize;

    public byte[] rowData;

    public short[] hitBoxOffset;

    public byte height = -1;

    public byte imageSet = -1;

    public byte altImage = -1;
}
