/*
 * Overlay scene that paints its parent scene first and then adds its own layer on top: a blinking
 * target rectangle, a marquee, a help dialog or a message box, chosen by mode. Each update
 * advances a shared frame counter and then runs the step for the current mode. Modes 0 and 1 end
 * by marking an entry in the current save's taught table, saving it and handing control back to
 * the parent scene. Mode 3 keeps the parent updating underneath.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectLayer extends Scene {

    /**
     * Selects both the paint step and the update step: 0 is the dialog, 1 the timed target, 3
     * keeps the parent running, and 4 is a message that waits for a key. Mode 2 does nothing in
     * either.
     */
    public byte mode;

    private boolean targeting;

    private boolean showMarquee;

    /**
     * Each row holds the x offset, y offset, width and height of the target rectangle, measured
     * from the screen centre. The setTarget index picks the row.
     */
    public static short rectTable[][] = {
        {
            8, -34, 68, 15}
        , {
            -119, -104, 101, 24}
        , {
            -119, 127, 144, 31}
};

    public static short shortTable[][] = new short[0][0];

    public static int intTable[][] = new int[0][0];

    private Scene parent;

    private DialogBox dialog;

    private short textIndex;

    private short index;

    private byte duration;

    private byte timer;

    private byte frameCounter;

    private MarqueeText marquee;

    private MessageBox messageBox;

    private byte nextMode;

    public EffectLayer(Scene parent) {
        this.parent = parent;
        messageBox = new MessageBox(
            ResourceCache.getImage( (byte) 1, (short)
                0x0 ), 10, 10 );
    }

    public final void paint(Graphics g) {
        parent.paint(g );
        if( targeting ) {
            drawCursor(g );
        }
        if( showMarquee ) {
            drawMarquee(g );
        }
        switch( mode ) {
        case 0:
            drawDialog(g );
            break;
        case 1:
            break;

        case 2:

        case 3:
            break;
        case 4:
            drawMessage(g );
            break;
        }

    }

    public final void update() {
        advanceFrame();
        if( showMarquee ) marquee.tick();
        switch( mode ) {
        case 0:
            updateDialog();
            break;
        case 1:
            updateTimer();
            break;

        case 2:
            break;
        case 3:
            updateParent();
            break;
        case 4:
            handleInput();
            break;
        }
    }

    /**
     * The dialog is only built here, so start must run before mode 0 paints or updates. The id
     * picks the help text and also the taught entry that is marked when the dialog finishes.
     */
    public final void start(short id, byte align) {
        dialog = new DialogBox( ScreenConfig.hudWidth,
            3, (byte) 1, ResourceCache
                .getImage( (byte) 1, (short) 0 ), 10,
            10, false );
        textIndex = id;
        dialog.setPages(StoryText.helpTexts[id] );
        dialog.alignVertically(align );
    }

    /**
     * The index must be a valid rectTable row, 0 to 2, and it also names the taught[1] entry. The
     * duration is counted in update ticks.
     */
    public final void setTarget(short index, byte duration) {
        this.index = index;
        this.duration = duration;
        targeting = true;
    }

    private void drawDialog(Graphics g) {
        dialog.paint(g );
    }

    private void drawCursor(Graphics g) {
        // The rectangle is drawn on three frames of every four, which makes it blink. For row 0 on
        // a 240 by 320 screen, the box starts at (128, 126) and is 68 by 15.
        if( frameCounter % 4 < 3 ) {
            g.setColor(0xffff00 );
            g.drawRect(
                ( ScreenConfig.screenWidth >> 1 )
                    + rectTable[index][0],
                ( ScreenConfig.screenHeight >> 1 )
                    + rectTable[index][1],
                rectTable[index][2], rectTable[index][3] );
        }
    }

    private void drawMessage(Graphics g) {
        messageBox.paint(g, (byte) 1 );
    }

    private void drawMarquee(Graphics g) {
        marquee.paint(g );
    }

    private void advanceFrame() {
        frameCounter++;
        // Wrapping after 120 keeps the count inside the byte range.
        if( frameCounter > 120 ) frameCounter = 0;
    }

    private void updateDialog() {
        dialog.update();
        if( dialog.finished ) {
            SaveManager.current.taught[0][textIndex] = true;
            SaveManager.current.saveTaught();
            SceneManager.setScene(parent );
        }
    }

    private void handleInput() {
        if( KeyState.consumeReleased( 49184 ) ) mode = nextMode;
    }

    private void updateParent() {
        parent.update();
    }

    private void updateTimer() {
        timer++;
        // The timer starts at zero, so with a duration of 30 the layer closes on the 31st tick.
        if( timer > duration ) {
            SaveManager.current.taught[1][index] = true;
            SaveManager.current.saveTaught();
            SceneManager.setScene(parent );
        }
    }

}
