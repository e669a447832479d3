/*
 * Runs one wave as an Entity: each update first updates live children and removes dead ones, then
 * creates the next child every spawnDelay + 1 updates until spawnCount are out. Kind 0 spawns a
 * Mover of the given variant; kind 1 spawns a Slime, Bat, Ghost or PatrolSprite chosen by variant.
 * Children start at y -50, at an x taken from DatabaseLoader.positions according to spawnType. The
 * spawner marks itself dead once spawning is finished and no children remain. When the last child
 * is removed it may leave drops in the world's pickup list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Spawner extends Entity
{
    public void render(final Graphics graphics) { this.renderAll(graphics); }
    
    /**
     * cleanup runs before spawning, so a child created this update is first updated on the next
     * one.
     */
    public void update() {
        this.cleanup();
        if (!this.finished) {
            if (this.spawned < this.spawnCount) {
                // delayTimer counts up from 0. With spawnDelay 3 the first child comes on the
                // fourth update and each later one four updates after the previous; spawnDelay 0
                // spawns every update.
                if (this.delayTimer >= this.spawnDelay) {
                    final short[] spawnPosition = this.spawnPosition();
                    // positions are passed in 10-bit fixed point
                    switch (this.kind) {
                        case 0: {
                            this.entities.addElement(new Mover(super.world, this.variant, spawnPosition[0] << 10, spawnPosition[1] << 10, this.spawnAngle));
                            break;
                        }
                        case 1: {
                            Monster monster = null;
                            switch (this.variant) {
                                case 0: {
                                    monster = new Slime(super.world, this.variant, spawnPosition[0] << 10, spawnPosition[1] << 10, this.spawnAngle);
                                    break;
                                }
                                case 1: {
                                    monster = new Bat(super.world, this.variant, spawnPosition[0] << 10, spawnPosition[1] << 10, this.spawnAngle);
                                    break;
                                }
                                case 2: {
                                    monster = new Ghost(super.world, this.variant, spawnPosition[0] << 10, spawnPosition[1] << 10, this.spawnAngle);
                                    break;
                                }
                                case 3: {
                                    monster = new PatrolSprite(super.world, this.variant, spawnPosition[0] << 10, spawnPosition[1] << 10, this.spawnAngle);
                                    break;
                                }
                            }
                            this.entities.addElement(monster);
                            break;
                        }
                    }
                    ++this.spawned;
                    this.delayTimer = 0;
                }
                else {
                    ++this.delayTimer;
                }
            }
            else {
                // finished is set on the update after the last spawn, not on the spawn itself.
                this.finished = true;
            }
        }
        else if (this.entities.size() <= 0) {
            super.dead = true;
        }
    }
    
    private void renderAll(final Graphics graphics) {
        final Enumeration<Entity> elements = this.entities.elements();
        while (elements.hasMoreElements()) {
            elements.nextElement().render(graphics);
        }
    }
    
    /**
     * Type 0 uses the column at tableIndex every time, type 2 picks a new random one each spawn,
     * and types 3 and 4 walk up or down from tableIndex after each use; any other type yields (0,
     * 0). Example: type 3 with tableIndex 2 and 3 spawns uses columns 2, 3 and 4, so the walk must
     * stay inside positions.
     */
    private short[] spawnPosition() {
        final short[] array = new short[2];
        switch (this.spawnType) {
            case 0: {
                array[0] = DatabaseLoader.positions[this.tableIndex][0];
                array[1] = -50;
                break;
            }
            case 1: {
                // Type 1 picks a random column once, and every spawn of the wave uses it.
                if (!this.initialized) {
                    this.tableIndex = (byte)GraphicsUtil.randomRange(0, DatabaseLoader.positions.length - 1);
                    this.initialized = true;
                }
                array[0] = DatabaseLoader.positions[this.tableIndex][0];
                array[1] = -50;
                break;
            }
            case 3: {
                array[0] = DatabaseLoader.positions[this.tableIndex++][0];
                array[1] = -50;
                break;
            }
            case 4: {
                array[0] = DatabaseLoader.positions[this.tableIndex--][0];
                array[1] = -50;
                break;
            }
            case 2: {
                this.tableIndex = (byte)GraphicsUtil.randomRange(0, DatabaseLoader.positions.length - 1);
                array[0] = DatabaseLoader.positions[this.tableIndex][0];
                array[1] = -50;
                break;
            }
        }
        return array;
    }
    
    /**
     * --i before the removal keeps i on the element that slides into this slot, so no child is
     * skipped.
     */
    private void cleanup() {
        for (int i = 0; i < this.entities.size(); ++i) {
            final GameObject gameObject;
            if ((gameObject = (GameObject)this.entities.elementAt(i)).dead) {
                --i;
                this.entities.removeElement(gameObject);
                // the last removed entity of a finished wave may leave drops behind
                if (this.finished && this.entities.size() <= 0) {
                    super.dead = true;
                    for (int j = 0; j < this.dropTypes.length; ++j) {
                        // Each drop type rolls on its own and appears when randomRange(0, 100) is
                        // at or below its chance, so several drops or none may appear.
                        if (GraphicsUtil.randomRange(0, 100) <= this.dropChances[j]) {
                            // Drops appear at the position of the last entity removed and go into
                            // the world's pickup list, not this spawner.
                            super.world.pickups.addElement(new ChaserSprite(this.dropTypes[j], gameObject.posX, gameObject.posY, (short)GraphicsUtil.randomRange(0, 360)));
                        }
                    }
                }
            }
            else {
                gameObject.update();
            }
        }
    }
    
    /**
     * Only world, kind and variant are set here. spawnType, tableIndex, spawnDelay, spawnCount,
     * spawnAngle and the drop arrays are public and must be filled before the first update, and
     * dropTypes must be non-null before the last child is removed.
     */
    public Spawner(final StageLoader world, final byte kind, final byte variant) {
        super();
        super.world = world;
        this.kind = kind;
        this.variant = variant;
        this.entities = new Vector<Entity>();
    }
    
    public Vector<Entity> entities;
    public byte spawnType;
    public byte tableIndex;
    public byte spawnDelay;
    public short spawnAngle;
    public byte variant;
    private boolean finished;
    private boolean initialized;
    private byte delayTimer;
    public byte spawned;
    public byte spawnCount;
    public byte[] dropTypes;
    public byte[] dropChances;
    public byte kind;
}
