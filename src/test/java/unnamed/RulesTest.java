/*
 * Checks single rules by calling entity methods and world.update directly on a StageLoader from
 * world(), without going through scenes. Positions are in fixed point with 10 fraction bits, hence
 * the << 10 throughout. wave() wraps one entity in a Spawner that is registered with the world, so
 * code that walks the world's waves finds it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules the jobs rest on: damage, boss phases, the spawn script, volleys, contact with the
 * craft, pickups, key repeat and the rank table.
 */
@RunWith(InMidlet.class)
public class RulesTest {

    /** A stage world with the database loaded, as GameScreen builds it, and a fresh save. */
    private static StageLoader world() throws Exception {
        Game.take();
        ResourceCache.init();
        Game.save(false, 1);
        // DatabaseLoader is built after the world and before any entity, because entity
        // constructors such as Mover's read its tables.
        StageLoader world = new StageLoader((byte) 0);
        new DatabaseLoader("/doc/database");
        return world;
    }

    private static Spawner wave(StageLoader world, GameObject member) {
        Spawner wave = new Spawner(world, (byte) 0, (byte) 0);
        // The drop tables are set to empty arrays, and the member is added by hand, so the wave
        // holds just that one entity.
        wave.dropTypes = new byte[0];
        wave.dropChances = new byte[0];
        wave.entities.addElement(member);
        world.waves.addElement(wave);
        return wave;
    }

    @Test
    public void damageGoesThroughArmorAndCostsAtLeastOne() throws Exception {
        StageLoader world = world();
        Mover tough = new Mover(world, (short) 2, 100 << 10, 100 << 10, (short) 90);
        // Actor type 2 starts with 20 health and armor 1. A hit of 5 costs 4 (20 to 16), and a hit
        // of 1, no more than the armor, still costs the minimum of 1 (16 to 15).
        assertEquals(20, tough.health);
        tough.takeDamage((byte) 5);
        assertEquals("armor 1 takes one off", 16, tough.health);
        tough.takeDamage((byte) 1);
        assertEquals(15, tough.health);
        // The craft has armor 4 and takes a hit of 2, and it still loses the minimum of 1. Its hp
        // lives in the current save, not on the craft.
        Bullet craft = new Bullet(world, (short) 0);
        craft.armor = 4;
        SaveManager.current.hp = 100;
        craft.takeDamage((byte) 2);
        assertEquals(99, SaveManager.current.hp);
        // A Slime placed at y 0 is still entering, and it takes no damage then, keeping its full
        // 120.
        Slime boss = new Slime(world, (short) 0, 100 << 10, 0, (short) 90);
        boss.takeDamage((byte) 50);
        assertEquals("no damage while it enters", 120, boss.health);
    }

    @Test
    public void bossChangesPhaseAtTwoThirdsAndOneThirdThenDropsOnDeath() throws Exception {
        StageLoader world = world();
        // Placed at y 130, the Slime goes into patrol, state 3, after one update. With 120 health
        // the phases turn at 80 and 40: 39 damage leaves 81 (phase 0), 1 more reaches 80 (phase
        // 1), 39 more leave 41, and 1 more reaches 40 (phase 2).
        Slime boss = new Slime(world, (short) 0, 100 << 10, 130 << 10, (short) 90);
        wave(world, boss);
        boss.update();
        assertEquals("patrolling", 3, boss.state);
        boss.takeDamage((byte) 39);
        assertEquals(81, boss.health);
        assertEquals(0, boss.phase);
        boss.takeDamage((byte) 1);
        assertEquals(1, boss.phase);
        boss.takeDamage((byte) 39);
        assertEquals(1, boss.phase);
        boss.takeDamage((byte) 1);
        assertEquals(2, boss.phase);
        // A hit of 100 starts the death effect, state 1. A second hit lands while it plays, and
        // the loop then updates until the boss is dead.
        boss.takeDamage((byte) 100);
        assertEquals("dying", 1, boss.state);
        boss.takeDamage((byte) 100);
        for (int i = 0; i < 50 && !boss.dead; i++) {
            boss.update();
        }
        assertTrue("the death effect ended", boss.dead);
        assertTrue("at least its two sure drops", world.pickups.size() >= 2);

        // A Ghost of type 2 reaches phase 2 after two hits of 70, and that phase starts in state
        // 4.
        Ghost ghost = new Ghost(world, (short) 2, 100 << 10, 130 << 10, (short) 90);
        ghost.update();
        ghost.takeDamage((byte) 70);
        ghost.takeDamage((byte) 70);
        assertEquals(2, ghost.phase);
        assertEquals("phase 2 begins in the exit state", 4, ghost.state);

        // A PatrolSprite is forced into phase 2 and state 4 and updated until it leaves state 4.
        // The updates it then spends in state 2 are counted, and there are ten of them.
        PatrolSprite patrol = new PatrolSprite(world, (short) 3, 120 << 10, 130 << 10, (short) 90);
        patrol.setPhase((byte) 2);
        patrol.setState((byte) 4);
        for (int i = 0; i < 20 && patrol.state == 4; i++) {
            patrol.update();
        }
        int blink = 0;
        for (; blink < 50 && patrol.state == 2; blink++) {
            patrol.update();
        }
        assertEquals("after the wait it blinks two steps of five", 10, blink);
    }

