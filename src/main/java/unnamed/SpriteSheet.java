package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画精灵渲染器：管理单个精灵表图的帧渲染
 * <p>
 * Sprite Sheet 是一个图片，包含 columns × rows 个等宽等高的帧。
 * drawFrame 方法根据帧索引 frame 计算源矩形并绘制。
 */
public final class SpriteSheet {

	public Image image;        // 精灵表图片
	private byte offsetX;      // 帧中心偏移 X
	private byte offsetY;      // 帧中心偏移 Y
	public short frameWidth; // 单帧宽度
	private short frameHeight;// 单帧高度
	private byte columns;       // 精灵表列数
	private byte rows;          // 精灵表行数

	/**
	 * 构造动画精灵
	 *
	 * @param image 精灵表图片
	 * @param cols    列数
	 * @param rows    行数
	 * @param offsetX      帧中心偏移 X
	 * @param offsetY      帧中心偏移 Y
	 */
	public SpriteSheet(Image image, byte cols, byte rows, int offsetX, int offsetY) {
		this.image = image;
		// Integer division drops leftover pixels; a width of 103 with 5 columns gives 20-pixel
		// frames.
		this.frameWidth = (short) (this.image.getWidth() / cols);
		this.frameHeight = (short) (this.image.getHeight() / rows);
		// Offsets are stored as bytes, so values outside -128..127 wrap.
		this.offsetX = (byte) offsetX;
		this.offsetY = (byte) offsetY;
		this.columns = cols;
		this.rows = rows;
	}

	/**
	 * 构造动画精灵
	 *
	 * @param image 精灵表图片路径
	 * @param cols    列数
	 * @param rows    行数
	 * @param offsetX      帧中心偏移 X
	 * @param offsetY      帧中心偏移 Y
	 */
	public SpriteSheet(String image, byte cols, byte rows, int offsetX, int offsetY) {
		this.image = PngLoader.loadImage(image);
		this.frameWidth = (short) (this.image.getWidth() / cols);
		this.frameHeight = (short) (this.image.getHeight() / rows);
		this.offsetX = (byte) offsetX;
		this.offsetY = (byte) offsetY;
		this.columns = cols;
		this.rows = rows;
	}

	/**
	 * 绘制指定帧
	 *
	 * @param frame     帧索引（从 0 开始，按行优先排列）
	 * @param g         图形上下文
	 * @param x         绘制锚点 X
	 * @param y         绘制锚点 Y
	 * @param transform 变换（{@link javax.microedition.lcdui.game.Sprite}）
	 * @param anchor    对齐方式（{@link javax.microedition.lcdui.Graphics}）
	 */
	public final void drawFrame(int frame, Graphics g, int x, int y,
			int transform, int anchor) {
		// The anchor point is shifted by the offset before the frame is drawn.
		g.drawRegion(image, frame % columns * frameWidth, frame / columns
				* frameHeight, frameWidth, frameHeight, transform, x - offsetX,
				y - offsetY, anchor);
	}

	/**
	 * 获取总帧数
	 *
	 * @return 帧总数（columns × rows）
	 */
	public final int frameCount() {
		return columns * rows;
	}
}
