package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Panel {

    private int width;
    private int height;
    private String[] lines;
    private int scrollOffset;
    private int lineHeight;
    private Vector lineList;
    public int color = 0;
    public boolean finished;

    public Panel(String text, int w, int h) {
        this.width = w;
        this.height = h;
        this.lineHeight = ScreenConfig.defaultFont.getHeight();
        this.wrap(text);
    }

    /**
     * Breaks a line before the character that reaches the width; i-- makes that character start
     * the next line, and one that reaches the width alone keeps a line of its own. A newline ends
     * a line and is dropped. Text ending in a newline adds no empty last line, and empty text
     * gives no lines.
     */
    private void wrap(String text) {
        this.lineList = new Vector<>();
        char[] c = text.toCharArray();
        int startIndex = 0;
        for (int i = 0; i < c.length; ++i) {
            String lineStr;
            if (i > startIndex && ScreenConfig.defaultFont.charsWidth(c, startIndex, i + 1 - startIndex) >= this.width) {
                lineStr = new String(c, startIndex, i - startIndex);
                this.lineList.addElement(lineStr);
                startIndex = i--;
                continue;
            }
            if (c[i] == '\n') {
                lineStr = new String(c, startIndex, i - startIndex);
                this.lineList.addElement(lineStr);
                startIndex = i + 1;
                continue;
            }
            if (i != c.length - 1) {
                continue;
            }
            lineStr = new String(c, startIndex, i + 1 - startIndex);
            this.lineList.addElement(lineStr);
        }
        this.lines = new String[this.lineList.size()];
        for (int i = 0; i < this.lines.length; ++i) {
            this.lines[i] = (String) this.lineList.elementAt(i);
        }
    }

    public final void paint(Graphics g, int x, int y) {
        g.setColor(this.color);
        g.setClip(x, y, this.width, this.height);
        for (int i = 0; i < this.lines.length; ++i) {
            // Offset 0 puts the first line at the bottom of the box, so the text scrolls up into
            // view.
            g.drawString(this.lines[i], x, y + this.height - this.scrollOffset + i * this.lineHeight, 20);
        }
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }

    /**
     * Holding the masked keys doubles the speed. For example, five 16 px lines in an 80 px box are
     * finished once the offset passes 160.
     */
    public final void scroll() {
        if (KeyState.consumePressed(49184)) {
            this.scrollOffset += 2;
        } else {
            ++this.scrollOffset;
        }
        if (this.scrollOffset > this.lines.length * this.lineHeight + this.height) {
            this.finished = true;
        }
    }

}
