/*
 * Wraps a text to fit a box of a chosen width and paints it over a nine-patch background, centred
 * across the screen. show must run before paint, because paint reads the lines and box size that
 * show computes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 消息框：九宫格背景上显示换行后的文本
 * <p>
 * show 设置文本，paint 按 DialogBox.alignVertically 的方式放置并绘制。
 */
public final class MessageBox {

	private Image bg;                  // 九宫格背景图
	private int horizontalPadding;     // 水平内边距
	private int verticalPadding;       // 垂直内边距
	private String[] lines;            // 换行后的文本
	private int boxWidth;              // 对话框宽度
	private int boxHeight;             // 对话框高度

	public MessageBox(Image bg, int horizontalPadding, int verticalPadding) {
		this.bg = bg;
		this.horizontalPadding = horizontalPadding;
		this.verticalPadding = verticalPadding;
	}

	/**
	 * 设置文本：框宽为 width，文本在内边距之内换行
	 */
	public final void show(String text, int width) {
		boxWidth = width;
		// The wrap width leaves room for the padding on both sides, so a 200-pixel box with
		// padding 10 wraps its text at 180 pixels.
		lines = GraphicsUtil.wrapText(text, width - 2 * horizontalPadding);
		// The height is one font line per wrapped line plus padding above and below. Three lines
		// of a 16-pixel font with padding 8 give 3*16+16 = 64.
		boxHeight = lines.length * ScreenConfig.defaultFont.getHeight() + 2 * verticalPadding;
	}

	/**
	 * @param vAlign 垂直对齐（0=上半屏居中，1=全屏居中，2=下半屏居中）
	 */
	public final void paint(Graphics g, byte vAlign) {
		int x = (ScreenConfig.screenWidth - boxWidth) >> 1;
		int y;
		// On a 320-pixel screen, a 64-pixel box gets y (160-64)>>1 = 48 in case 0, 48+160 = 208 in
		// case 2 and (320-64)>>1 = 128 otherwise.
		switch (vAlign) {
			case 0:
				y = ((ScreenConfig.screenHeight >> 1) - boxHeight) >> 1;
				break;
			case 2:
				y = (((ScreenConfig.screenHeight >> 1) - boxHeight) >> 1) + (ScreenConfig.screenHeight >> 1);
				break;
			default:
				y = (ScreenConfig.screenHeight - boxHeight) >> 1;
				break;
		}
		GraphicsUtil.drawNinePatch(bg, g, x, y, boxWidth, boxHeight, horizontalPadding, verticalPadding);
		g.setColor(0x000000);
		// Lines are drawn at the screen's middle column, which is also the middle of the box,
		// since x centres it.
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], ScreenConfig.screenWidth >> 1,
					y + verticalPadding + i * ScreenConfig.defaultFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
		}
	}
}
