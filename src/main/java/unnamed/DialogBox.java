/*
 * Shows paged text in a box on screen, typing it out one character at a time and then scrolling
 * the finished lines away. setPages parses each page's inline tags into a plain character array
 * plus speed, colour and image tables. Then the caller runs update and paint each frame. While
 * typing (state 0), each typed character is appended to the current segment. Segments are
 * committed to three parallel vectors on a colour change or a line break. A full or finished page
 * waits for a key, then scrolls (state 1). After that it either resumes typing on the same page or
 * loads the next one, and past the last page it ends (state 2, finished).
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 文本对话框 支持换行、颜色、逐字显示
 */
public final class DialogBox {

	/**
	 * 0 types characters and 1 scrolls the committed lines; paint and update do nothing in other
	 * states. 2 marks the dialog finished. 3 exists only inside setState, which at once moves on
	 * to 0 or 2.
	 */
	private byte state = 0;

	// --- 文字效果 ---
	private String[] pages;            // 分页文本
	/**
	 * Holds the page text with its tags removed; the character positions in the three tables below
	 * index into this array.
	 */
	private char[] textChars;          // 当前页字符
	/**
	 * Rows appear in the order the tags occur in the text. For "ab/T[3]c" the row is {2, 3},
	 * because two clean characters precede the tag.
	 */
	private int[][] speedTable; // 速度表 [起始字符位置][逐字显示间隔]
	private int[][] colorTable; // 颜色表 [起始字符位置][颜色]
	private int[][] actionTable; // 动作表 [起始字符位置][图片类型][图片ID][sprite模式]
	private String title;

	private int borderColor = 0x000000;
	private int fillColor = 0x999999;
	private int anchor = Graphics.LEFT | Graphics.TOP;

	/**
	 * typeNextChar shows a character on the call where its counter reaches this value, so a delay
	 * of n gives one character every n+1 calls. The value is not reset between pages.
	 */
	private int charDelay = 1;         // 逐字显示间隔（每N帧）
	private int textColor = 0xffffff;
	/**
	 * Colour of the segment being typed; applyColors commits the segment when textColor moves away
	 * from it, so earlier text keeps its old colour.
	 */
	private int currentColor = textColor;
	private int buttonColor = 0x000000;

	// --- 对话框配置 ---
	private int lineCount;             // 总行数（不含按钮行）
	private int boxWidth;               // 对话框宽度
	private int boxHeight;             // 对话框高度
	private int horizontalPadding;         // 内边距
	private int verticalPadding;         // 内边距

	private boolean hasButtons;        // 是否有确认/跳过按钮

	/**
	 * alignVertically sets this; drawIcon anchors its image's bottom-left corner here, so the
	 * image sits above the box.
	 */
	private int originX;                // 对话框左上角 X
	private int originY;                // 对话框左上角 Y

	// --- 背景图 ---
	private Image bg;      // 背景图（非空时使用九宫格绘制）

	// --- 内部状态 ---
	private String lineText;       // 当前颜色段文本
	/**
	 * Cleared on each line break, whereas lineText is also cleared on each colour change.
	 */
	private String pageText;       // 当前行已显示文本
	private int lineWidth;           // 当前行已用像素宽度
	/**
	 * commitLine sets this to lineWidth so the next segment starts where the last one ended;
	 * breakLine zeroes lineWidth first, so a new line starts at 0.
	 */
	private int currentLineX;           // 当前颜色段渲染起始 X
	private int currentLine;         // 当前行在页面中的索引

	private boolean pageFull;          // 当前页是否填满行数
	private boolean pageCompleted;     // 当前页是否全部显示完毕
	private boolean fastForward;       // 是否快进当前页
	/**
	 * Set by startPage to half the line height.
	 */
	private int scrollDelta;           // 每次滚动的像素量
	/**
	 * drawScrolling subtracts this from every committed line's y.
	 */
	private int scrolledY;              // 当前已滚动的像素量
	public boolean finished = true; // 是否已读到末页

