package unnamed;

public final class Sprite extends BaseSprite {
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

	public final void show() {
		visible = true;
	}
	public final void hide() {
		visible = false;
	}

	public final byte getKind() {
		return kind;
	}
	public final int getX() {
		return x;
	}
	public final int getY() {
		return y;
	}

	/**
	 * This moves by a delta and does not check any bounds.
	 */
	public final void move(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