    @Test
    public void spawnScriptMovesOnByEachEndCondition() throws Exception {
        StageLoader world = world();
        // Three hand-made entries each spawn two members at heading 90, from table indexes 2, 3
        // and 4. Entry 0 uses spawn type 1 and the default end condition, entry 1 ends after
        // waitTicks 5, and entry 2 uses end condition 1.
        world.spawns = new StageEntry[] {new StageEntry(), new StageEntry(), new StageEntry()};
        for (int i = 0; i < 3; i++) {
            world.spawns[i].tableIndex = (byte) (2 + i);
            world.spawns[i].spawnAngle = 90;
            world.spawns[i].spawnCount = 2;
        }
        world.spawns[0].spawnType = 1;
        world.spawns[1].endCondition = 2;
        world.spawns[1].waitTicks = 5;
        world.spawns[2].endCondition = 1;
        world.spawning = true;
        // The script stays on entry 0 for two updates and moves to entry 1 on the third, once both
        // members are out.
        world.update();
        world.update();
        assertEquals("waits for the second member", 0, Game.num(world, "spawnIndex"));
        world.update();
        assertEquals("all spawned", 1, Game.num(world, "spawnIndex"));
        Vector column = ((Spawner) world.waves.elementAt(0)).entities;
        GameObject first = (GameObject) column.elementAt(0), second = (GameObject) column.elementAt(1);
        // With spawn type 1, both members share one column and start above the top edge, at a
        // negative y.
        assertEquals("type 1 keeps one column", first.posX, second.posX);
        assertTrue("above the top edge", second.posY < 0);
        // Four more updates leave the script on entry 1. The fifth completes its wait of five and
        // moves it to entry 2.
        for (int i = 0; i < 4; i++) {
            world.update();
        }
        assertEquals(1, Game.num(world, "spawnIndex"));
        world.update();
        assertEquals("waited five updates", 2, Game.num(world, "spawnIndex"));
        // Under condition 1, entry 2 does not move on with time: after 30 updates its wave still
        // lives and the index stays at 2. The loop then shoots down every member before each
        // update, until isFinished reports the script spent and no wave left.
        for (int i = 0; i < 30; i++) {
            world.update();
        }
        assertEquals("the wave is still there", 2, Game.num(world, "spawnIndex"));
        assertFalse(world.isFinished());
        for (int i = 0; i < 100 && !world.isFinished(); i++) {
            for (int w = 0; w < world.waves.size(); w++) {
                Spawner wave = (Spawner) world.waves.elementAt(w);
                for (int e = 0; e < wave.entities.size(); e++) {
                    ((GameObject) wave.entities.elementAt(e)).takeDamage((byte) 100);
                }
            }
            world.update();
        }
        assertTrue("spent and every wave gone", world.isFinished());
    }

