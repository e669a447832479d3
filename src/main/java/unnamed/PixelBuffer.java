package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A strip of 10 pixel rows that is drawn repeatedly to fill an area.
 */
public final class PixelBuffer {
	/**
	 * The buffer holds exactly ten rows of screenWidth pixels each.
	 */
	private int[] pixels = new int[ScreenConfig.screenWidth*10];

	public final void fill(int color) {
		int i = pixels.length;
		while (i-- > 0) pixels[i] = color;
	}
	public final void draw(Graphics g, int x, int y, int width, int height) {
    	// Only whole 10-row strips are drawn, so a height remainder below 10 is left empty. width
    	// must not exceed screenWidth.
    	if(pixels != null)
	    	for(int j=0; j < height/10; ++j)
				g.drawRGB(pixels, 0, width, x, y+(j*10), width, 10, true);
	}
}
