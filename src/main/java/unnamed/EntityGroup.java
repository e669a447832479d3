package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One volley of enemy shots (StageActor) fired from the muzzle spawnOffsets[slot] of its owner.
 * The volley is DatabaseLoader.spawns[type] (Stats): shotType is an index into
 * DatabaseLoader.objects, shotCount the number of shots, spread the degrees between neighbouring
 * shots, and aim: 0 fans the shots around the owner's heading, 1 around the line to the
 * player. The group is dead once none of its shots is left.
 */
public final class EntityGroup extends Entity {
    public Vector members;

    public EntityGroup(byte type, Enemy owner, byte slot) {
        members = new Vector();
        Stats volley = DatabaseLoader.spawns[type];
        int x = owner.posX + owner.spawnOffsets[slot][0];
        int y = owner.posY + owner.spawnOffsets[slot][1];
        int heading = owner.variant;
        // With aim 1 and no player, the fan falls back to the owner's heading.
        if (volley.aim == 1 && owner.world.players.size() > 0) {
            GameObject player = (GameObject) owner.world.players.elementAt(0);
            heading = GraphicsUtil.atan2(player.posX - x, player.posY - y);
        }
        // The fan is centred on the heading: three shots 20 degrees apart fly at -20, 0 and +20.
        int first = heading - (volley.shotCount - 1) * volley.spread / 2;
        // With an even count and an odd spread the fan sits off centre. Two shots 15 apart start 7
        // below the heading, so they fly at -7 and +8. A shotCount of 0 leaves the group empty, so
        // it dies on its first update.
        for (int i = 0; i < volley.shotCount; i++) {
            StageActor shot = new StageActor(volley.shotType, x, y);
            shot.setAngle(first + i * volley.spread);
            members.addElement(shot);
        }
    }

    public final void update() {
        // Dead shots go first, so the group dies on the same update as its last shot.
        StageLoader.removeDead(members);
        if (members.size() <= 0) {
            dead = true;
        }
    }

    public final void render(Graphics g) {
        StageLoader.renderAll(g, members);
    }
}
