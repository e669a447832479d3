package unnamed;

/**
 * Tile map with per-tile ids, flags and offsets; -1 marks an unset spawn or exit.
 */
public final class MapData {

    public byte columns;

    public byte rows;

    public byte[][] tiles;

    public byte[] tileIds;

    public byte[] tileFlags;

    public short[] tileOffsets;

    public byte spawnX = -1;

    public byte spawnY = -1;

    public byte exitIndex = -1;
}