	/**
	 * Element i of each of the three vectors describes one segment, and the draw loops walk them
	 * in step, so commitLine adds to all three together.
	 */
	private Vector colorList = new Vector(20); // 每行的颜色
	private Vector positionList = new Vector(20); // 每行的渲染位置 int[]{x,lineIndex}
	private Vector lineList = new Vector(20); // 每行的文本

	/**
	 * drawTyping draws the cursor character in this larger font, raised by half the height
	 * difference so it stays centred on the text line.
	 */
	private Font cursorFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private Font textFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// --- 逐字显示状态 ---
	private int lineHeight;
	private int timer;
	private char cursorChar;     // 当前待显示字符
	private char printedChar;    // 上一字符
	private int charIndex;    // 当前字符索引

	private int pageIndex;            // 当前页索引

	private byte imageType = -1;       // -1=无图片,0=静态图,1=动画
	private Image icon;                // 当前静态图片（可为 null）
	private SpriteSheet anim;            // 当前动画精灵（可为 null）

	private short id;           // 当前图片资源ID
	private byte aniMode;       // 当前动画模式（mode）

	// ------ 构造 ------
	public DialogBox(int boxWidth, int lineCount, byte vAlign, Image bg,
			int horizontalPadding, int verticalPadding, boolean hasButtons) {
		// setBackground runs first because alignVertically, reached through setup, reads bg and
		// verticalPadding.
		setBackground(bg, horizontalPadding, verticalPadding);
		setup(boxWidth, lineCount, vAlign, hasButtons);
	}

	public final void paint(Graphics g) {
		switch (state) {
			case 0:
				// 逐字显示模式
				drawTyping(g);
				break;
			case 1:
				drawScrolling(g);

				break;
		}

	}

	/**
	 * 垂直对齐：根据对齐方式计算 originX/originY
	 *
	 * @param type 对齐类型（0=上半屏居中，1=全屏居中，2=下半屏居中）
	 */
	public final void alignVertically(byte type) {
		// Centres horizontally; a 240-pixel screen and a 200-pixel box give originX 20.
		originX = (ScreenConfig.screenWidth - boxWidth) >> 1;
		switch (type) {
			case 0: // 上半屏居中
				if (bg != null) {
					// With a 320-pixel screen, 3 lines plus a button row, a 16-pixel line height
					// and a padding of 4, this gives (160 − (64 + 8)) >> 1 = 44. The branch
					// without a background leaves the padding out. A type other than 0–2 leaves
					// originY unchanged.
					originY = (((ScreenConfig.screenHeight) >> 1) - ((lineCount + (hasButtons ? 1 : 0)) * lineHeight
							+ 2 * verticalPadding)) >> 1;
				} else {
					originY = (((ScreenConfig.screenHeight) >> 1)
							- (lineCount + (hasButtons ? 1 : 0))
									* lineHeight) >> 1;
				}
				break;
			case 1: // 全屏居中
				if (bg != null) {
					originY = (ScreenConfig.screenHeight
							- ((lineCount + (hasButtons ? 1 : 0))
									* lineHeight + 2 * verticalPadding)) >> 1;
				} else {
					originY = (ScreenConfig.screenHeight
							- (lineCount + (hasButtons ? 1 : 0))
									* lineHeight) >> 1;
				}
				break;
			case 2: // 下半屏居中
				if (bg != null) {
					originY = (((ScreenConfig.screenHeight) >> 1) - ((lineCount + (hasButtons ? 1 : 0)) * lineHeight
							+ 2 * verticalPadding)) >> 1;
					// Moves the box, centred as in case 0, down into the lower half of the screen.
					originY += (ScreenConfig.screenHeight) >> 1;
				} else {
					originY = (((ScreenConfig.screenHeight) >> 1)
							- (lineCount + (hasButtons ? 1 : 0))
									* lineHeight) >> 1;
					originY += (ScreenConfig.screenHeight) >> 1;
				}
				break;
		}
	}

