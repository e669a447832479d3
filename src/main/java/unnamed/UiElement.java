package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UI 元素封装：统一管理静态精灵和动画精灵
 * <p>
 * 根据类型分发到内部 AnimatedSprite 或 Sprite 实例。
 */
public final class UiElement {

	private AnimatedSprite sheetSprite;
	private Sprite anuSprite;
	/**
	 * Kind 0 plays a frame sheet (sheetSprite, an AnimatedSprite), kind 1 an ANU animation
	 * (anuSprite, a Sprite).
	 */
	private byte kind; // 元素类型（0=AnimatedSprite，1=Sprite）

	/**
	 * 构造 UI 元素
	 *
	 * @param animationId 动画数据索引
	 * @param x        像素 X
	 * @param y        像素 Y
	 */
	public UiElement(byte animationId, int x, int y) {
		// Any other kind leaves both sprites null; every method then does nothing or returns its
		// default.
		kind = DatabaseLoader.animations[animationId].kind;
		switch (kind) {
			case 0:
				sheetSprite = new AnimatedSprite(
						(short) DatabaseLoader.animations[animationId].resourceId,
						DatabaseLoader.animations[animationId].columns,
						DatabaseLoader.animations[animationId].rows);
				sheetSprite.frames = DatabaseLoader.animations[animationId].frames;
				sheetSprite.frameDelays = DatabaseLoader.animations[animationId].frameDelays;
				sheetSprite.setPosition(x, y);
				break;
			case 1:
				anuSprite = new Sprite(
						(short) DatabaseLoader.animations[animationId].resourceId,
						DatabaseLoader.animations[animationId].imageIds, x, y);
				break;
		}
	}

	/**
	 * 设置指定帧的图片
	 *
	 * @param frame 帧索引
	 * @param image 帧图片
	 */
	public final void setFrameImage(int frame, Image image) {
		switch (kind) {
			case 0:
				sheetSprite.setImage(image);
				break;
			case 1:
				anuSprite.setImage(frame, image);
				break;
		}
	}

	/**
	 * 获取指定帧的图片
	 *
	 * @param frame 帧索引
	 * @return 帧图片
	 */
	public final Image getImage(int frame) {
		switch (kind) {
			case 0:
				return sheetSprite.getImage();

			case 1:
				return anuSprite.getImage(frame);

		}
		return null;
	}

	/**
	 * 绘制元素
	 *
	 * @param g 图形上下文
	 */
	public final void draw(Graphics g) {
		switch (kind) {
			case 0:
				sheetSprite.paint(g);
				break;
			case 1:
				anuSprite.drawFrame(g);
				break;
		}
	}

	/**
	 * 获取内部精灵的状态标志
	 *
	 * @return 状态标志，类型无效时返回 false
	 */
	public final boolean isDone() {
		// The two kinds report different flags, finished versus playing, so callers get different
		// meanings per kind.
		switch (kind) {
			case 0:
				return sheetSprite.finished;

			case 1:
				return anuSprite.playing;

		}
		return false;
	}

	/**
	 * 设置动画：两种精灵都切换到指定动画
	 *
	 * @param animation 动画索引
	 */
	public final void setAnimation(int animation) {
		switch (kind) {
			case 0:
				sheetSprite.setAnimation(animation);
				break;
			case 1:
				anuSprite.setSequence(animation);
				break;
		}
	}

	/**
	 * 获取当前动画
	 *
	 * @return 当前动画索引，无效时返回 -1
	 */
	public final int getAnimation() {
		switch (kind) {
			case 0:
				return sheetSprite.animIndex;

			case 1:
				return anuSprite.sequenceIndex;

		}
		return -1;
	}

	/**
	 * 设置循环帧
	 *
	 * @param loopFrame 动画结束后回到的帧，-1 只播放一次
	 */
	public final void setLoopFrame(int loopFrame) {
		switch (kind) {
			case 0:

				// Both kinds loop back to this frame at the end, or play once for -1.
				sheetSprite.setLoopFrame(loopFrame);
				break;
			case 1:

				anuSprite.loopFrame = loopFrame;
				break;

		}
	}

	/**
	 * 每帧更新元素动画状态
	 */
	public final void update() {
		switch (kind) {
			case 0:

				sheetSprite.update();
				break;
			case 1:

				anuSprite.advance();
				break;

		}
	}

	/**
	 * 设置位置
	 *
	 * @param x 像素 X
	 * @param y 像素 Y
	 */
	public final void setPosition(int x, int y) {
		switch (kind) {
			case 0:

				sheetSprite.setPosition(x, y);
				break;
			case 1:

				anuSprite.x = x;
				anuSprite.y = y;
				break;

		}
	}

}
