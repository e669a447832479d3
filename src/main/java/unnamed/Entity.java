package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything a stage holds: StageLoader updates and draws each entity once per tick and
 * drops it from its list once it is dead.
 */
public abstract class Entity {
    public StageLoader world;
    /**
     * Subclasses set this when they have finished. Nothing here clears it again.
     */
    public boolean dead;

    public abstract void update();

    public abstract void render(Graphics g);
}
