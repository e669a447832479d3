package unnamed;

/**
 * One ANU animation: its sequences, frame rows, frame parts, image regions (modules) and shapes.
 */
public final class AnimData {
	public short[] sequences;
	public short[] frameRows;
	public short[] parts;
	public short[] modules;
	public int[] arcs;
	public int[] lines;
	public int[] rects;
	public int[] roundRects;
	public short[] frameParts;
}
