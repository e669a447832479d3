package unnamed;

/**
 * One shot type, as StageActor reads it: render kind, image or animation id, end effect, speed,
 * power and the hit box.
 */
public final class ByteFrame {

    public byte renderMode;

    public byte imageId;

    public byte deathEffect;

    public byte speed;

    public byte power;

    public byte[] hitBox;
}
