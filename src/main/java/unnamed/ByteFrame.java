package unnamed;

/**
 * One shot type, as StageActor reads it: render kind, image or animation id, end effect, speed,
 * power and the hit box params.
 */
public final class ByteFrame {

    public byte type;

    public byte spriteIndex;

    public byte offsetX;

    public byte speed;

    public byte lifetime;

    public byte[] params;
}
