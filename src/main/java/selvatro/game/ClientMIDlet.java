/*
 * Boots the game as a MIDlet. The constructor takes the Display, makes one SceneManager canvas
 * current, and stores the Display, the canvas and the MIDlet in static fields so other code can
 * reach them. The platform's startApp and pauseApp calls are passed on to the canvas as showNotify
 * and hideNotify.
 */
package selvatro.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.SceneManager;

public class ClientMIDlet extends MIDlet {

    public static
    Display display;
    public static
    SceneManager gameCanvas;
    public static
    ClientMIDlet clientMIDlet;

    public ClientMIDlet() {
        display = Display.getDisplay(this);
        // Because of the null check, a second construction keeps the existing static canvas and
        // does not make it current again.
        if (gameCanvas == null) {
            gameCanvas = new SceneManager();
            display.setCurrent(gameCanvas);
        }

        clientMIDlet = this;
    }

    public void startApp() throws MIDletStateChangeException {
        gameCanvas.showNotify();
    }

    public void pauseApp() {
        gameCanvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    /**
     * If destroyApp throws, the trace is printed and notifyDestroyed is skipped, so the MIDlet
     * stays alive.
     */
    public final void quitApp() {
        try {
            destroyApp(true);
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
            return;
        }
        notifyDestroyed();
    }

}
