package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import selvatro.game.ClientMIDlet;

/**
 * Test helper, loaded inside the MIDlet: stops the game's own loop once and then runs the loop's
 * steps (SceneManager.tick: the pause overlay's resume or the scene's update) and key events on
 * the test's thread, painting each frame.
 */
final class Game {
    /**
     * Directions, fire and the soft keys use the negative codes the canvas receives. STAR is the
     * character code of '*'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
            RIGHT_SOFT = -7, STAR = 42;

    private static Graphics graphics;

    /**
     * Takes over the game loop, once the host has shown the canvas and the loop has run the first
     * scene up to its sound prompt; a test then starts from the scene it sets.
     */
    static void take() throws Exception {
        // graphics is null only on the first call, so the wait and the loop takeover happen once
        // per class loader.
        if (graphics == null) {
            // Waits at most 200 * 50 ms, which is 10 seconds, for the sound prompt to reach phase
            // 1.
            for (int i = 0; i < 200 && !(SceneManager.scene instanceof SoundAskScreen
                    && ((SoundAskScreen) SceneManager.scene).phase == 1); i++) {
                Thread.sleep(50);
            }
            // From here on, only the test thread advances the game.
            ClientMIDlet.gameCanvas.hideNotify();
            // lets the loop finish its last tick
            Thread.sleep(200);
            // Frames are painted into an off-screen image the size of the screen and never shown.
            graphics = Image.createImage(ScreenConfig.screenWidth, ScreenConfig.screenHeight).getGraphics();
        }
        // Each take clears the pause and any held keys, so no test inherits them from the one
        // before.
        Settings.paused = false;
        KeyState.clearKeys();
    }

    /** One loop step: update, then a paint of the whole canvas. */
    static void tick() {
        if (Settings.paused) {
            SaveManager.settings.resume();
        } else {
            SceneManager.scene.update();
        }
        ClientMIDlet.gameCanvas.paint(graphics);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    /** A key pressed for one tick, then released for one. */
    static void press(int keyCode) {
        // The key is held through exactly one update, then released through one.
        ClientMIDlet.gameCanvas.keyPressed(keyCode);
        tick();
        ClientMIDlet.gameCanvas.keyReleased(keyCode);
        tick();
    }

    static void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /** Ticks until the scene is of the given class; fails after max ticks. */
    static <T> T until(Class<T> type, int max) {
        // The scene is checked before each tick, so max 1 allows at most one tick and max 0 only
        // checks.
        for (int i = 0; i < max && !type.isInstance(SceneManager.scene); i++) {
            tick();
        }
        if (!type.isInstance(SceneManager.scene)) {
            throw new AssertionError("expected " + type.getName() + " but the scene is "
                    + SceneManager.scene.getClass().getName());
        }
        return type.cast(SceneManager.scene);
    }

    /** Reads a private field of the game's own classes. */
    static Object get(Object owner, String name) throws Exception {
        // The search walks up the superclasses, because getDeclaredField sees only a class's own
        // fields. It throws once Object has been searched.
        Class<?> c = owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    static int num(Object owner, String name) throws Exception {
        // The field must hold a number: a byte, short or int comes back boxed as a Number.
        return ((Number) get(owner, name)).intValue();
    }

    /** The main menu, entered as the title screen enters it, loaded and showing its items. */
    static MenuScreen menu() throws Exception {
        take();
        ResourceCache.init();
        MenuScreen menu = new MenuScreen();
        SceneManager.setScene(menu);
        // Up to 20 ticks for the menu to load and reach state 0.
        for (int i = 0; i < 20 && num(menu, "state") != 0; i++) {
            tick();
        }
        return menu;
    }

    /** A fresh save named with the given letters, its tips taught unless asked for. */
    static SaveData save(boolean tips, int... letters) {
        SaveManager.current = new SaveData();
        for (int i = 0; i < letters.length; i++) {
            // More letters than nameChars holds throws ArrayIndexOutOfBoundsException.
            SaveManager.current.nameChars[i] = (byte) letters[i];
        }
        // With tips true, the loop never runs and every tip stays untaught.
        for (int i = 0; i < SaveManager.current.taught.length && !tips; i++) {
            for (int j = 0; j < SaveManager.current.taught[i].length; j++) {
                SaveManager.current.taught[i][j] = true;
            }
        }
        return SaveManager.current;
    }

    /** The current save's stage in GameScreen, loaded, past its banner and in play. */
    static GameScreen play(int stage) throws Exception {
        take();
        SaveManager.current.stage = (byte) stage;
        SaveManager.current.resetHp();
        ResourceCache.init();
        GameScreen screen = new GameScreen();
        SceneManager.setScene(screen);
        // Up to 200 ticks for the stage to load and get past its banner to state 0.
        for (int i = 0; i < 200 && screen.state != 0; i++) {
            tick();
        }
        return screen;
    }

    static StageLoader world(GameScreen screen) throws Exception {
        return (StageLoader) get(screen, "gameWorld");
    }

    static Bullet player(GameScreen screen) throws Exception {
        return (Bullet) world(screen).players.elementAt(0);
    }

    /**
     * Plays on with every wave member shot down as soon as it can be hurt and the craft kept
     * alive, until the scene is of the given class.
     */
    static <T> T win(Class<T> type, int max) throws Exception {
        for (int i = 0; i < max && !type.isInstance(SceneManager.scene); i++) {
            if (SceneManager.scene instanceof GameScreen && ((GameScreen) SceneManager.scene).state >= 0) {
                StageLoader world = world((GameScreen) SceneManager.scene);
                for (int w = 0; w < world.waves.size(); w++) {
                    Spawner wave = (Spawner) world.waves.elementAt(w);
                    for (int e = 0; e < wave.entities.size(); e++) {
                        ((GameObject) wave.entities.elementAt(e)).takeDamage((byte) 100);
                    }
                }
                // Refilling hp every tick keeps enemy fire from ending the stage.
                SaveManager.current.resetHp();
            }
            tick();
        }
        // Fails if the scene still isn't of that class after one more tick.
        return until(type, 1);
    }
}
