/*
 * Runs one stage. It reads a spawn script from a resource and keeps the live entities in five
 * lists. On each update it spawns waves from the script, updates and prunes every list, then
 * resolves hits between them. Players are checked against wave members, enemy shots and pickups,
 * and player shots against wave members; shot groups may nest and are walked recursively. Wave
 * members that touch the floor lower the save's home hp. The stage counts as finished once the
 * script is used up and no wave is left.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class StageLoader {
    public Vector players;

    public Vector waves;

    public Vector enemyShots;

    public Vector pickups;

    public Vector playerShots;

    public StageEntry[] spawns;

    /**
     * The script advances only while this is true. It is public and not set in this class.
     */
    public boolean spawning = false;

    /**
     * Index of the script entry being worked on. It equals spawns.length once every entry is done.
     */
    private short spawnIndex;

    /**
     * Becomes true once the current entry's wave has been added, so each entry spawns one wave.
     */
    private boolean waitingForWave;

    /**
     * Counts ticks for an end condition 2 entry and is reset when that entry ends.
     */
    private short waveTimer;

    private boolean finished;

    /**
     * Subtracted from attack power in applyDamage.
     */
    private byte damageReduction;

    /**
     * Resource layout per entry: kind, variant, type, table index as bytes, angle as short, count, delay,
     * drop count n, then n pairs of type and chance, end condition byte and wait ticks short. Any
     * read failure is only printed, so spawns may stay null or partly filled.
     */
    public StageLoader(byte stageId) {
        initLists();
        try {
            DataInputStream ds = new DataInputStream(
                new Object().getClass()
                    .getResourceAsStream("/doc/stage/stage" + stageId + ".bin") );
            // The leading short gives the entry count.
            spawns = new StageEntry[ds.readShort()];
            for( int i = 0; i < spawns.length; i++ ) {
                spawns[i] = new StageEntry();
                spawns[i].kind = ds.readByte();
                spawns[i].variant = ds.readByte();
                spawns[i].spawnType = ds.readByte();
                spawns[i].tableIndex = ds.readByte();
                spawns[i].spawnAngle = ds.readShort();
                spawns[i].spawnCount = ds.readByte();
                spawns[i].spawnDelay = ds.readByte();
                // The drop count sizes both drop arrays, so types and chances always have the same
                // length.
                spawns[i].dropTypes = new byte[ds.readByte()];
                spawns[i].dropChances = new byte[spawns[i].dropTypes.length];
                for( int j = 0; j < spawns[i].dropTypes.length; j++ ) {
                    spawns[i].dropTypes[j] = ds.readByte();
                    spawns[i].dropChances[j] = ds.readByte();
                }
                spawns[i].endCondition = ds.readByte();
                spawns[i].waitTicks = ds.readShort();
            }
            ds.close();
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    // ========================================================================
    // 渲染
    // ========================================================================

    public final void render(Graphics g) {
        // Later lists paint over earlier ones, so pickups end up on top and waves at the bottom.
        renderAll(g, waves );
        renderAll(g, playerShots );
        renderAll(g, players );
        renderAll(g, enemyShots );
        renderAll(g, pickups );
    }

    // ========================================================================
    // 更新
    // ========================================================================

    public final void update() {
        // Spawning runs before the lists are pruned. A wave that went dead during the last update
        // is therefore still in waves when end condition 1 looks for it.
        if( spawning ) {
            spawnNext();
        }
        // removeDead also updates the entities it keeps, so the collision checks below see this
        // tick's positions. Anything those checks kill is removed at the start of the next update,
        // before it can update again.
        removeDead(playerShots );
        removeDead(enemyShots );
        removeDead(pickups );
        removeDead(waves );
        removeDead(players );
        resolveBodyPairs();
        updateGroups();
        resolveCollisions();
        resolveWaveHits();
        resolvePickups();

    }

    private void applyDamage(GameObject attacker) {
        // Damage is power minus the reduction, with a floor of 1. For example, power 5 with
        // reduction 2 takes 3, and power 2 with reduction 3 takes 1.
        SaveManager.current.homeHp -= attacker.power - damageReduction > 0 ? attacker.power - damageReduction
            : 1;
        if( SaveManager.current.homeHp <= 0 ) {
            // Clamping keeps the home hp from dropping below zero.
            SaveManager.current.homeHp = 0;
        }
        GameScreen.startShake();
    }

    /**
     * Each pickup reaches at most one player per tick; a player out of range becomes the chase
     * target, so the last one checked before a hit wins.
     */
    private void resolvePickups() {
        for( int i = 0; i < pickups.size(); i++ ) {
            ChaserSprite pickup = (ChaserSprite) pickups
                .elementAt(i);
            for( int j = 0; j < players.size(); j++ ) {
                Bullet player = (Bullet) players.elementAt(j);
                if( pickup.containsPoint(player ) ) {
                    player.applyPickup(pickup );
                    pickup.takeDamage(player.power );
                    break;
                }else pickup.chaseTarget(player );
            }

        }
    }

    private void updateGroups() {
        for( int i = 0; i < enemyShots.size(); i++ ) {
            Entity entity = (Entity) enemyShots.elementAt(i);
            // Groups can nest, so updateGroup recurses until it reaches single objects.
            if( entity instanceof EntityGroup ) {
                updateGroup((EntityGroup) entity );
            }else {
                resolveBodies((GameObject) entity );
            }
        }
    }

    private void updateGroup(EntityGroup g) {
        for( int i = 0; i < g.members.size(); i++ ) {
            Entity entity = (Entity) g.members.elementAt(i);
            if( entity instanceof EntityGroup ) {
                updateGroup((EntityGroup) entity );
            }else {
                resolveBodies((GameObject) entity );
            }
        }
    }

    /**
     * Checks one enemy shot against every player, both by contact with the player's weak point
     * and by the player's own hit test; the second test runs even when the player is dead.
     */
    private void resolveBodies(GameObject target) {
        if( !target.dead ) {
            for( int i = 0; i < players.size(); i++ ) {
                GameObject other = (GameObject) players.elementAt(i);
                if( !other.dead && other.collidesWith(target ) ) {
                    // Contact damage goes both ways, with each side taking the other's power.
                    target.takeDamage(other.power );
                    other.takeDamage(target.power );
                }
                // Every player is cast to Bullet, so the players list must hold only Bullet
                // objects.
                if( ( (Bullet) other ).isActive()
                    && ( (Bullet) other ).intersects(target ) ) {
                    target.takeDamage(( (Bullet) other ).specialDamage );
                }
            }
        }
    }

    /**
     * A wave member that reached the end of its path dies and hurts the player once, since the
     * dying check stops repeat damage while its death effect plays on later ticks.
     */
    private void resolveWaveHits() {
        for( int i = 0; i < waves.size(); i++ ) {
            Spawner spawner = (Spawner) waves.elementAt(i);
            for( int j = 0; j < spawner.entities.size(); j++ ) {
                GameObject body = (GameObject) spawner.entities.elementAt(j);
                if( !body.dying && body.touchesFloor() ) {
                    ( (Mover) body ).startDying();
                    // The member's power goes to the home hp through applyDamage, not to a player.
                    applyDamage(body );
                }
            }

        }
    }

    private void resolveCollisions() {
        for( int i = 0; i < waves.size(); i++ ) {
            Spawner spawner = (Spawner) waves.elementAt(i);
            for( int j = 0; j < spawner.entities.size(); j++ ) {
                GameObject body = (GameObject) spawner.entities.elementAt(j);
                for( int k = 0; k < players.size(); k++ ) {
                    GameObject other = (GameObject) players.elementAt(k);
                    // Unlike resolveBodies, both sides must be alive here before either test runs.
                    if( !body.dead && !other.dead ) {
                        if( other.collidesWith(body ) ) {
                            other.takeDamage(body.power );
                            body.takeDamage(other.power );
                        }
                        if( ( (Bullet) other ).isActive()
                            && ( (Bullet) other ).intersects(body ) ) {
                            // The special hit only hurts the wave member.
                            body.takeDamage(( (Bullet) other ).specialDamage );
                        }
                    }
                }

            }
        }
    }

    /**
     * Player shots, nested groups included, are collided against wave members with damage applied
     * both ways.
     */
    private void resolveBodyPairs() {
        for( int i = 0; i < playerShots.size(); i++ ) {
            Entity entity = (Entity) playerShots.elementAt(i);
            if( entity instanceof EntityGroup ) {
                resolveGroupBodies((EntityGroup) entity );
            }else {
                resolveAgainstWaves((GameObject) entity );
            }
        }
    }

    private void resolveGroupBodies(EntityGroup g) {
        for( int i = 0; i < g.members.size(); i++ ) {
            Entity entity = (Entity) g.members.elementAt(i);
            if( entity instanceof EntityGroup ) {
                resolveGroupBodies((EntityGroup) entity );
            }else {
                resolveAgainstWaves((GameObject) entity );
            }
        }
    }

    private void resolveAgainstWaves(GameObject target) {
        // target.dead is read once, before the loops. A shot that dies on its first contact is
        // still tested against the remaining members in the same tick.
        if( !target.dead ) {
            for( int i = 0; i < waves.size(); i++ ) {
                Spawner spawner = (Spawner) waves.elementAt(i);
                for( int j = 0; j < spawner.entities.size(); j++ ) {
                    GameObject other = (GameObject) spawner.entities
                        .elementAt(j);
                    if( !other.dead && target.collidesWith(other ) ) {
                        target.takeDamage(other.power );
                        other.takeDamage(target.power );
                    }
                }

            }
        }
    }
    // ========================================================================
    // 辅助
    // ========================================================================

    private void spawnWave(Spawner previous) {
        // Copies the current entry into a new Spawner and appends it, so the newest wave is always
        // the last element. End conditions 0 and 1 rely on this when they read it.
        Spawner spawner = new Spawner(this, spawns[spawnIndex].kind,
            spawns[spawnIndex].variant );
        spawner.spawnType = spawns[spawnIndex].spawnType;
        spawner.tableIndex = spawns[spawnIndex].tableIndex;
        spawner.spawnAngle = spawns[spawnIndex].spawnAngle;
        spawner.spawnCount = spawns[spawnIndex].spawnCount;
        spawner.spawnDelay = spawns[spawnIndex].spawnDelay;
        spawner.dropTypes = spawns[spawnIndex].dropTypes;
        spawner.dropChances = spawns[spawnIndex].dropChances;
        waves.addElement(spawner );
    }

    static void renderAll(Graphics g, Vector vector) {
        // The loop body is empty; each element is rendered in the update clause.
        for( Enumeration enumeration = vector.elements(); enumeration
            .hasMoreElements(); ( (Entity) enumeration.nextElement() )
            .render(g ) )
            ;
    }

    private void initLists() {
        players = new Vector();
        waves = new Vector();
        enemyShots = new Vector();
        pickups = new Vector();
        playerShots = new Vector();
    }

    static void removeDead(Vector vector) {
        for( int i = 0; i < vector.size(); i++ ) {
            Entity entity = (Entity) vector.elementAt(i);
            if( entity.dead ) {
                // Stepping i back before removal makes the loop revisit the slot that the next
                // element shifts into. For [A dead, B], i goes 0, -1, 0, so B is still updated.
                i--;
                vector.removeElement(entity );
            }else {
                entity.update();
            }
        }
    }

    private void spawnNext() {
        // Once every entry is used, finished is set, but isFinished still waits for the waves to
        // clear.
        if( spawnIndex < spawns.length ) {
            if( !waitingForWave ) {
                spawnWave(null );
                waitingForWave = true;
            }
            // the entry's end condition decides when to move on to the next one
            switch( spawns[spawnIndex].endCondition ) {
            case 0:
                Spawner wave = (Spawner) waves
                    .elementAt(waves.size() - 1 );
                // Condition 0 moves on as soon as the wave has emitted all its members, without
                // waiting for them to die.
                if( wave.spawned >= wave.spawnCount ) {
                    waitingForWave = false;
                    spawnIndex++;
                }
                break;
            // Condition 1: advance once the newest wave is over (dead): all spawned and all gone.
            case 1:
                Spawner lastWave = (Spawner) waves
                    .elementAt(waves.size() - 1 );
                if( lastWave.dead ) {
                    waitingForWave = false;
                    spawnIndex++;
                }
                break;
            // No end condition value other than 0, 1 or 2 advances spawnIndex, so an entry with
            // such a value holds the script there.
            case 2:
                waveTimer++;
                // waitingForWave is always true here because a wave was ensured above. With
                // waitTicks 30, the entry ends on its 30th update, counting the tick its wave was
                // spawned.
                if( waveTimer >= spawns[spawnIndex].waitTicks
                    && waitingForWave ) {
                    waitingForWave = false;
                    waveTimer = 0;
                    spawnIndex++;
                }
                break;
            }
        }else finished = true;
    }

    public final boolean isFinished() {
        // Players, shots and pickups that are still alive do not delay the finish.
        if( finished && waves.size() <= 0 ) return true;
        return false;
    }

}
