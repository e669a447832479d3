/*
 * Shared static display settings: a small default font, a 240 by 320 screen, a bottom margin and a
 * derived HUD width.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 屏幕分辨率配置
 */
public final class ScreenConfig {

    //字体
    public static Font defaultFont = Font.getFont(0, 0, Font.SIZE_SMALL);

    static {
        //创建中号和大号字体,结果未保存
        Font.getFont(0, 0, Font.SIZE_MEDIUM);
        Font.getFont(0, 0, Font.SIZE_LARGE);
    }

    //显示区域
    public static short screenWidth = 240;
    public static short screenHeight = 320;
    /**
     * Computed once at class load from screenWidth, giving 240 - 60 = 180; later changes to
     * screenWidth leave it unchanged.
     */
    public static final short hudWidth = (short) (screenWidth - 60);
    //底部大小
    public static short bottomMargin = 50;

}
