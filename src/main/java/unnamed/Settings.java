/*
 * Wraps one MIDP media Player for a MIDI resource, with a PlayerListener that counts loops:
 * loopsLeft -1 repeats forever, and a positive value is counted down on each end of media. The
 * same class draws the pause overlay and clears the static paused flag. SceneManager reads that
 * flag each frame, paints the overlay and calls resume while paused. Failures are printed rather
 * than thrown.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Audio player wrapper and pause overlay.
 * Manages volume, looping, pausing/resuming and sound loading.
 */
public final class Settings implements PlayerListener {
    public Player player;
    public VolumeControl volumeControl;
    public int volume = 100;
    /**
     * load resets this to -1, so setLoops has to come after load to take effect.
     */
    public byte loopsLeft = -1;
    public static boolean paused;

    /**
     * Counts overlay paints and drives the blinking prompt.
     */
    public int pauseTicks;

    /** Loads a sound file by its path. */
    public final void load(String path) {
        String type = "audio/midi";
        InputStream is = getClass().getResourceAsStream(path);
        try {
            player = Manager.createPlayer(is, type);
            player.addPlayerListener(this);
            // realize and prefetch come before setVolume because the VolumeControl is fetched from
            // the player.
            player.realize();
            player.prefetch();
            setVolume(volume);
            System.out.println("创建声音:" + path);
            loopsLeft = -1;
            is.close();
        } catch (Exception e) {
            System.out.println("创建声音异常");
            e.printStackTrace();
        }
    }

    /** Plays the loaded sound. */
    public final void play() {
        try {
            // a loop count of 0 means the sound has finished its loops
            if (player != null && loopsLeft != 0) {
                player.start();
            }
        } catch (Exception e) {
            System.out.println("播放声音异常");
            e.printStackTrace();
        }
    }

    /**
     * Trace for setLoops(3): the first end of media drops loopsLeft to 2 and restarts, the second
     * to 1 and restarts, the third to 0 and stops, so the sound plays three times.
     */
    public final void playerUpdate(Player player, String str, Object obj) {
        try {
            if (str == PlayerListener.END_OF_MEDIA) {
                player.stop();

                if (loopsLeft == -1) {
                    System.out.println("停止再启动！");
                    player.start();
                } else {
                    if (loopsLeft <= 0) {
                        return;
                    }
                    loopsLeft--;
                    if (loopsLeft == 0) {
                        return;
                    }
                    player.start();
                }
            }
        } catch (Exception e) {
            System.out.println("监听声音异常");
            e.printStackTrace();
        }
    }

    /** Stops the currently playing sound. */
    public final void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            System.out.println("停止声音异常");
            e.printStackTrace();
        }
    }

    /** Releases the sound player and cleans up resources. */
    public final void release() {
        if (player != null) {
            // After release, player is null, so play and stop do nothing until the next load.
            player.close();
            player = null;
        }
    }

    /** Sets the volume level. */
    public final void setVolume(int vol) {
        volume = vol;
        // The stored volume is kept within 0 to 100; player must already be loaded, since the
        // control is read from it.
        if (volume > 100) {
            volume = 100;
        }
        if (volume < 0) {
            volume = 0;
        }
        volumeControl = (VolumeControl) player
                .getControl("VolumeControl");
        volumeControl.setLevel(vol);
    }

    /** Sets the loop count; values <= 0 loop endlessly. */
    public final void setLoops(byte loopCount) {
        // Example: 0 or any negative count becomes -1, which repeats forever.
        if (loopCount > 0) {
            loopsLeft = loopCount;
        } else {
            loopsLeft = -1;
        }
    }

    /** Draws the pause screen overlay. */
    public final void paint(Graphics g) {
        g.setColor(0xFFFF00);
        // A 200-pixel-wide box, three font lines tall, is centred on the screen; the title sits
        // above the centre line and the prompt below it.
        g.fillRect((ScreenConfig.screenWidth - 200) >> 1,
                (ScreenConfig.screenHeight - ScreenConfig.defaultFont.getHeight() * 3) >> 1,
                200,
                ScreenConfig.defaultFont.getHeight() * 3);
        GraphicsUtil.drawOutlinedString(g, "游戏暂停", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1,
                Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 0);
        pauseTicks++;
        // The prompt shows on two of every three paints, which makes it blink.
        if (pauseTicks % 3 < 2) {
            GraphicsUtil.drawOutlinedString(g, "请按任意键继续", ScreenConfig.screenWidth >> 1,
                    ScreenConfig.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        }
    }

    /** Leaves the pause state when a key is held, unless it is the key for mask 1048576. */
    public final void resume() {
        // Runs every frame while paused; with no key held, nothing changes.
        if (KeyState.heldKeys == 0) {
            return;
        }
        if (KeyState.consumeReleased(1048576)) {
            return;
        }

        Settings.paused = false;
        if (SaveManager.soundOn) {
            play();
        }
        // Keys are cleared so the key that resumed the game is not passed on to the scene.
        KeyState.clearKeys();
    }
}
