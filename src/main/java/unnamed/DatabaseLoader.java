/*
 * Reads every game table from one binary resource into shared static arrays that the rest of the
 * game indexes directly. The constructor first fills fixed enemy positions, then reads the
 * sections in a fixed order: animations, items, bullets, spawn stats, actors, sprites and effects.
 * Each section begins with a signed byte count, and its records are read field by field with no
 * tags, so the file layout must match this read order exactly. release() later drops all tables
 * except effects.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 游戏数据库加载
 */
public final class DatabaseLoader {
    /**
     * 精灵数组
     */
    public static SpriteRecord sprites[];
    /**
     * 动画数据
     */
    public static AnimationData animations[];
    /**
     * 物品数据
     */
    public static LevelData  items[];
    /**
     * 角色数据
     */
    public static ActorData  actors[];
    /**
     * 子弹数据
     */
    public static ByteFrame  objects[];
    /**
     * 界面特效
     */
    public static MapData  effects[];
    /**
     * 出生点数组
     */
    public static Stats  spawns[];
    /**
     * 敌人出生点
     */
    public static short  positions[][];

    /**
     * 构造函数,从资源文件中读取全部数据
     * @param fileName 资源文件路径
     */
    public DatabaseLoader(String fileName) {
        //出生点
        int i;
        // Ten fixed (x, y) pairs are filled before any file access, so these positions exist even
        // if loading fails.
        positions = new short[10][2];

        for (i = 0; i < positions.length; ++i) {
            // X steps by 20 from 20, so index 0 gives 20, index 3 gives 80 and index 9 gives 200;
            // every y is -50.
            positions[i][0] = (short) (20 + 20 * i);
            positions[i][1] = -50;
        }

        //开始加载数据
        try {
            // The resource is looked up through Object's class, so a name without a leading slash
            // resolves relative to the java.lang package; an absolute path is needed to reach the
            // application root.
            Object obj = new Object();
            Class cls = obj.getClass();

            // If the resource is not found the stream wraps null and the first read throws, which
            // the catch below absorbs, leaving every table except positions unassigned.
            DataInputStream readBuf = new DataInputStream(cls
                    .getResourceAsStream(fileName));


            // Every count below is read as a signed byte, so a section holds at most 127 entries;
            // a count byte above 127 reads as negative and throws NegativeArraySizeException.
            int j;

            //*动画
            animations = new AnimationData[readBuf.readByte()];
            for (i = 0; i < animations.length; ++i) {
                animations[i] = new AnimationData();
                animations[i].kind = readBuf.readByte();
                animations[i].resourceId = readBuf.readByte();
                animations[i].columns = readBuf.readByte();
                animations[i].rows = readBuf.readByte();

                // frames and frameDelays share one outer and inner length; each frame is stored
                // as an interleaved (id, delay) byte pair.
                animations[i].frames = new byte[readBuf.readByte()][];
                animations[i].frameDelays = new byte[animations[i].frames.length][];

                for (j = 0; j < animations[i].frames.length; ++j) {
                    animations[i].frames[j] = new byte[readBuf.readByte()];
                    animations[i].frameDelays[j] = new byte[animations[i].frames[j].length];

                    for (int k = 0; k < animations[i].frames[j].length; ++k) {
                        animations[i].frames[j][k] = readBuf.readByte();
                        animations[i].frameDelays[j][k] = readBuf.readByte();
                    }
                }

                // Image ids are big-endian shorts, two bytes each, counted by one byte.
                animations[i].imageIds = new short[readBuf.readByte()];
                for (j = 0; j < animations[i].imageIds.length; ++j) {
                    animations[i].imageIds[j] = readBuf.readShort();
                }
            }


            //*物品
            items = new LevelData[readBuf.readByte()];
            for (i = 0; i < items.length; ++i) {
                items[i] = new LevelData();
                items[i].kind = readBuf.readByte();
                items[i].renderMode = readBuf.readByte();
                items[i].imageId = readBuf.readByte();
                items[i].deathEffect = readBuf.readByte();
                items[i].speed = readBuf.readByte();
                // An item record is a fixed 7 bytes: five single bytes followed by a big-endian
                // short amount.
                items[i].amount = readBuf.readShort();
            }

            //子弹
            objects = new ByteFrame[readBuf.readByte()];
            for (i = 0; i < objects.length; ++i) {
                objects[i] = new ByteFrame();
                objects[i].renderMode = readBuf.readByte();
                objects[i].imageId = readBuf.readByte();
                objects[i].deathEffect = readBuf.readByte();
                objects[i].speed = readBuf.readByte();
                objects[i].power = readBuf.readByte();

                // A bullet record is a fixed 9 bytes: five single bytes and a 4-byte hit box.
                objects[i].hitBox = new byte[4];
                for (j = 0; j < objects[i].hitBox.length; ++j) {
                    objects[i].hitBox[j] = readBuf.readByte();
                }
            }

            //*敌人出生点
            spawns = new Stats[readBuf.readByte()];
            // Each spawn record is a fixed 7 bytes, with the spread stored as a short.
            for (i = 0; i < spawns.length; ++i) {
                spawns[i] = new Stats();
                spawns[i].shotType = readBuf.readByte();
                // readShort consumes two bytes, so the single-byte fields after spread start at
                // offset 3 of the record.
                spawns[i].spread = readBuf.readShort();
                spawns[i].shotCount = readBuf.readByte();
                spawns[i].health = readBuf.readByte();
                spawns[i].aim = readBuf.readByte();
                spawns[i].power = readBuf.readByte();
            }


            //*可生成的精灵角色
            actors = new ActorData[readBuf.readByte()];
            // Actor records are variable length: 10 header bytes, then drop pairs, then per-slot
            // blocks, then a 7-byte trailer.
            for (i = 0; i < actors.length; ++i) {
                actors[i] = new ActorData();
                actors[i].renderMode = readBuf.readByte();
                actors[i].imageId = readBuf.readByte();
                actors[i].deathEffect = readBuf.readByte();
                actors[i].armor = readBuf.readByte();
                actors[i].power = readBuf.readByte();
                actors[i].health = readBuf.readShort();
                actors[i].speed = readBuf.readByte();
                actors[i].tileSet = readBuf.readByte();
                actors[i].cellSize = readBuf.readByte();

                // Drop entries are stored interleaved as (type, chance) pairs, so dropTypes and
                // dropChances always have the same length and index j pairs them.
                actors[i].dropTypes = new byte[readBuf.readByte()];
                actors[i].dropChances = new byte[actors[i].dropTypes.length];
                for (j = 0; j < actors[i].dropTypes.length; ++j) {
                    actors[i].dropTypes[j] = readBuf.readByte();
                    actors[i].dropChances[j] = readBuf.readByte();
                }

                // The five per-slot arrays are all sized by this single count, so slot j is the
                // same index in each.
                actors[i].spawnOffsets = new byte[readBuf.readByte()][];
                actors[i].actionSequences = new byte[actors[i].spawnOffsets.length][];
                actors[i].actionParams = new byte[actors[i].spawnOffsets.length][];
                actors[i].actionDelays = new byte[actors[i].spawnOffsets.length];
                actors[i].cooldowns = new short[actors[i].spawnOffsets.length];

                // Per slot: two offset bytes, a counted list of (action, param) byte pairs, one
                // delay byte and one short cooldown.
                for (j = 0; j < actors[i].spawnOffsets.length; ++j) {
                    // Each slot always reads exactly two offset bytes, whatever the rest of the
                    // slot holds.
                    actors[i].spawnOffsets[j] = new byte[2];
                    for (int k = 0; k < actors[i].spawnOffsets[j].length; ++k) {
                        actors[i].spawnOffsets[j][k] = readBuf.readByte();
                    }

                    // With a sequence count of 3, this slot reads 6 bytes of pairs, then one delay
                    // byte and a 2-byte cooldown, for 2 + 1 + 6 + 1 + 2 = 12 bytes in total.
                    actors[i].actionSequences[j] = new byte[readBuf.readByte()];
                    actors[i].actionParams[j] = new byte[actors[i].actionSequences[j].length];
                    for (int k = 0; k < actors[i].actionSequences[j].length; ++k) {
                        actors[i].actionSequences[j][k] = readBuf.readByte();
                        actors[i].actionParams[j][k] = readBuf.readByte();
                    }

                    actors[i].actionDelays[j] = readBuf.readByte();
                    actors[i].cooldowns[j] = readBuf.readShort();
                }

                // The trailer is the 2-byte exitCount, the 4-byte hit box and two single bytes, 8
                // bytes in all.
                actors[i].exitCount = readBuf.readShort();

                actors[i].hitBox = new byte[4];
                for (j = 0; j < actors[i].hitBox.length; ++j) {
                    actors[i].hitBox[j] = readBuf.readByte();
                }

                actors[i].layerIndex = readBuf.readByte();
                actors[i].pathCount = readBuf.readByte();
            }


            //*精灵
            sprites = new SpriteRecord[readBuf.readByte()];
            // Sprite (boss) record layout: 8 header bytes, counted (drop type, chance) pairs, counted
            // 2-byte muzzle offsets, and a 4-byte hit box.
            for (i = 0; i < sprites.length; ++i) {
                sprites[i] = new SpriteRecord();
                sprites[i].renderMode = readBuf.readByte();
                sprites[i].imageId = readBuf.readByte();
                sprites[i].maxHealth = readBuf.readShort();
                sprites[i].hurtImageId = readBuf.readByte();
                sprites[i].deathEffect = readBuf.readByte();
                sprites[i].kind = readBuf.readByte();
                sprites[i].armor = readBuf.readByte();

                // Like actors, sprites store drops as interleaved (type, chance) pairs under one
                // count.
                sprites[i].dropTypes = new byte[readBuf.readByte()];
                sprites[i].dropChances = new byte[sprites[i].dropTypes.length];
                for (j = 0; j < sprites[i].dropTypes.length; ++j) {
                    sprites[i].dropTypes[j] = readBuf.readByte();
                    sprites[i].dropChances[j] = readBuf.readByte();
                }

                // Each offset entry is exactly two bytes, so a count of n consumes 2n bytes after
                // the count byte.
                sprites[i].spawnOffsets = new byte[readBuf.readByte()][];
                for (j = 0; j < sprites[i].spawnOffsets.length; ++j) {
                    sprites[i].spawnOffsets[j] = new byte[2];
                    for (int k = 0; k < sprites[i].spawnOffsets[j].length; ++k) {
                        sprites[i].spawnOffsets[j][k] = readBuf.readByte();
                    }
                }

                sprites[i].hitBox = new byte[4];
                for (j = 0; j < sprites[i].hitBox.length; ++j) {
                    sprites[i].hitBox[j] = readBuf.readByte();
                }
            }


            //*界面特效
            effects = new MapData[readBuf.readByte()];
            for (i = 0; i < effects.length; ++i) {
                effects[i] = new MapData();

                // Ignored bytes are still read so that every later field keeps its position in the
                // stream.
                readBuf.readByte();   //跳过未使用的字段
                effects[i].animId = readBuf.readByte();
                readBuf.readShort();  //跳过未使用的字段
                effects[i].power = readBuf.readByte();
                effects[i].armor = readBuf.readByte();
                effects[i].deathEffect = readBuf.readByte();
                effects[i].hurtImageId = readBuf.readByte();

                // The effect header before this count is 8 bytes: two skipped bytes around animId,
                // then five single bytes.
                effects[i].muzzleOffsets = new byte[readBuf.readByte()][];
                for (j = 0; j < effects[i].muzzleOffsets.length; ++j) {
                    effects[i].muzzleOffsets[j] = new byte[2];
                    for (int k = 0; k < effects[i].muzzleOffsets[j].length; ++k) {
                        effects[i].muzzleOffsets[j][k] = readBuf.readByte();
                    }
                }

                effects[i].hitBox = new byte[4];
                for (j = 0; j < effects[i].hitBox.length; ++j) {
                    effects[i].hitBox[j] = readBuf.readByte();
                }

                // The row data length comes from its own count byte, so it can differ from record
                // to record.
                effects[i].rowData = new byte[readBuf.readByte()];
                for (j = 0; j < effects[i].rowData.length; ++j) {
                    effects[i].rowData[j] = readBuf.readByte();
                }

                // This single unused byte sits between the row data and the weak-point box and
                // must be consumed to stay aligned.
                readBuf.readByte();   //跳过未使用的字段

                // The weak-point box holds four big-endian shorts, 8 bytes, unlike the byte-sized
                // hit box above.
                effects[i].weakPointBox = new short[4];
                for (j = 0; j < effects[i].weakPointBox.length; ++j) {
                    effects[i].weakPointBox[j] = readBuf.readShort();
                }
            }


            // This close is reached only when every section parsed; any bytes after the last
            // effect record are never read.
            readBuf.close();

        } catch (Exception e) {
            // A failure stops loading where it happened: earlier tables stay filled, later ones
            // keep their previous values, and the table being read may hold null entries past the
            // failing record.
            e.printStackTrace();
        }

    }



    /**
     * 释放掉加载的数据(界面特效除外)
     */
    public static void release() {
        // Readers of these tables get NullPointerException until a new DatabaseLoader is
        // constructed; effects stays loaded.
        positions = null;
        animations = null;
        items = null;
        actors = null;
        objects = null;
        spawns = null;
        sprites = null;
    }

}