    @Test
    public void moverAtTheFloorHurtsTheHomeOnce() throws Exception {
        StageLoader world = world();
        // A Mover started at y 309 reaches the floor on the first update and takes 10 off homeHp.
        // The later updates, while its death effect plays and its wave empties, take nothing more.
        Mover mover = new Mover(world, (short) 0, 100 << 10, 309 << 10, (short) 90);
        Spawner wave = wave(world, mover);
        SaveManager.current.homeHp = 100;
        world.update();
        assertEquals(90, SaveManager.current.homeHp);
        for (int i = 0; i < 50 && world.waves.size() > 0; i++) {
            world.update();
        }
        assertEquals("hurt only once", 90, SaveManager.current.homeHp);
        assertTrue(mover.dead);
        assertTrue(wave.dead);
    }

    @Test
    public void volleysFanAroundTheHeadingOrAimAtTheCraft() throws Exception {
        StageLoader world = world();
        // The craft sits low and to the left, at (20, 300), and the Slime sits higher and to the
        // right, at (120, 120).
        Bullet craft = new Bullet(world, (short) 0);
        craft.posX = 20 << 10;
        craft.posY = 300 << 10;
        world.players.addElement(craft);
        Slime boss = new Slime(world, (short) 0, 120 << 10, 120 << 10, (short) 90);
        // The first volley's three shots have horizontal speeds that are positive, zero and
        // negative, a fan centred on the heading of 90. The second call's volley is aimed, so its
        // first shot heads left and down toward the craft.
        boss.fire((byte) 1, (byte) 3, (byte) 0);
        EntityGroup fan = (EntityGroup) world.enemyShots.elementAt(0);
        assertEquals(3, fan.members.size());
        assertTrue(((GameObject) fan.members.elementAt(0)).velX > 0);
        assertEquals(0, ((GameObject) fan.members.elementAt(1)).velX);
        assertTrue(((GameObject) fan.members.elementAt(2)).velX < 0);
        boss.fire((byte) 1, (byte) 3, (byte) 2);
        GameObject aimed = (GameObject) ((EntityGroup) world.enemyShots.elementAt(1)).members.elementAt(0);
        assertTrue("toward the craft", aimed.velX < 0 && aimed.velY > 0);
        // Only the group is updated here. It must become dead within 200 updates, once none of its
        // shots is left in members.
        for (int i = 0; i < 200 && !fan.dead; i++) {
            fan.update();
        }
        assertTrue("dead once its shots have left", fan.dead);
    }

    @Test
    public void enemyShotsHurtOnlyTheWeakPoint() throws Exception {
        StageLoader world = world();
        Bullet craft = new Bullet(world, (short) 0);
        craft.posX = 120 << 10;
        craft.posY = 270 << 10;
        world.players.addElement(craft);
        SaveManager.current.hp = 100;
        // A type 3 shot placed 10 pixels right of the craft's centre lies in the craft's full box
        // but not in its weak point, so hp stays at 100. A shot at the centre costs 6 and is
        // marked dead.
        StageActor edge = new StageActor((byte) 3, craft.posX + (10 << 10), craft.posY);
        world.enemyShots.addElement(edge);
        world.update();
        assertEquals("the full box is not hit", 100, SaveManager.current.hp);
        StageActor centre = new StageActor((byte) 3, craft.posX, craft.posY);
        world.enemyShots.addElement(centre);
        world.update();
        assertEquals(94, SaveManager.current.hp);
        assertTrue(centre.dead);
    }

