/*
 * Draws one line of white outlined text inside a clip rectangle and scrolls it left when the text
 * is wider than the rectangle. tick waits 20 calls, then moves offsetX left by speed on each call.
 * paint draws two copies textWidth + 20 pixels apart so the line repeats as it scrolls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MarqueeText {
    private int offsetX;
    private int timer;                // 计时器

    private int speed;                // 滚动速度

    private String text;
    private int textWidth;            // 文本宽度
    private int clipX;
    private int clipY;
    private int clipWidth;            // 显示区
    private int clipHeight;            // 显示区

    public final void paint(Graphics g) {
        g.setClip(this.clipX,
                this.clipY,
                this.clipWidth,
                this.clipHeight);// 设置裁剪

        // 绘制文本
        if (this.textWidth <= this.clipWidth) {
            GraphicsUtil.drawOutlinedString(
                    g, this.text, this.clipX,
                    this.clipY,
                    Graphics.LEFT | Graphics.TOP,
                    0xFFFFFF,
                    0);
        } else {
            GraphicsUtil.drawOutlinedString(
                    g, this.text,
                    this.clipX + this.offsetX,
                    this.clipY,
                    Graphics.LEFT | Graphics.TOP,
                    0xFFFFFF,
                    0);
            GraphicsUtil.drawOutlinedString(g, this.text,
                    this.clipX + this.offsetX + this.textWidth + 20,
                    this.clipY,
                    Graphics.LEFT | Graphics.TOP,
                    0xFFFFFF,
                    0);
        }

        g.setClip(
                0,
                0,
                ScreenConfig.screenWidth,
                ScreenConfig.screenHeight);// 恢复裁剪
    }

    public final void tick() {
        this.timer++;
        if (this.timer >= 20) {
            // Pinning timer at 20 means the pause happens only before the first move.
            this.timer = 20;
            this.offsetX -= this.speed;
            // Wrapped by one period once the first copy plus the 20 pixel gap has moved out; the
            // second copy is then where the first began.
            if (-this.offsetX > this.textWidth + 20) {
                // With textWidth 100 and speed 2, offsetX runs down to -120 and -122, then wraps
                // to -2.
                this.offsetX += this.textWidth + 20;
            }
        }
    }
}
