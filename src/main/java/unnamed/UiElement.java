package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UI 元素封装：统一管理静态精灵和动画精灵
 * <p>
 * 根据类型分发到内部 AnimatedSprite 或 Sprite 实例。
 */
public final class UiElement {

	private AnimatedSprite staticSprite;
	private Sprite animatedSprite;
	/**
	 * The field names are swapped relative to the types: kind 0 uses an AnimatedSprite, kind 1 a
	 * Sprite.
	 */
	private byte kind; // 元素类型（0=AnimatedSprite，1=Sprite）

	/**
	 * 构造 UI 元素
	 *
	 * @param anuIndex 动画数据索引
	 * @param x        像素 X
	 * @param y        像素 Y
	 */
	public UiElement(byte anuIndex, int x, int y) {
		// Any other kind leaves both sprites null; every method then does nothing or returns its
		// default.
		kind = DatabaseLoader.animations[anuIndex].kind;
		switch (kind) {
			case 0:
				staticSprite = new AnimatedSprite(
						(short) DatabaseLoader.animations[anuIndex].resourceId,
						DatabaseLoader.animations[anuIndex].columns,
						DatabaseLoader.animations[anuIndex].rows);
				staticSprite.frames = DatabaseLoader.animations[anuIndex].frames;
				staticSprite.frameDelays = DatabaseLoader.animations[anuIndex].frameDelays;
				staticSprite.setPosition(x, y);
				break;
			case 1:
				animatedSprite = new Sprite(
						(short) DatabaseLoader.animations[anuIndex].resourceId,
						DatabaseLoader.animations[anuIndex].imageIds, x, y);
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
				staticSprite.setImage(image);
				break;
			case 1:
				animatedSprite.setImage(frame, image);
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
				return staticSprite.getImage();

			case 1:
				return animatedSprite.getImage(frame);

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
				staticSprite.paint(g);
				break;
			case 1:
				animatedSprite.drawFrame(g);
				break;
		}
	}

	/**
	 * 获取内部精灵的状态标志
	 *
	 * @return 状态标志，类型无效时返回 false
	 */
	public final boolean isDone() {
		// The two kinds report different flags, finished versus visible, so callers get different
		// meanings per kind.
		switch (kind) {
			case 0:
				return staticSprite.finished;

			case 1:
				return animatedSprite.visible;

		}
		return false;
	}

	/**
	 * 设置模式：静态精灵切换动画，动画精灵设置对齐方式
	 *
	 * @param mode 模式值
	 */
	public final void setAlignment(int mode) {
		switch (kind) {
			case 0:
				staticSprite.setAnimation(mode);
				break;
			case 1:
				animatedSprite.setSequence(mode);
				break;
		}
	}

	/**
	 * 获取当前值
	 *
	 * @return 当前值，无效时返回 -1
	 */
	public final int getValue() {
		switch (kind) {
			case 0:
				return staticSprite.animIndex;

			case 1:
				return animatedSprite.sequenceIndex;

		}
		return -1;
	}

	/**
	 * 设置动画速度
	 *
	 * @param speed 速度值
	 */
	public final void setSpeed(int speed) {
		switch (kind) {
			case 0:

				// For kind 0 the value is passed as a loop frame, not as a speed.
				staticSprite.setLoopFrame(speed);
				break;
			case 1:

				animatedSprite.loopFrame = speed;
				break;

		}
	}

	/**
	 * 每帧更新元素动画状态
	 */
	public final void update() {
		switch (kind) {
			case 0:

				staticSprite.update();
				break;
			case 1:

				animatedSprite.advance();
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

				staticSprite.setPosition(x, y);
				break;
			case 1:

				animatedSprite.x = x;
				animatedSprite.y = y;
				break;

		}
	}

}
