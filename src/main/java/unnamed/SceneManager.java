/*
 * Canvas that runs the game loop on its own thread, aiming at one frame per 50 ms. Each tick
 * either updates the current scene or, while paused, lets the pause overlay look for a key. It
 * then repaints and waits for the paint to finish. Key events set and clear bits in KeyState
 * masks, and hiding the canvas stops the loop and the sound and sets the pause flag.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main canvas: runs the game loop, paints the current scene
 * and forwards key events to KeyState.
 */
public final class SceneManager extends Canvas implements Runnable {
    /**
     * run loops only while this field holds the running thread, so setting it to null ends the
     * loop after the current frame.
     */
    private Thread thread;
    public static Scene scene;

    private long frameStart;

    private void startThread() {
        thread = new Thread(this);
        thread.start();
    }

    private void stopThread() {
        thread = null;
    }

    public SceneManager() {
        setFullScreenMode(true);
        // Saved data is loaded before the first scene is created.
        SaveManager.loadAll();
        setScene(new SoundAskScreen());
        hasPointerMotionEvents();
    }

    public final void paint(Graphics g) {

        // Clear the game area before the scene paints.
        g.setColor(0x000000);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        g.setFont(ScreenConfig.defaultFont);
        scene.paint(g);

        if (Settings.paused) {
            SaveManager.settings.paint(g);
        }
        // Fill the canvas area outside the game area with white.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        g.fillRect(0, ScreenConfig.screenHeight, getWidth(), getHeight() - ScreenConfig.screenHeight);
        g.fillRect(ScreenConfig.screenWidth, 0, getWidth() - ScreenConfig.screenWidth, getHeight());

    }

    public final void run() {
        Thread t = Thread.currentThread();
        while (t == thread) {
            try {
                frameStart = System.currentTimeMillis();
                tick();
                frameStart = System.currentTimeMillis() - frameStart;
                // Example: a tick taking 18 ms leads to a 32 ms wait, and a tick of 50 ms or more
                // only yields. Exceptions are printed and the loop carries on.
                if (frameStart < 50) {
                    synchronized (this) {
                        this.wait(50 - frameStart);
                    }
                } else {
                    Thread.yield();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void tick() {
        if (Settings.paused) {
            SaveManager.settings.resume();
        } else {
            scene.update();
        }
        this.repaint();
        // serviceRepaints blocks until the requested paint is done, so painting never overlaps the
        // next update.
        this.serviceRepaints();
    }

    public static void setScene(Scene s) {
        scene = s;
        // Keys are cleared so input held in the old scene does not act in the new one.
        KeyState.clearKeys();
    }

    public final void keyPressed(int keyCode) {
        int key = KeyState.keyToMask(keyCode);
        // The pressed bit is added to heldKeys, and the whole held mask is then copied into
        // releasedKeys.
        KeyState.heldKeys |= key;
        KeyState.releasedKeys = KeyState.heldKeys;
    }

    public final void keyReleased(int keyCode) {
        int key = KeyState.keyToMask(keyCode);
        // Only this key's bit is cleared.
        KeyState.heldKeys &= ~key;
    }

    public final void hideNotify() {
        stopThread();
        SaveManager.settings.stop();
        Settings.paused = true;
    }

    /**
     * The pause flag stays set; the restarted loop keeps calling Settings.resume until a key is
     * pressed.
     */
    public final void showNotify() {
        startThread();
    }

}