    @Test
    public void pickupsAreCapped() throws Exception {
        StageLoader world = world();
        Bullet craft = new Bullet(world, (short) 0);
        // Type 0 raises hp only as far as 100 (90 to 100, not 110), and type 2 does the same for
        // homeHp. Fourteen type 1 pickups stop weaponLevel at 12. Types 3 and 4 leave a score of
        // 100 and 4 charges.
        SaveManager.current.hp = 90;
        craft.applyPickup(new ChaserSprite((byte) 0, 0, 0, (short) 0));
        assertEquals(100, SaveManager.current.hp);
        SaveManager.current.homeHp = 85;
        craft.applyPickup(new ChaserSprite((byte) 2, 0, 0, (short) 0));
        assertEquals(100, SaveManager.current.homeHp);
        for (int i = 0; i < 14; i++) {
            craft.applyPickup(new ChaserSprite((byte) 1, 0, 0, (short) 0));
        }
        assertEquals("weapon upgrades stop at 12", 12, SaveManager.current.weaponLevel);
        craft.applyPickup(new ChaserSprite((byte) 3, 0, 0, (short) 0));
        craft.applyPickup(new ChaserSprite((byte) 4, 0, 0, (short) 0));
        assertEquals(100, SaveManager.current.score);
        assertEquals(4, SaveManager.current.charges);
    }

    @Test(timeout = 10000)
    public void aGlyphWiderThanTheLineKeepsALineOfItsOwn() throws Exception {
        Game.take();
        // At a width of 1 pixel no glyph fits, yet the result puts each character on a line of its
        // own. The timeout stops the test if wrapText never returns.
        assertEquals("[名, 称]", java.util.Arrays.toString(GraphicsUtil.wrapText("名称", 1)));
    }

    @Test
    public void heldKeyRepeatsAfterFourCalls() throws Exception {
        Game.take();
        // The mask 2304 includes the held bit 2048. With repeatCount 5 the first call fires, the
        // next four do not, and the sixth and seventh fire. Once the key is released no call
        // fires, and a fresh hold fires at once.
        KeyState.repeatCount = 5;
        KeyState.heldKeys = 2048;
        KeyState.releasedKeys = 2048;
        boolean[] fired = new boolean[7];
        for (int i = 0; i < fired.length; i++) {
            fired[i] = KeyState.handleRepeat(2304);
        }
        assertEquals("[true, false, false, false, false, true, true]", java.util.Arrays.toString(fired));
        KeyState.heldKeys = 0;
        assertFalse(KeyState.handleRepeat(2304));
        KeyState.heldKeys = 2048;
        assertTrue("a new press fires at once", KeyState.handleRepeat(2304));
        KeyState.clearKeys();
    }

    @Test
    public void rankTableInsertsInOrderAndRaisesKnownSaves() throws Exception {
        Game.take();
        RankTable ranks = new RankTable();
        SaveManager.rankTable = ranks;
        // Scores 50, 90 and 70 from slots 500 to 502 enter highest first. The 0 from slot 503 is
        // not entered, so row 3 stays empty.
        int[] scores = {50, 90, 70, 0};
        for (int i = 0; i < scores.length; i++) {
            Game.save(false, i).slot = 500 + i;
            SaveManager.current.score = scores[i];
            ranks.addScore();
        }
        assertEquals(90, ranks.scores[0]);
        assertEquals(70, ranks.scores[1]);
        assertEquals(50, ranks.scores[2]);
        assertTrue("a zero score is not entered", ranks.isEmpty(3));
        // Slot 500 already has a row, so 80 for it replaces its 50 and moves it above 70 to row 1,
        // instead of adding a second row.
        SaveManager.current.slot = 500;
        SaveManager.current.score = 80;
        ranks.addScore();
        assertEquals("raised and moved up", 500, ranks.ids[1]);
        assertEquals(80, ranks.scores[1]);
        assertEquals(70, ranks.scores[2]);
        assertTrue(ranks.isEmpty(3));
        // Eight scores, 60 down to 53, fill the ten rows as 90, 80, 70 and then 60 to 54. The 53
        // is below all ten and is dropped.
        for (int i = 0; i < 8; i++) {
            SaveManager.current.slot = 600 + i;
            SaveManager.current.score = 60 - i;
            ranks.addScore();
        }
        assertEquals("a score below all ten is not entered", 54, ranks.scores[9]);
        // A 95 from a new slot goes to row 0 and pushes the others down, so 54 falls off and 55
        // becomes row 9.
        SaveManager.current.slot = 700;
        SaveManager.current.score = 95;
        ranks.addScore();
        assertEquals(700, ranks.ids[0]);
        assertEquals("the tenth row drops off", 55, ranks.scores[9]);
    }
}
