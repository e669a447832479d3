package unnamed;

public final class Sprite extends SpriteBase {
	public int x, y;
	private byte kind;
	public boolean visible;

	/**
	 * Visibility starts false and kind starts 0; no code here ever changes kind.
	 */
	public Sprite(short drawDelayTicks, short[] ssMeta, int x, int y) {
		super(drawDelayTicks, ssMeta);
		this.x = x;
		this.y = y;
	}

	public final void onUpdate() {
		visible = true;
	}
	public final void onSequenceEnd() {
		visible = false;
	}

	public final byte getFlip() {
		return kind;
	}
	public final int getOffsetX() {
		return x;
	}
	public final int getOffsetY() {
		return y;
	}

	/**
	 * This moves by a delta and does not check any bounds.
	 */
	public final void setPosition(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
