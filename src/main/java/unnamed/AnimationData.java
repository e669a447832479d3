/*
 * Holds animation tables in public fields and has no behaviour of its own.
 */
package unnamed;

public final class AnimationData {

    public byte kind;
    public byte resourceId;
    public byte columns;
    public byte rows;
    public byte[][] frames;
    public byte[][] frameDelays;
    public short[] imageIds;

}