	private void drawIcon(Graphics g) {
		switch (imageType) {
			case -1:
				return;

			case 0:
				if (icon != null) {
					g.drawImage(icon, originX, originY, Graphics.BOTTOM
							| Graphics.LEFT);
				}
				break;

			case 1:
				if (anim != null) {
					// aniMode is passed as the frame index, so it picks one cell of the sheet.
					anim.drawFrame(aniMode, g, originX, originY, 0,
							Graphics.BOTTOM | Graphics.LEFT);
				}
				break;
		}
	}

	/**
	 * 应用图片动作表：根据当前字符位置切换图片/动画
	 * <p>
	 * 每个字符渲染时调用，若当前字符位置在某项之后且与上次不同，则更新图片和动画状态。
	 */
	private void applyActions() {
		if (actionTable != null) {
			for (int i = 0; i < actionTable.length; i++) {
				// A row applies once its start position is reached and it differs from the current
				// image state. When several rows are reached, the last one in table order is
				// applied last.
				if (charIndex >= actionTable[i][0]
						&& (imageType != actionTable[i][1]
								|| id != actionTable[i][2] || aniMode != actionTable[i][3])) {

					imageType = (byte) actionTable[i][1];
					id = (short) actionTable[i][2];
					aniMode = (byte) actionTable[i][3];
					switch (imageType) {

						case -1:
							clearIcons();
							break;
						case 0:
							// Loads fixed images from group 3 (index 0 here, index 1 for the sheet
							// below); the parsed id only takes part in the comparison above.
							icon = ResourceCache.getImage((byte) 3, (short) 0);
							break;
						case 1:
							// A sheet of 5 columns by 1 row, so aniMode values 0–4 pick a frame.
							anim = new SpriteSheet(
									ResourceCache.getImage((byte) 3, (short) 1),
									(byte) 5, (byte) 1, 0, 0);
							break;
					}
				}
			}
		}
	}

	/**
	 * 清除所有状态数组（startPage 时调用）
	 */
	private void reset() {
		// Only the tables and loaded images are cleared here; imageType, id and aniMode keep their
		// values from the previous page.
		clearIcons();
		speedTable = null;
		colorTable = null;
		actionTable = null;

	}

	/**
	 * 释放静态图片与动画精灵
	 */
	private void clearIcons() {

		icon = null; // 静态图片置 null
		anim = null; // 动画精灵置 null

	}

	/**
	 * 加载文本并开始逐字显示
	 *
	 * @param text 带标签的文本字符串
	 */
	private void loadText(String text) {
		startPage(text);
	}

	/**
	 * 设置分页文本
	 *
	 * @param pages 分页文本数组（每页为 loadText 格式）
	 */
	public final void setPages(String[] pages) {
		this.pages = pages;
		// A reused dialog starts at its first page, with no lines left from the last dialog.
		pageIndex = 0;
		clearLines();
		currentLineX = 0;

		// Throws on an empty array.
		startPage(this.pages[0]);
	}

	/**
	 * 每帧更新
	 */
	public final void update() {
		switch (state) {
			case 0:
				handleInput();
				break;
			case 1:
				scroll();
				break;

		}

		if (hasButtons) {
			// Whatever the state, a release of the key mask checked here ends the whole dialog
			// through state 2.
			if (KeyState.consumeReleased(65536))
				setState((byte) 2);
		}

	}

	/**
	 * 将当前行提交到行列表并换行
	 */
	private void commitLine() {
		// Files the current segment with its colour and start position, then starts an empty
		// segment at the present pen position.
		lineList.addElement(lineText);
		colorList.addElement(new Integer(currentColor));
		positionList.addElement(new int[] { currentLineX, currentLine });
		lineText = "";
		currentLineX = lineWidth;

	}

	private void nextLine() {
		// Commits the segment before currentLine moves, so the segment keeps the index of the line
		// it was typed on.
		breakLine();
		currentLine++;
		if (currentLine >= lineCount) {
			currentLine = 0;
			pageFull = true;
		}

	}

