package unnamed;

/**
 * One animation frame: placement, size, display duration and raw bytes.
 */
public final class ByteFrame {

    public byte x;

    public byte y;

    public byte width;

    public byte height;

    public byte duration;

    public byte[] data;
}
