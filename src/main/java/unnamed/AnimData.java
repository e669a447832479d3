package unnamed;

/**
 * Parallel arrays indexed alike; each entry is one frame region.
 */
public final class AnimData {
	public short[] xs;
	public short[] ys;
	public short[] widths;
	public short[] heights;
	public int[] offsetsX;
	public int[] offsetsY;
	public int[] sizesW;
	public int[] sizesH;
	public short[] durations;
}