	private void breakLine() {

		pageText = "";
		lineWidth = 0;
		commitLine();
	}

	/**
	 * 设置尺寸参数
	 *
	 * @param boxWidth         对话框宽度（像素）
	 * @param lineCount        总行数（不含按钮行）
	 * @param vAlign           垂直对齐类型
	 * @param hasButtons       是否带确认/跳过按钮
	 */
	private void setup(int boxWidth, int lineCount, byte vAlign,
			boolean hasButtons) {
		this.boxWidth = boxWidth;
		this.lineCount = lineCount;
		this.hasButtons = hasButtons;
		// alignVertically needs the line height, which startPage would otherwise set only later.
		lineHeight = textFont.getHeight();
		alignVertically(vAlign);
	}

	/**
	 * 设置内边距
	 *
	 * @param horizontalPadding 水平内边距
	 * @param verticalPadding   垂直内边距
	 */
	private void setMargins(int horizontalPadding, int verticalPadding) {
		this.horizontalPadding = horizontalPadding;
		this.verticalPadding = verticalPadding;

	}

	// ------ 解析 ------
	/**
	 * 解析标签格式文本，提取速度/颜色/动作表和纯文本字符数组
	 * <p>
	 * 支持的标签格式：
	 * <ul>
	 *   <li>{@code /T[n]}：设置逐字显示间隔为 n 帧（速度表）</li>
	 *   <li>{@code /C[hex]}：设置文字颜色为 hex（颜色表）</li>
	 *   <li>{@code /A[imgType][imgId][aniMode]}：设置动作（图片切换）（动作表）</li>
	 * </ul>
	 * <p>
	 * 解析完成后去除所有标签，剩余纯文本存入 textChars。
	 *
	 * @param text 带标签的原始字符串
	 */
	private void parseMarkup(String text) {
		// Tags are "/" plus a letter plus bracketed values, e.g. "/A[1][3][2]". A "/" at the very
		// end, or a "[" with no closing "]", throws StringIndexOutOfBoundsException, and a value
		// that is not a number throws NumberFormatException.
		int len = text.length();
		String clean = "";
		for (int k = 0; k < len; k++) {
			char c = text.charAt(k);
			switch (c) {
				case '/':
					k++;
					c = text.charAt(k);
					switch (c) {
						case 'T':
							// Skips the letter and the "["; after the value, k rests on "]" and
							// the loop's k++ steps past it.
							k += 2;
							String delay = text
									.substring(k, text.indexOf(']', k));
							k = text.indexOf(']', k);
							if (speedTable == null) {
								speedTable = new int[1][2];
								speedTable[0][0] = clean.length();
								speedTable[0][1] = Integer.parseInt(delay);
							} else {
								int[][] temp = new int[speedTable.length + 1][2];
								System.arraycopy(speedTable, 0, temp, 0,
										speedTable.length);
								temp[speedTable.length][0] = clean.length();
								temp[speedTable.length][1] = Integer
										.parseInt(delay);
								speedTable = temp;
							}
							break;
						case 'C':
							k += 2;
							String color = text
									.substring(k, text.indexOf(']', k));
							k = text.indexOf(']', k);
							if (colorTable == null) {
								colorTable = new int[1][2];
								colorTable[0][0] = clean.length();
								// Parsed as hexadecimal, so "/C[ff0000]" yields 0xff0000.
								colorTable[0][1] = Integer.parseInt(color, 16);
							} else {
								int[][] temp = new int[colorTable.length + 1][2];
								System.arraycopy(colorTable, 0, temp, 0,
										colorTable.length);
								temp[colorTable.length][0] = clean.length();
								temp[colorTable.length][1] = Integer.parseInt(
										color, 16);
								colorTable = temp;
							}
							break;
						case 'A':
							k += 2;
							String typeText = text
									.substring(k, text.indexOf(']', k));
							k = text.indexOf(']', k);
							// Skips the "]" just closed and the next "[", so the three values must
							// follow each other with nothing between them.
							k += 2;
							String idText = text
									.substring(k, text.indexOf(']', k));
							k = text.indexOf(']', k);
							k += 2;
							String modeText = text
									.substring(k, text.indexOf(']', k));
							k = text.indexOf(']', k);
							if (actionTable == null) {
								actionTable = new int[1][4];
								actionTable[0][0] = clean.length();
								actionTable[0][1] = Integer.parseInt(typeText);
								actionTable[0][2] = Integer.parseInt(idText);
								actionTable[0][3] = Integer.parseInt(modeText);
							} else {
								int[][] temp = new int[actionTable.length + 1][4];
								System.arraycopy(actionTable, 0, temp, 0,
										actionTable.length);
								temp[actionTable.length][0] = clean.length();
								temp[actionTable.length][1] = Integer
										.parseInt(typeText);
								temp[actionTable.length][2] = Integer
										.parseInt(idText);
								temp[actionTable.length][3] = Integer
										.parseInt(modeText);
								actionTable = temp;
							}
							break;
						// A "/" before any other letter is kept as text together with that letter.
						default:
							clean += text.charAt(k - 1);
							clean += c;
							break;
					}
					break;
				default:
					clean += c;
					break;
			}
		}
		textChars = clean.toCharArray();

	}

