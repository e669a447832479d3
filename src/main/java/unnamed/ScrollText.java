/*
 * Shows a block of text read from a resource in a fixed-size box. The constructor wraps the text
 * into lines that fit the width in the default font. paint draws the lines that fall in the box,
 * with a clip and a scrollbar. scroll moves a pixel offset by 5 per key press, keeping it in
 * 0..(lines × lineHeight − height), or at 0 when the text fits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollText
{
    private int scrollOffset;
    private int textColor;
    private int visibleLines;
    private int lineHeight;
    private Vector lineList;
    private String[] lines;
    private int width;
    private int height;
    private int trackColor;
    private int thumbColor;
    
    /**
     * A line ends before the character that would make it width wide or wider, or at a '\n', which
     * is dropped. The last character closes the final line, so text ending in '\n' gives no
     * trailing empty line, and empty text gives no lines.
     */
    private void wrapText(final String text) {
        this.lineList = new Vector();
        final char[] charArray = text.toCharArray();
        int start = 0;
        for (int i = 0; i < charArray.length; ++i) {
            // A character that alone is at least width wide stays on its line, so start always
            // advances.
            if (i > start && ScreenConfig.defaultFont.charsWidth(charArray, start, i + 1 - start) >= this.width) {
                // line is full: break before the current character and re-examine it
                this.lineList.addElement(new String(charArray, start, i - start));
                // start takes i, and i-- makes the loop test this character again as the first of
                // the new line.
                start = i--;
            }
            else if (charArray[i] == '\n') {
                this.lineList.addElement(new String(charArray, start, i - start));
                start = i + 1;
            }
            else {
                if (i == charArray.length - 1) {
                    this.lineList.addElement(new String(charArray, start, i + 1 - start));
                }
            }
        }
        this.lines = new String[this.lineList.size()];
        for (int j = 0; j < this.lines.length; ++j) {
            this.lines[j] = (String)this.lineList.elementAt(j);
        }
    }
    
    public final void paint(final Graphics graphics, final int x, final int y) {
        if (this.lines.length * this.lineHeight - this.height > 0) {
            graphics.setColor(this.trackColor);
            graphics.fillRect(x + this.width + 4, y, 2, this.height);
            graphics.setColor(this.thumbColor);
            // Thumb length is height² over content height, and its top moves over the rest of the
            // track in step with the offset. Example: height 100 and 20 lines of 10 px give a
            // thumb of 50, and offset 100 puts it at y + 100 × 50 / 100 = y + 50.
            graphics.fillRect(x + this.width + 3, y + this.scrollOffset * (this.height - this.height * this.height / (this.lines.length * this.lineHeight)) / (this.lines.length * this.lineHeight - this.height), 4, this.height * this.height / (this.lines.length * this.lineHeight));
        }
        graphics.setColor(this.textColor);
        graphics.setClip(x, y, this.width, this.height);
        // The offset splits into a first line and a pixel remainder; lines are shifted up by the
        // remainder and drawn with anchor 20, top-left.
        final int firstLine = this.scrollOffset / this.lineHeight;
        // One line more than fits, for the one that comes in at the bottom while scrolled.
        for (int i = 0; i <= this.visibleLines; ++i) {
            if (i + firstLine < this.lines.length) {
                graphics.drawString(this.lines[i + firstLine], x, y - (this.scrollOffset - firstLine * this.lineHeight) + i * this.lineHeight, 20);
            }
        }
        // The clip goes back to the full screen so later drawing is not cut to this box.
        graphics.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }
    
    public final void scroll() {
        if (KeyState.consumePressed(1028)) {
            this.scrollOffset -= 5;
            if (this.scrollOffset <= 0) {
                this.scrollOffset = 0;
            }
        }
        if (KeyState.consumePressed(2304)) {
            this.scrollOffset += 5;
            if (this.lines.length * this.lineHeight - this.height > 0) {
                if (this.scrollOffset > this.lines.length * this.lineHeight - this.height) {
                    this.scrollOffset = this.lines.length * this.lineHeight - this.height;
                }
            }
            else {
                this.scrollOffset = 0;
            }
        }
    }
    
    public final void resetScroll() { this.scrollOffset = 0; }
    
    public ScrollText(final int width, final int height, final String path) {
        this.trackColor = 6710886;
        this.thumbColor = 0;
        this.textColor = 16164427;
        this.width = width;
        this.height = height;
        this.lineHeight = ScreenConfig.defaultFont.getHeight();
        this.visibleLines = height / this.lineHeight + ((height % this.lineHeight > 0) ? 1 : 0);
        this.wrapText(GraphicsUtil.readResourceUtf(path));
    }
}
