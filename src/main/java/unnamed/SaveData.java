/*
 * Holds one save slot: score, name, stage progress, health and charges. It also holds four flag
 * tables sized from StoryText.helpTexts and three EffectLayer tables. saveTaught writes the flags
 * row by row, one boolean each, through GraphicsUtil.persistRecord under a name ending in the slot
 * number. loadTaught reads them back in the same order, so the table sizes must match between the
 * two.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData {
    public int score;
    public byte[] nameChars;
    public byte maxLevel;
    public boolean unlocked;
    public boolean[][] taught;
    public short charges;
    public byte weaponLevel;
    public byte fireInterval;
    public short hp;
    public short homeHp;
    public byte stage;
    public int slot;

    public SaveData() {
        // All -1 is the empty marker that isEmpty tests for.
        this.nameChars = new byte[]{-1, -1, -1, -1, -1};
        this.taught = new boolean[][]{new boolean[StoryText.helpTexts.length],
                new boolean[EffectLayer.rectTable.length],
                new boolean[EffectLayer.shortTable.length],
                new boolean[EffectLayer.intTable.length]};
        // The slot number is taken from SaveManager.recordCount at construction and names the flag
        // record.
        this.slot = SaveManager.recordCount;
        this.resetDefaults();
    }

    public final void advanceStage() {
        ++this.stage;
        // Stage stops at 3: advancing from 3 keeps it at 3 and sets unlocked. maxLevel tracks the
        // highest stage reached.
        if (this.stage >= 4) {
            this.stage = 3;
            this.unlocked = true;
        }
        if (this.stage < 4) {
            if (this.stage > this.maxLevel) {
                this.maxLevel = this.stage;
            }
        }
    }

    public final boolean isEmpty() {
        for (int i = 0; i < this.nameChars.length; i++) {
            if (this.nameChars[i] != -1) {
                return false;
            }
        }
        return true;
    }

    public final void loadTaught() {
        byte[] b = GraphicsUtil.persistRecord(true, null, "teached" + this.slot);

        try {
            // With no stored record, the flags keep their current values.
            if (b != null) {
                // 将获取到的byte数组手动转成boolean数组
                ByteArrayInputStream byteArray = new ByteArrayInputStream(b);
                DataInputStream ois = new DataInputStream(byteArray);

                // 读取boolean数组 可直接使用readBoolean但是读取次数得与写入的次数相同
                for (int i = 0; i < this.taught.length; i++) {
                    for (int j = 0; j < this.taught[i].length; j++) {
                        this.taught[i][j] = ois.readBoolean();
                    }
                }
                ois.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void resetDefaults() {
        this.score = 0;

        this.hp = 100;
        this.homeHp = 100;

        this.charges = 3;
    }

    public final void resetHp() {
        this.hp = 100;
        this.homeHp = 100;
    }

    public final void saveTaught() {
        try {
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            DataOutputStream oos = new DataOutputStream(byteArray);
            // 将boolean值写入byte数组
            for (int i = 0; i < this.taught.length; i++) {
                for (int j = 0; j < this.taught[i].length; j++) {
                    oos.writeBoolean(this.taught[i][j]);
                }
            }
            // 写入到本地
            GraphicsUtil.persistRecord(false, byteArray.toByteArray(), "teached" + this.slot);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }// end saveTaught()

    public final boolean isTaught(byte type, short key) {
        // While the current scene is an EffectLayer, every entry counts as set and the table is
        // not read.
        if (SceneManager.scene instanceof EffectLayer) {
            return true;
        }
        return this.taught[type][key];
    }
}