	private void drawBackground(Graphics g) {
		if (bg == null) {
			g.setColor(fillColor);
			g.fillRect(originX, originY, boxWidth, boxHeight);
			g.setColor(borderColor);
			// The border is drawn one pixel in from the width and height so it stays inside
			// boxWidth by boxHeight.
			g.drawRect(originX, originY, boxWidth - 1, boxHeight - 1);
		} else {
			GraphicsUtil.drawNinePatch(bg, g, originX, originY, boxWidth,
					boxHeight, horizontalPadding, verticalPadding);
		}
		if (hasButtons) {
			g.setColor(buttonColor);
			// The two labels sit on the reserved bottom row, at the left and right inside the
			// padding.
			g.drawString("确定", originX + horizontalPadding,
					originY + boxHeight - verticalPadding, Graphics.BOTTOM
							| Graphics.LEFT);
			g.drawString("跳过", originX + boxWidth - horizontalPadding,
					originY + boxHeight - verticalPadding, Graphics.BOTTOM
							| Graphics.RIGHT);
		}
		if (title != null) {
			// Draws a tab above the box's top edge, and the title's baseline-bottom is placed on
			// originY.
			GraphicsUtil.drawNinePatch(bg, g, originX,
					originY - ScreenConfig.defaultFont.getHeight()
							- verticalPadding,
					ScreenConfig.defaultFont.stringWidth(title) + 2
							* verticalPadding,
					ScreenConfig.defaultFont.getHeight() + 2 * verticalPadding,
					horizontalPadding, verticalPadding);
			g.setColor(0xCFBFB3);
			g.drawString(title, originX + horizontalPadding, originY,
					Graphics.BOTTOM | Graphics.LEFT);
		}

	}

	/**
	 * 开始新的一页：重置所有状态数组和渲染状态
	 *
	 * @param text 带标签的文本字符串
	 */
	private void startPage(String text) {
		// The tables must be cleared before parsing, because parseMarkup appends to any table that
		// already exists.
		reset();
		parseMarkup(text);
		pageText = "";
		lineText = "";
		textFont.charWidth('斌');
		textFont.charWidth('S');

		lineHeight = textFont.getHeight();
		// 3 lines plus a button row at a 16-pixel line height and a padding of 4 give 4 × 16 + 8 =
		// 72.
		boxHeight = ((hasButtons ? lineCount + 1 : lineCount))
				* lineHeight + verticalPadding * 2;

		charIndex = 0;
		// Throws on an empty page, since there is no character 0.
		cursorChar = textChars[charIndex];
		lineWidth = 0;
		timer = 0;
		currentLine = 0;
		scrollDelta = lineHeight >> 1;

		finished = false;
		pageFull = false;
		pageCompleted = false;
		fastForward = false;
		setState((byte) 0);
		// Applies tags at position 0 before the first character is typed.
		applySpeed();
		applyColors();
	}

