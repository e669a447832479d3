/*
 * Static helpers for a MIDP game: clock-seeded random integers, saving and loading one byte array
 * in a named record store, wrapping text to a pixel width with ScreenConfig.defaultFont, reading a
 * UTF string resource, and drawing onto a Graphics. Number drawing takes digit frames from a
 * SpriteSheet, and drawNumbers combines two drawNumber calls around a delimiter frame.
 * drawOutlinedString outlines text, and drawNinePatch tiles a bordered image. The trigonometry
 * works in whole degrees with values scaled by 1024: sin and cos read sinTable, and atan2
 * binary-searches atanTable. The only shared mutable state is the single Random instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GraphicsUtil {
	/**
	 * Created once when the class loads; every random helper draws from this one generator.
	 */
	private static Random random = new Random(System.currentTimeMillis());

	/** ie. nextInt & Integer.MAX_VALUE! */
	private static int nextPositiveInt() {
		// Shifting left drops the sign bit and the unsigned shift back fills it with zero, so the
		// result lies in 0..Integer.MAX_VALUE.
		return random.nextInt() << 1 >>> 1;
	}
	/** inclusive range (watch overflows)! */
	public static int randomRange(int min, int max) {
		// The non-negative value modulo the range size gives an offset from min; for min 3 and max
		// 5 the size is 3, so offsets 0..2 give 3..5.
		return nextPositiveInt() % (max-min+1) + min;
	}

	/** When saving, the record store is deleted first; saving null only deletes it. */
	public static final byte[] persistRecord(boolean load, byte[] rec, String storeName) {
		// Holds the record only on a successful load; a save always returns null.
		byte[] savedState = null;
		// Deleting first means the store reopened below is normally empty, so a save takes the
		// addRecord branch; setRecord runs only if the delete failed and records remain.
		if(!load) try {
			RecordStore.deleteRecordStore(storeName);
		} catch(Exception e) {}
		if(!load && rec == null) return null;
		
		RecordStore rs = null;
		try {
			// Opening with create set to true means loading from a missing store creates an empty
			// one and returns null.
			rs = RecordStore.openRecordStore(storeName, true);
			if(rs.getNumRecords() == 0) {
				if(!load) rs.addRecord(rec, 0, rec.length);
			} else if(load)
				savedState = rs.getRecord(1);	// [id: 1]
			else
				rs.setRecord(1, rec, 0, rec.length);
		} catch(Exception e) {
		} finally {
			if(rs != null) try {
				rs.closeRecordStore();
			} catch(Exception e) {}
		}

		return savedState;	// null if nothing was loaded or an exception occurred
	}
	/**
	 * Splits text into lines, breaking before the character at which the run's width in
	 * ScreenConfig.defaultFont reaches width, and at each '\n'. With width 20 and 6-pixel
	 * characters, "abcdef" measures "abcd" as 24, emits "abc", restarts at 'd' and emits "def" at
	 * the last character. Empty text gives an empty array, and a trailing '\n' adds no empty final
	 * line.
	 */
	public static String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		String line = null;
		char[] data = text.toCharArray();
		int start = 0;
		for (int i=0; i<data.length; i++) {
			// When the run start..i reaches the width, the line ends before i, and i is
			// decremented so the loop's ++i tests that same character again as the first of the
			// new line. A single character that reaches the width alone stays on its line, so
			// start always advances.
			if (i > start && ScreenConfig.defaultFont.charsWidth(data, start, i+1-start) >= width) {
				line = new String(data, start, i-start);
				start = i--;
				lines.addElement(line);
			} else {
				if (data[i] == '\n') {
					line = new String(data, start, i-start);
					// The new line starts after the '\n', which is itself dropped.
					start = i + 1;
					lines.addElement(line);
				} else if (i == data.length-1) {
					line = new String(data, start, i+1-start);
					lines.addElement(line);
				}
			}
		}
		String[] wrappedText = new String[lines.size()];
		for (int i=0; i<wrappedText.length; i++) {
			wrappedText[i] = (String)lines.elementAt(i);
		}
		return wrappedText;
	}	
    /**
     * Reads one string in DataOutputStream.writeUTF form, a two-byte length followed by modified
     * UTF-8; on an IOException the stack trace is printed and null is returned.
     */
    public static String readResourceUtf( String resourceName ) {
        final InputStream inputStream;
        final DataInputStream dataStream;
        String result = null;
        
        // Resolved through Object's class, so a name without a leading '/' is looked up relative
        // to the java.lang package.
        inputStream = new Object().getClass().getResourceAsStream(resourceName);
        dataStream = new DataInputStream(inputStream);
        
        try {
            result = dataStream.readUTF();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dataStream.close();
            } catch(IOException e) {}
        }
        
        return result;
    }	
	/**
	 * Draws num digit by digit from ss, where frame d shows digit d and each frame is
	 * ss.frameWidth wide; anchor is passed on to every frame, and an anchor not listed in the
	 * switch draws nothing.
	 */
	public static void drawNumber(Graphics g, SpriteSheet ss, int num, int x, int y, int anchor) {
		final int charWidth = ss.frameWidth;
		
		// extract the digits by converting the int to a String
		final String n = String.valueOf(num);
		// Subtracting 48, the code of '0', turns each character into its frame index.
		final byte[] nums = new byte[n.length()];
		for (int i=nums.length-1; i >= 0; --i)
			nums[i] = (byte)(n.charAt(i)-48);
			
		switch (anchor) {
		case Graphics.LEFT|Graphics.TOP:
			for (int i=0; i<nums.length; ++i)
				ss.drawFrame(nums[i], g, x+charWidth*i, y, 0, anchor);
			return;
		case Graphics.RIGHT|Graphics.TOP:
			// Right anchors put the last digit at x and step left; 305 with 8-pixel frames puts
			// '5' at x, '0' at x-8 and '3' at x-16.
			for (int i=nums.length-1; i >= 0; --i)
				ss.drawFrame(nums[i], g, x-(charWidth*(n.length()-i-1)), y, 0, anchor);
			return;
		case Graphics.RIGHT|Graphics.BOTTOM:
		case Graphics.RIGHT|Graphics.VCENTER:
			for (int i=nums.length-1; i >= 0; --i)
				ss.drawFrame(nums[i], g, x-(charWidth*(n.length()-i-1)), y, 0, anchor);
			return;
		case Graphics.LEFT|Graphics.BOTTOM:
		case Graphics.LEFT|Graphics.VCENTER:
			for (int i=0; i<nums.length; i++)
				ss.drawFrame(nums[i], g, x+charWidth*i, y, 0, anchor);
			return;
		case Graphics.HCENTER|Graphics.TOP:
		case Graphics.HCENTER|Graphics.BOTTOM:
		case Graphics.HCENTER|Graphics.VCENTER:
			// Each digit is offset from x by its distance from the middle index; three digits of
			// width 8 sit at -8, 0 and 8, while four sit at -12, -4, 4 and 12 so the middle pair
			// straddles x.
			final boolean evenNums = nums.length % 2 == 0;
			for (int i=0; i<nums.length; i++)
				if (evenNums)
					// an even digit count is shifted by half a digit
					ss.drawFrame(nums[i], g, x+(i-nums.length/2)*charWidth+charWidth/2, y, 0, anchor);					
				else
					ss.drawFrame(nums[i], g, x+(i-nums.length/2)*charWidth, y, 0, anchor);
			break;
		}
	}
	/**
	 * Draws leftValue, delimiter frame 10, then rightValue as one row, placed so the anchor
	 * applies to the group as a whole.
	 */
	public static void drawNumbers(Graphics g, SpriteSheet ss, int leftValue, int rightValue, int x, int y, int anchor) {
		final int charWidth = ss.frameWidth;
		// Each width is the digit count times charWidth, used to step from a number's edge to the
		// delimiter.
		final short leftWidth = (short)(String.valueOf(leftValue).length()*charWidth);
		final short rightWidth = (short)(String.valueOf(rightValue).length()*charWidth);
		
		switch (anchor) {
		case Graphics.LEFT|Graphics.TOP:
			drawNumber(g, ss, leftValue, x, y, anchor);
			// With left 12, right 7, width 8 and x 0, "12" covers 0..16, the delimiter starts at
			// 16 and "7" at 24.
			ss.drawFrame(10, g, x+leftWidth, y, 0, anchor);	// delimiter
			drawNumber(g, ss, rightValue, x+leftWidth+charWidth, y, anchor);
			return;
		case Graphics.LEFT|Graphics.BOTTOM:
		case Graphics.LEFT|Graphics.VCENTER:
			drawNumber(g, ss, leftValue, x, y, anchor);
			ss.drawFrame(10, g, x+leftWidth, y, 0, anchor);	// delimiter
			drawNumber(g, ss, rightValue, x+leftWidth+charWidth, y, anchor);
			return;
		case Graphics.RIGHT|Graphics.TOP:
			// Right anchors build leftwards from x: rightValue ends at x, the delimiter ends at
			// x-rightWidth, and leftValue ends one frame further left.
			drawNumber(g, ss, rightValue, x, y, anchor);
			ss.drawFrame(10, g, x-rightWidth, y, 0, anchor);	// delimiter
			drawNumber(g, ss, leftValue, x-rightWidth-charWidth, y, anchor);
			return;
		case Graphics.RIGHT|Graphics.BOTTOM:
		case Graphics.RIGHT|Graphics.VCENTER:
			drawNumber(g, ss, rightValue, x, y, anchor);
			ss.drawFrame(10, g, x-rightWidth, y, 0, anchor);
			drawNumber(g, ss, leftValue, x-rightWidth-charWidth, y, anchor);
			return;
		case Graphics.HCENTER|Graphics.TOP:
			// The delimiter is centred on x and the numbers are drawn outward from its edges with
			// left or right anchors, keeping the chosen vertical anchor.
			ss.drawFrame(10, g, x, y, 0, anchor);	// delimiter
			drawNumber(g, ss, rightValue, x+charWidth/2, y, Graphics.LEFT|Graphics.TOP);
			drawNumber(g, ss, leftValue, x-charWidth/2, y, Graphics.RIGHT|Graphics.TOP);
			return;
		case Graphics.HCENTER|Graphics.BOTTOM:
			ss.drawFrame(10, g, x, y, 0, anchor);
			drawNumber(g, ss, rightValue, x+charWidth/2, y, Graphics.LEFT|Graphics.BOTTOM);
			drawNumber(g, ss, leftValue, x-charWidth/2, y, Graphics.RIGHT|Graphics.BOTTOM);
			return;
		case Graphics.HCENTER|Graphics.VCENTER:
			ss.drawFrame(10, g, x, y, 0, anchor);
			drawNumber(g, ss, rightValue, x+charWidth/2, y, Graphics.LEFT|Graphics.VCENTER);
			drawNumber(g, ss, leftValue, x-charWidth/2, y, Graphics.RIGHT|Graphics.VCENTER);
			return;
		}
	}
	/**
	 * Draws str eight times in outlineColor at each one-pixel offset around (x, y), then once in
	 * color on top, and restores the Graphics color it found.
	 */
	public static void drawOutlinedString(Graphics g, String str, int x, int y, int anchor, int color, int outlineColor) {
		int cColor = g.getColor();
		
		g.setColor(outlineColor);
		g.drawString(str, x+1, y, anchor);
		g.drawString(str, x-1, y, anchor);
		g.drawString(str, x, y+1, anchor);
		g.drawString(str, x, y-1, anchor);
		g.drawString(str, x+1, y+1, anchor);
		g.drawString(str, x-1, y-1, anchor);
		g.drawString(str, x-1, y+1, anchor);
		g.drawString(str, x+1, y-1, anchor);
		
		g.setColor(color);
		g.drawString(str, x, y, anchor);
		g.setColor(cColor);
	}
	
	/**
	 * Fills width by height at (wallPaperX, wallPaperY) from img split into margin-sized corners,
	 * edges and a middle; corners are drawn once, while edges and middle are tiled at the image's
	 * middle size with the last tile cut to fit.
	 */
	public static void drawNinePatch(Image img, Graphics g, int wallPaperX, int wallPaperY, int width, int height, int marginHorizontal, int marginVertical) {
		// nothing is drawn if the area is smaller than both margins
		if (width < marginHorizontal << 1 || height < marginVertical << 1) return;
		
		// size of the image's middle part, without the margins
		final int middleWidth = img.getWidth() - (marginHorizontal << 1);
		final int middleHeight = img.getHeight() - (marginVertical << 1);
		int i, j;
		
		// These count down by one tile per step; the space left to fill is the current value minus
		// both margins.
		int currWidth = width;
		int currHeight = height;

		// draw the 4 corners - anchor is top-left
		g.drawRegion(img, 0, 0, marginHorizontal, marginVertical, 0, wallPaperX, wallPaperY, Graphics.LEFT | Graphics.TOP);	// TOP_LEFT
		g.drawRegion(img, marginHorizontal+middleWidth, 0, marginHorizontal, marginVertical, 0, wallPaperX+(width-marginHorizontal), wallPaperY, Graphics.LEFT | Graphics.TOP);	// TOP_RIGHT
		g.drawRegion(img, 0, marginVertical+middleHeight, marginHorizontal, marginVertical, 0, wallPaperX, wallPaperY+(height-marginVertical), Graphics.LEFT | Graphics.TOP);	// BOTTOM_LEFT
		g.drawRegion(img, marginHorizontal+middleWidth, marginVertical+middleHeight, marginHorizontal, marginVertical, 0, wallPaperX+(width-marginHorizontal), wallPaperY+(height-marginVertical), Graphics.LEFT | Graphics.TOP);	// BOTTOM_RIGHT

		// draw the top and bottom edges, tiled; the last tile is clipped
		i = 0;
		// With width 50, margin 5 and middleWidth 16, the inner 40 pixels take tiles of 16, 16 and
		// 8.
		while (currWidth-2*marginHorizontal > 0) {
			if (currWidth-2*marginHorizontal > middleWidth) {
				g.drawRegion(img, marginHorizontal, 0, middleWidth, marginVertical, 0, wallPaperX+marginHorizontal+i*middleWidth, wallPaperY, Graphics.LEFT | Graphics.TOP);	// TOP
				g.drawRegion(img, marginHorizontal, marginVertical+middleHeight, middleWidth, marginVertical, 0, wallPaperX+marginHorizontal+i*middleWidth, wallPaperY+height-marginVertical, Graphics.LEFT | Graphics.TOP);	// BOTTOM
			} else {
				g.drawRegion(img, marginHorizontal, 0, currWidth-2*marginHorizontal, marginVertical, 0, wallPaperX+marginHorizontal+i*middleWidth, wallPaperY, Graphics.LEFT | Graphics.TOP);	// TOP
				g.drawRegion(img, marginHorizontal, marginVertical+middleHeight, currWidth-2*marginHorizontal, marginVertical, 0, wallPaperX+marginHorizontal+i*middleWidth, wallPaperY+height-marginVertical, Graphics.LEFT | Graphics.TOP);	// BOTTOM
			}
			currWidth -= middleWidth;
			++i;
		}
		// draw the left and right edges the same way
		j = 0;
		while (currHeight-2*marginVertical > 0) {
			if (currHeight-2*marginVertical > middleHeight) {
				g.drawRegion(img, 0, marginVertical, marginHorizontal, middleHeight, 0, wallPaperX, wallPaperY+marginVertical+j*middleHeight, Graphics.LEFT | Graphics.TOP);	// LEFT
				g.drawRegion(img, marginHorizontal+middleWidth, marginVertical, marginHorizontal, middleHeight, 0, wallPaperX+width-marginHorizontal, wallPaperY+marginVertical+j*middleHeight, Graphics.LEFT | Graphics.TOP);	// RIGHT
			} else {
				g.drawRegion(img, 0, marginVertical, marginHorizontal, currHeight-2*marginVertical, 0, wallPaperX, wallPaperY+marginVertical+j*middleHeight, Graphics.LEFT | Graphics.TOP);	// LEFT
				g.drawRegion(img, marginHorizontal+middleWidth, marginVertical, marginHorizontal, currHeight-2*marginVertical, 0, wallPaperX+width-marginHorizontal, wallPaperY+marginVertical+j*middleHeight, Graphics.LEFT | Graphics.TOP);	// RIGHT
			}
			currHeight -= middleHeight;
			++j;
		}

		// draw the middle, tiled in both directions
		currHeight = height;
		// Each row restarts currWidth, and a tile is cut in whichever direction has less than a
		// full middle left.
		for (j=0; currHeight-2*marginVertical > 0; ) {
			currWidth = width;
			for (i=0; currWidth-2*marginHorizontal > 0; ) {
				if (currWidth-2*marginHorizontal > middleWidth && currHeight-2*marginVertical > middleHeight)
					g.drawRegion(img, marginHorizontal, marginVertical, middleWidth, middleHeight, 0, wallPaperX+marginHorizontal+i*middleWidth, wallPaperY+marginVertical+j*middleHeight, Graphics.LEFT | Graphics.TOP);	// full tile
				else if (currWidth-2*marginHorizontal > middleWidth && currHeight-2*marginVertical <= middleHeight)
					g.drawRegion(img, marginHorizontal, marginVertical, middleWidth, currHeight-2*marginVertical, 0, wallPaperX+marginHorizontal+i*middleWidth, wallPaperY+marginVertical+j*middleHeight, Graphics.LEFT | Graphics.TOP);	// height clipped
				else if (currWidth-2*marginHorizontal <= middleWidth && currHeight-2*marginVertical > middleHeight)
					g.drawRegion(img, marginHorizontal, marginVertical, currWidth-2*marginHorizontal, middleHeight, 0, wallPaperX+marginHorizontal+i*middleWidth, wallPaperY+marginVertical+j*middleHeight, Graphics.LEFT | Graphics.TOP);	// width clipped
				else
					g.drawRegion(img, marginHorizontal, marginVertical, currWidth-2*marginHorizontal, currHeight-2*marginVertical, 0, wallPaperX+marginHorizontal+i*middleWidth, wallPaperY+marginVertical+j*middleHeight, Graphics.LEFT | Graphics.TOP);	// both clipped
				currWidth -= middleWidth;
				++i;
			}
			currHeight -= middleHeight;
			++j;
		}
	}	
	/**
	 * Integer.MIN_VALUE has no positive counterpart, so negating it returns it unchanged.
	 */
	public static int abs(int x) {
		return (x < 0 ? -x : x);
	}
	/**
	 * @param x angle in degrees
	 * @return sin(x) * 1024
	 */
	public static final int sin(int x) {
		// The angle is folded into 0..359, then mirrored onto the 0..90 table with the sign set by
		// the half-turn; sin(200) reads -sinTable[20] = -350, and sin(-30) becomes 330, giving
		// -sinTable[30] = -511.
		int i = x % 360;
		if(i < 0) i += 360;
		
		if(i < 90) return sinTable[i];
		else if(i < 180) return sinTable[180 - i];
		else if(i < 270) return -sinTable[i - 180];
		else return -sinTable[360 - i];
	}

	/**
	 * @param x angle in degrees
	 * @return cos(x) * 1024
	 */
	public static final int cos(int x) {
		// A quarter-turn shift of sin; cos(0) reads sin(90) = 1024.
		return sin(x + 90);
	}

	/**
	 * @return atan2(y, x) in degrees
	 */
	public static final int atan2(int x, int y) {
		// Takes x first, then y, and returns whole degrees in 0..360; points on the y axis are
		// answered here because y/x has no value there.
		if(x == 0) return y > 0 ? 90 : 270;

		int val;
		
		// val is |y/x| scaled by 1024 like atanTable; for larger |y| less of the 1024 factor is
		// applied to y and the rest is taken off x, keeping the left shift of y within int range.
		if(Math.abs(y) > 33554431) val = Math.abs(y / (x >> 10));
		else if(Math.abs(y) > 1048575) val = Math.abs((y << 5) / (x >> 5));
		else val = Math.abs((y << 10) / x);
		
		// binary search in the tangent table
		int i = 0, j = i + atanTable.length;
		// Finds the largest index i with atanTable[i] <= val, which is the whole-degree angle in
		// 0..89 whose tangent does not exceed |y/x|.
		while(j - i > 1) {
			int k = (i + j) >> 1;
			if(val < atanTable[k]) j = k;
			else i = k;
		}

		// The first-quadrant angle is mirrored by the signs; x 100 and y 100 give val 1024, i 45
		// and 45 degrees, while x -100 and y 100 give 135.
		if(x >= 0) {
			if(y >= 0) return i;
			else return 360 - i;
		} else {
			if(y >= 0) return 180 - i;
			else return i + 180;
		}
	}

	/**
	 * approximate vector length without a square root
	 */
	public static final int approxLength(int x, int y) {
		int a = x < 0 ? -x : x;
		int b = y < 0 ? -y : y;
		int min = a < b ? a : b;
	
		// Adds about 0.31 of the shorter component to the longer, as a+b minus min/2 and min/4
		// plus min/16; (30, 40) gives 70-15-7+1 = 49 against a true length of 50.
		return a + b - (min >> 1) - (min >> 2) + (min >> 4);
	}


	/**
	 * Holds 91 entries for 0..90 degrees, so sin can read index 90.
	 */
	private static final short[] sinTable = {	    0,     17,     35,     53, 
	            71,     89,    107,    124,    142,    160, 
	           177,    195,    212,    230,    247,    265, 
	           282,    299,    316,    333,    350,    366, 
	           383,    400,    416,    432,    448,    464, 
	           480,    496,    511,    527,    542,    557, 
	           572,    587,    601,    616,    630,    644, 
	           658,    671,    685,    698,    711,    724, 
	           736,    748,    760,    772,    784,    795, 
	           806,    817,    828,    838,    848,    858, 
	           868,    877,    886,    895,    904,    912, 
	           920,    928,    935,    942,    949,    955, 
	           962,    968,    973,    979,    984,    989, 
	           993,    997,   1001,   1005,   1008,   1011, 
	          1014,   1016,   1018,   1020,   1021,   1022, 
	          1023,   1023,   1024
	};

 
	// tan(degrees) * 1024, searched by atan2
	private static final int[] atanTable = {     0,     17,     35,     53,     71,     89,    
		        107,    125,    143,    162,    180,    199,    217,    236,    255,    274,    293,    313,    332,    352,    372,    393,    413,    434,    455,    477,    499,    521,    544,    567,    591,    615,    639,    664,    690,    717,    743,    771,    800,    829,    859,    890,    
		        922,    954,    988,   1023,   1060,   1098,   1137,   1177,   1220,   1264,   1310,   1358,   1409,   1462,   1518,   1576,   1638,   1704,   1773,   1847,   1925,   2009,   2099,   2195,   2299,   2412,   2534,   2667,   2813,   2973,   3151,   3349,   3571,   3821,   4107,   4435,   
		        4817,   5268,   5807,   6465,   7286,   8339,   9742,  11704,  14643,  19539,  29323,  58664, 
	};
}
