package unnamed;

/**
 * Plain data holder for level fields; the code shown reads or writes none of them here.
 */
public final class ActorData {
    public short exitCount;

    public byte width;

    public byte height;

    public byte tileSize;

    public short tileCount;

    public byte mapType;

    public byte tileSet;

    public byte cellSize;

    public byte[] tileIds;

    public byte[] tileFlags;

    public byte layerCount;

    public byte[][] layerTiles;

    public byte[][] collisionMap;

    public byte[][] spawnMap;

    public byte[] animFrames;

    public short[] tileOffsets;

    public byte flags;

    public byte[] triggers;

    public byte layerIndex;

    public byte pathCount;
}