	private void drawScrolling(Graphics g) {

		drawBackground(g);

		// Limits drawing to the text area so that lines scrolled above its top disappear.
		g.setClip(originX + horizontalPadding, originY + verticalPadding,
				boxWidth - 2 * horizontalPadding, boxHeight - 2 * verticalPadding);
		g.setFont(textFont);

		Enumeration enLine = lineList.elements();
		Enumeration enColor = colorList.elements();
		Enumeration enPos = positionList.elements();

		while (enLine.hasMoreElements()) {
			g.setColor(((Integer) enColor.nextElement()).intValue());
			int[] pos = (int[]) enPos.nextElement();
			g.drawString(((String) enLine.nextElement()), originX
					+ horizontalPadding + pos[0],
					originY - scrolledY + verticalPadding + pos[1] * lineHeight,
					anchor);
		}

		// Restores the full-screen clip, because the image is drawn above the box, outside the
		// text area.
		g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		drawIcon(g);
	}

	/**
	 * 绘制逐字显示状态：完整行 + 正在输入行 + 光标字符
	 *
	 * @param g 图形上下文
	 */
	private void drawTyping(Graphics g) {

		drawBackground(g);

		g.setFont(textFont);

		Enumeration enLine = lineList.elements();
		Enumeration enColor = colorList.elements();
		Enumeration enPos = positionList.elements();

		while (enLine.hasMoreElements()) {
			g.setColor(((Integer) enColor.nextElement()).intValue());
			int[] pos = (int[]) enPos.nextElement();
			g.drawString(((String) enLine.nextElement()), originX
					+ horizontalPadding + pos[0], originY + verticalPadding
					+ pos[1] * lineHeight, anchor);
		}
		g.setColor(textColor);
		g.drawString(lineText, originX + horizontalPadding + currentLineX,
				originY + verticalPadding + currentLine * lineHeight, anchor);

		if (!pageFull && !pageCompleted) {
			g.setFont(cursorFont);
			// Previews the next character right after the typed text on the current line.
			g.drawChar(cursorChar, originX + horizontalPadding + lineWidth,
					originY + verticalPadding + currentLine * lineHeight
							- (cursorFont.getHeight() - lineHeight) / 2,
					anchor);
		}

		drawIcon(g);

	}

	private void finishPage() {
		// Runs typeNextChar in a loop within one frame. Each character still costs charDelay + 1
		// iterations, but the page reaches full or complete before returning.
		while (!pageFull && !pageCompleted) {
			typeNextChar();
		}
		fastForward = false;
	}

	/**
	 * 显示下一个字符：处理换行、字符宽度计算及颜色/速度/动作检查
	 * <p>
	 * 按 charDelay 控制显示间隔。
	 */
	private void typeNextChar() {
		// The tables are checked against the index of the character about to be shown, before it
		// is shown.
		applySpeed();
		applyColors();
		applyActions();

		if (timer++ >= charDelay) {
			timer = 0;
			// A newline is consumed without being added to the text. When it is the last
			// character, the page completes instead of wrapping.
			if (cursorChar == '\n') {
				charIndex++;
				if (charIndex < textChars.length) {
					cursorChar = textChars[charIndex];
					nextLine();
				} else {
					breakLine();
					pageCompleted = true;
				}
				return;
			}
			charIndex++;
			printedChar = cursorChar;
			// The last character is appended without the width check.
			if (charIndex >= textChars.length) {
				pageText += printedChar;
				lineText += printedChar;
				breakLine();
				pageCompleted = true;
				return;
			}
			cursorChar = textChars[charIndex];
			if (lineWidth + textFont.charWidth(printedChar) < boxWidth - 2
					* horizontalPadding) {
				lineWidth += textFont.charWidth(printedChar);
				pageText += printedChar;
				lineText += printedChar;
			}
			// With a 180-pixel area, 170 pixels used and a 12-pixel next character, 182 ≥ 180, so
			// the line wraps before that character is typed.
			if (lineWidth
					+ textFont.charWidth(cursorChar) >= boxWidth - 2
							* horizontalPadding) {
				nextLine();
			}
		}
	}

