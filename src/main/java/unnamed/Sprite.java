/*
 * Extends SpriteBase with a position that getOffsetX and getOffsetY report; setPosition moves it
 * by a delta rather than setting it, and onUpdate and onSequenceEnd set and clear playing.
 */
package unnamed;

public final class Sprite extends SpriteBase {
	public int x, y;
	private byte flip;
	public boolean playing;

	/**
	 * playing starts false and flip starts 0; no code here ever changes flip.
	 */
	public Sprite(short animId, short[] imageIds, int x, int y) {
		super(animId, imageIds);
		this.x = x;
		this.y = y;
	}

	public final void onUpdate() {
		playing = true;
	}
	public final void onSequenceEnd() {
		playing = false;
	}

	public final byte getFlip() {
		return flip;
	}
	public final int getOffsetX() {
		return x;
	}
	public final int getOffsetY() {
		return y;
	}

	public final void setPosition(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
