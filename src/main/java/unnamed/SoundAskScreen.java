/*
 * Splash that shows a background and logo for about twenty updates, then adds a sound prompt and
 * waits for one of two keys before moving on to LogoScreen. The phase field switches from splash
 * to prompt, and ticks counts the splash time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundAskScreen extends Scene {

    public byte phase;

    public Image backgroundImage;

    public Image soundAskImage;

    public Image logoImage;

    private int ticks;

    public SoundAskScreen() {
        backgroundImage = PngLoader
            .loadImage( "/image/menu19.png" );
        soundAskImage = PngLoader
            .loadImage( "/logo/soundAsk.png" );
        logoImage = PngLoader
            .loadImage( "/logo/logo2.png" );
    }

    public final void paint(Graphics g) {
        switch( phase ) {
        case 0:
            drawBackground(g );
            break;
        case 1:
            drawSoundAsk(g );
            break;
        }
    }

    public final void update() {
        switch( phase ) {
        case 0:
            countdown();
            break;
        case 1:
            handleInput();
            break;
        }
    }

    private void drawSoundAsk(Graphics g) {
        drawBackground(g );
        // Anchor 33 puts the prompt's bottom centre at the bottom centre of the screen.
        g.drawImage( soundAskImage,
            ScreenConfig.screenWidth >> 1,
            ScreenConfig.screenHeight, 33 );
    }

    private void drawBackground(Graphics g) {
        g.setColor(0 );
        g.fillRect( 0, 0, ScreenConfig.screenWidth,
            ScreenConfig.screenHeight );
        g.drawImage( backgroundImage,
            ScreenConfig.screenWidth >> 1,
            ScreenConfig.screenHeight >> 1, 33 );
        // Anchor 17 hangs the logo's top centre five pixels below the screen middle. The
        // background, anchored with 33, has its bottom centre at the middle.
        g.drawImage( logoImage,
            ScreenConfig.screenWidth >> 1,
            ( ScreenConfig.screenHeight >> 1 ) + 5, 17 );
    }

    private static void handleInput() {
        // The choice is kept in SaveManager.soundOn and read later by screens that start or stop
        // music.
        if( KeyState.consumeReleased( 32768 ) ) {
            SaveManager.soundOn = true;
            SceneManager.setScene(new LogoScreen() );
        }
        if( KeyState.consumeReleased( 65536 ) ) {
            SaveManager.soundOn = false;
            SceneManager.setScene(new LogoScreen() );
        }
    }

    private void countdown() {
        ticks++;
        // The prompt appears on the 21st update. Clearing keys first keeps a press made during the
        // splash from answering it.
        if( ticks > 20 ) {
            KeyState.clearKeys();
            phase = 1;
        }
    }
}