	/**
	 * 清空所有行数据
	 */
	private void clearLines() {
		scrolledY = 0;
		colorList.removeAllElements();
		positionList.removeAllElements();
		lineList.removeAllElements();
	}

	/**
	 * 设置背景图与内边距
	 *
	 * @param bg                背景图（为 null 时使用纯色填充）
	 * @param horizontalPadding 水平内边距
	 * @param verticalPadding   垂直内边距
	 */

	private void setBackground(Image bg, int horizontalPadding,
			int verticalPadding) {
		this.bg = bg;
		setMargins(horizontalPadding, verticalPadding);
	}

	/**
	 * 应用颜色表：根据当前字符位置设置渲染颜色
	 * <p>
	 * 每个字符渲染时调用，若当前字符位置在某项之后且颜色变化，则提交当前行并切换颜色。
	 */
	private void applyColors() {
		if (colorTable != null) {
			for (int i = 0; i < colorTable.length; i++) {
				// The last row whose position has been reached sets the colour; the colour carries
				// over to later pages.
				if (charIndex >= colorTable[i][0]) {
					textColor = colorTable[i][1];
				}
			}
			if (textColor != currentColor) {
				commitLine();
				currentColor = textColor;
			}
		}
	}

	private void setState(byte state) {
		this.state = state;
		switch (this.state) {
			case 2:
				finished = true;
				break;
			case 3:
				// State 3 advances to the next page and loads it, or ends the dialog past the last
				// page, so the state never stays 3.
				pageIndex++;
				if (pageIndex >= pages.length) {
					setState((byte) 2);
				} else {
					loadText(pages[pageIndex]);
					setState((byte) 0);
				}
				break;
		}

	}

	/**
	 * 应用速度表：根据当前字符位置设置逐字显示间隔
	 */
	private void applySpeed() {
		if (speedTable != null) {
			for (int i = 0; i < speedTable.length; i++) {
				// The last row reached sets the delay, as in applyColors.
				if (charIndex >= speedTable[i][0]) {
					charDelay = speedTable[i][1];
				}
			}
		}
	}

	/**
	 * 更新滚动：累加滚动量，超过文本区高度后清行并翻页或继续下一页
	 */
	private void scroll() {
		scrolledY += scrollDelta;
		// With boxHeight 72, a padding of 4 and a step of 8, scrolledY first exceeds the 64-pixel
		// text area after 9 updates. typeNextChar has already reset currentLine to 0 for the next
		// wrap.
		if (scrolledY > boxHeight - 2 * verticalPadding) {
			clearLines();
			if (pageCompleted) {
				setState((byte) 3);
			} else {
				setState((byte) 0);
			}
		}
	}

	/**
	 * 处理输入：按键时快进或翻页/下一页
	 */
	private void handleInput() {
		// A completed page scrolls and then loads the next page; a full page scrolls and then goes
		// on typing the same page.
		if (pageCompleted) {
			if (KeyState.consumeReleased(49184)) {

				setState((byte) 1);
			}
		} else if (pageFull) {
			if (KeyState.consumeReleased(49184)) {
				pageFull = false;
				setState((byte) 1);
			}
		} else if (fastForward) {
			finishPage();
		} else {
			typeNextChar();
			// The press is checked after this frame's character, so finishing the page starts on
			// the next update.
			if (KeyState.consumeReleased(49184))
				fastForward = true;
		}
	}

}
