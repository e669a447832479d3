/*
 * Shows a text block inside a clipped box. Text that fits the width in one line is drawn once,
 * centred. Longer text is wrapped by GraphicsUtil.wrapText and drawn starting from scrollOffset.
 * Each scroll call moves the offset two pixels and reverses at the top and bottom after a short
 * pause, so repeated calls make long text bounce. paint restores a full-screen clip at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConfirmDialog {

    public byte directionDown = 0;
    public byte directionUp = 1;
    public String[] lines;
    private int viewWidth;
    private int viewHeight;
    private int scrollSpeed = 2;
    public int scrollOffset;
    private int lineHeight;
    private int textColor = 0;
    /**
     * directionDown and directionUp are per-instance codes. direction starts up, so the first
     * scroll calls pause at offset 0 before moving down.
     */
    public byte direction = directionUp;
    public byte pauseCounter;
    public boolean singleLine;

    public ConfirmDialog(String text, int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
        this.lineHeight = ScreenConfig.defaultFont.getHeight();
        // The single-line test measures the unwrapped text, and paint then shows only lines[0].
        if (ScreenConfig.defaultFont.stringWidth(text) <= w) {
            this.singleLine = true;
        } else {
            this.singleLine = false;
        }
        this.lines = GraphicsUtil.wrapText(text, w);
    }

    public final void paint(Graphics g, int ax, int ay) {
        g.setClip(ax, ay, this.viewWidth, this.viewHeight);
        g.setColor(this.textColor);
        g.setClip(ax, ay, this.viewWidth, this.viewHeight);
        int lineIndex = this.scrollOffset / this.lineHeight;
        if (this.singleLine) {
            g.drawString(this.lines[0], ax + this.viewWidth / 2, ay + this.viewHeight / 2, 65);
        } else {
            for (int i = 0; i < this.lines.length; ++i) {
                if (i + lineIndex >= this.lines.length) {
                    continue;
                }
                g.drawString(this.lines[i + lineIndex], ax, ay - (this.scrollOffset - lineIndex * this.lineHeight) + i * this.lineHeight, 20);
            }
        }
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }

    /**
     * Moving down, text no taller than the box pins the offset to 0 and never reverses. Otherwise
     * the offset is clamped to the content height minus the view height; with 5 lines of 12 pixels
     * in a 40-pixel box, that limit is 20. Each call made at either end adds to pauseCounter, and
     * the sixth such call turns the direction.
     */
    public final void scroll() {
        if (this.direction == this.directionDown) {
            this.scrollOffset += this.scrollSpeed;
            if (this.lines.length * this.lineHeight - this.viewHeight <= 0) {
                this.scrollOffset = 0;
                return;
            }
            if (this.scrollOffset > this.lines.length * this.lineHeight - this.viewHeight) {
                this.scrollOffset = this.lines.length * this.lineHeight - this.viewHeight;
                ++this.pauseCounter;
                if (this.pauseCounter > 5) {
                    this.pauseCounter = 0;
                    this.direction = this.directionUp;
                }
            }
        } else {
            this.scrollOffset -= this.scrollSpeed;
            if (this.scrollOffset <= 0) {
                this.scrollOffset = 0;
                ++this.pauseCounter;
                if (this.pauseCounter > 5) {
                    this.pauseCounter = 0;
                    this.direction = this.directionDown;
                }
            }
        }
    }
}
