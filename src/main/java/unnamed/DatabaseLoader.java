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
        // Ten fixed spawn points 20 px apart along x, starting at 20, all at y = -50 above the top
        // edge: point 0 is (20,-50), point 9 is (200,-50).
        positions = new short[10][2];

        for (i = 0; i < positions.length; ++i) {
            positions[i][0] = (short) (20 + 20 * i);
            positions[i][1] = -50;
        }

        //开始加载数据
        try {
            // The resource is read through the class of a plain Object, so fileName is resolved as
            // an absolute resource path; a missing file gives a null stream and the constructor
            // below throws into the catch.
            Object obj = new Object();
            Class cls = obj.getClass();

            DataInputStream readBuf = new DataInputStream(cls
                    .getResourceAsStream(fileName));


            // Every count in this file is one signed byte, so a count of 128 or more reads as
            // negative and the array allocation throws NegativeArraySizeException.
            int j;

            //*动画
            animations = new AnimationData[readBuf.readByte()];
            // Sections are read strictly in this order: animations, items, bullets, spawns,
            // actors, sprites, effects. Adding, removing or resizing any field shifts every later
            // section.
            for (i = 0; i < animations.length; ++i) {
                animations[i] = new AnimationData();
                animations[i].kind = readBuf.readByte();
                animations[i].resourceId = readBuf.readByte();
                animations[i].width = readBuf.readByte();
                animations[i].height = readBuf.readByte();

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

                // Sprite ids are big-endian shorts, two bytes each, counted by one byte.
                animations[i].spriteIds = new short[readBuf.readByte()];
                for (j = 0; j < animations[i].spriteIds.length; ++j) {
                    animations[i].spriteIds[j] = readBuf.readShort();
                }
            }


            //*物品
            items = new LevelData[readBuf.readByte()];
            // Each item record is a fixed 7 bytes: five bytes followed by a two-byte score.
            for (i = 0; i < items.length; ++i) {
                items[i] = new LevelData();
                items[i].kind = readBuf.readByte();
                items[i].width = readBuf.readByte();
                items[i].height = readBuf.readByte();
                items[i].offsetX = readBuf.readByte();
                items[i].offsetY = readBuf.readByte();
                items[i].score = readBuf.readShort();
            }

            //子弹
            objects = new ByteFrame[readBuf.readByte()];
            // Each bullet record is a fixed 9 bytes: five bytes plus four params, which StageActor
            // scales into its offsets.
            for (i = 0; i < objects.length; ++i) {
                objects[i] = new ByteFrame();
                objects[i].type = readBuf.readByte();
                objects[i].spriteIndex = readBuf.readByte();
                objects[i].offsetX = readBuf.readByte();
                objects[i].speed = readBuf.readByte();
                objects[i].lifetime = readBuf.readByte();

                objects[i].params = new byte[4];
                for (j = 0; j < objects[i].params.length; ++j) {
                    objects[i].params[j] = readBuf.readByte();
                }
            }

            //*敌人出生点
            spawns = new Stats[readBuf.readByte()];
            // Each spawn record is a fixed 7 bytes, with points stored as a short.
            for (i = 0; i < spawns.length; ++i) {
                spawns[i] = new Stats();
                spawns[i].kind = readBuf.readByte();
                spawns[i].points = readBuf.readShort();
                spawns[i].lives = readBuf.readByte();
                spawns[i].health = readBuf.readByte();
                spawns[i].speed = readBuf.readByte();
                spawns[i].power = readBuf.readByte();
            }


            //*可生成的精灵角色
            actors = new ActorData[readBuf.readByte()];
            // Actor records are variable length: 10 header bytes, then tile pairs, then per-layer
            // blocks, then a 7-byte trailer.
            for (i = 0; i < actors.length; ++i) {
                actors[i] = new ActorData();
                actors[i].layerCount = readBuf.readByte();
                actors[i].tileSize = readBuf.readByte();
                actors[i].width = readBuf.readByte();
                actors[i].height = readBuf.readByte();
                actors[i].mapType = readBuf.readByte();
                actors[i].tileCount = readBuf.readShort();
                actors[i].flags = readBuf.readByte();
                actors[i].tileSet = readBuf.readByte();
                actors[i].cellSize = readBuf.readByte();

                actors[i].tileIds = new byte[readBuf.readByte()];
                actors[i].tileFlags = new byte[actors[i].tileIds.length];
                for (j = 0; j < actors[i].tileIds.length; ++j) {
                    actors[i].tileIds[j] = readBuf.readByte();
                    actors[i].tileFlags[j] = readBuf.readByte();
                }

                // The five per-layer arrays are all sized by this single count, so layer j is the
                // same index in each.
                actors[i].layerTiles = new byte[readBuf.readByte()][];
                actors[i].spawnMap = new byte[actors[i].layerTiles.length][];
                actors[i].collisionMap = new byte[actors[i].layerTiles.length][];
                actors[i].animFrames = new byte[actors[i].layerTiles.length];
                actors[i].tileOffsets = new short[actors[i].layerTiles.length];

                // Per layer: two fixed bytes, a counted list of (spawn, collision) byte pairs, one
                // frame byte and one short offset.
                for (j = 0; j < actors[i].layerTiles.length; ++j) {
                    actors[i].layerTiles[j] = new byte[2];
                    for (int k = 0; k < actors[i].layerTiles[j].length; ++k) {
                        actors[i].layerTiles[j][k] = readBuf.readByte();
                    }

                    actors[i].spawnMap[j] = new byte[readBuf.readByte()];
                    actors[i].collisionMap[j] = new byte[actors[i].spawnMap[j].length];
                    for (int k = 0; k < actors[i].spawnMap[j].length; ++k) {
                        actors[i].spawnMap[j][k] = readBuf.readByte();
                        actors[i].collisionMap[j][k] = readBuf.readByte();
                    }

                    actors[i].animFrames[j] = readBuf.readByte();
                    actors[i].tileOffsets[j] = readBuf.readShort();
                }

                actors[i].exitCount = readBuf.readShort();

                actors[i].triggers = new byte[4];
                for (j = 0; j < actors[i].triggers.length; ++j) {
                    actors[i].triggers[j] = readBuf.readByte();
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
                sprites[i].type = readBuf.readByte();
                sprites[i].spriteId = readBuf.readByte();
                sprites[i].maxHealth = readBuf.readShort();
                sprites[i].imageId = readBuf.readByte();
                sprites[i].deathState = readBuf.readByte();
                sprites[i].kind = readBuf.readByte();
                sprites[i].armor = readBuf.readByte();

                sprites[i].moveSteps = new byte[readBuf.readByte()];
                sprites[i].attackSteps = new byte[sprites[i].moveSteps.length];
                for (j = 0; j < sprites[i].moveSteps.length; ++j) {
                    sprites[i].moveSteps[j] = readBuf.readByte();
                    sprites[i].attackSteps[j] = readBuf.readByte();
                }

                sprites[i].spawnOffsets = new byte[readBuf.readByte()][];
                for (j = 0; j < sprites[i].spawnOffsets.length; ++j) {
                    sprites[i].spawnOffsets[j] = new byte[2];
                    for (int k = 0; k < sprites[i].spawnOffsets[j].length; ++k) {
                        sprites[i].spawnOffsets[j][k] = readBuf.readByte();
                    }
                }

                sprites[i].sizesW = new byte[4];
                for (j = 0; j < sprites[i].sizesW.length; ++j) {
                    sprites[i].sizesW[j] = readBuf.readByte();
                }
            }


            //*界面特效
            effects = new MapData[readBuf.readByte()];
            for (i = 0; i < effects.length; ++i) {
                effects[i] = new MapData();

                // Bytes that are skipped must still be read so the stream stays aligned with the
                // record layout.
                readBuf.readByte();   //跳过未使用的字段
                effects[i].animId = readBuf.readByte();
                readBuf.readShort();  //跳过未使用的字段
                effects[i].width = readBuf.readByte();
                effects[i].height = readBuf.readByte();
                effects[i].imageSet = readBuf.readByte();
                effects[i].altImage = readBuf.readByte();

                effects[i].muzzleOffsets = new byte[readBuf.readByte()][];
                for (j = 0; j < effects[i].muzzleOffsets.length; ++j) {
                    effects[i].muzzleOffsets[j] = new byte[2];
                    for (int k = 0; k < effects[i].muzzleOffsets[j].length; ++k) {
                        effects[i].muzzleOffsets[j][k] = readBuf.readByte();
                    }
                }

                effects[i].hitBoxSize = new byte[4];
                for (j = 0; j < effects[i].hitBoxSize.length; ++j) {
                    effects[i].hitBoxSize[j] = readBuf.readByte();
                }

                // rowData is counted by one byte; then a skipped byte and four shorts end each
                // effect record.
                effects[i].rowData = new byte[readBuf.readByte()];
                for (j = 0; j < effects[i].rowData.length; ++j) {
                    effects[i].rowData[j] = readBuf.readByte();
                }

                readBuf.readByte();   //跳过未使用的字段

                effects[i].hitBoxOffset = new short[4];
                for (j = 0; j < effects[i].hitBoxOffset.length; ++j) {
                    effects[i].hitBoxOffset[j] = readBuf.readShort();
                }
            }


            // The stream is closed only on success; an exception leaves it open and keeps any
            // arrays already filled, while later sections stay as they were before.
            readBuf.close();

        } catch (Exception e) {
            // Errors are only printed, so callers must expect null or partly loaded static arrays
            // after a bad file.
            e.printStackTrace();
        }

    }



    /**
     * 释放掉加载的数据(界面特效除外)
     */
    public static void release() {
        // effects is not cleared here, so it survives this call; the other arrays become null and
        // must be loaded again before any StageActor is built.
        positions = null;
        animations = null;
        items = null;
        actors = null;
        objects = null;
        spawns = null;
        sprites = null;
    }

}
