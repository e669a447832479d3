/*
 * Holds the game's persisted state in static fields and converts it to and from byte records
 * through GraphicsUtil.persistRecord. A save is keyed by its slot number as a string, the score
 * table by "rank" and the list of saves by "storetable". loadAll restores the list and the rank
 * table, and loadCurrent restores one slot into current. saveAll writes current, updates or adds
 * its list entry, and enters its score into the ranks. Each load reads fields in the same order
 * and width as the matching save writes them, so the two must change together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SaveManager {
    /**
     * Set by loadCurrent; every save method dereferences it, so it must be non-null before
     * saveAll.
     */
    public static SaveData current;
    public static RankTable rankTable;
    public static Vector<RecordEntry> records;
    /**
     * Incremented each time updateRecord adds an entry, and saved with the list. removeRecord
     * leaves it unchanged, so it can exceed records.size().
     */
    public static int recordCount;
    public static boolean soundOn;
    public static Settings settings;

    static {
        settings = new Settings();
        rankTable = new RankTable();
        records = new Vector<RecordEntry>();
        recordCount = 0;
    }

    /**
     * Draws left at the bottom-left corner and right at the bottom-right corner of the screen, both
     * anchored on their bottom edge.
     */
    public static void drawLabel(final Graphics graphics, final String left, final String right, final int color) {
        graphics.setColor(color);
        graphics.drawString(left, 0, ScreenConfig.screenHeight, 36);
        graphics.drawString(right, ScreenConfig.screenWidth, ScreenConfig.screenHeight, 40);
    }

    /**
     * Order matters: updateRecord copies maxLevel and the name from current, and saveRanks adds
     * current's score to the table before writing it. A null current throws a
     * NullPointerException, which is not caught here.
     */
    public static void saveAll() {
        saveCurrent();
        updateRecord();
        saveRanks();
    }

    /**
     * Copies the first 5 name letters of the current slot; nameChars must hold at least 5 entries or
     * this throws.
     */
    private static byte[] getNameChars() {
        final byte[] array = new byte[5];
        for (int i = 0; i < array.length; ++i) {
            array[i] = SaveManager.current.nameChars[i];
        }
        return array;
    }

    /**
     * When no record exists for the slot, current is not replaced and loadTaught runs on whatever
     * SaveData was there before. The name loop reads as many bytes as the new SaveData's nameChars
     * holds, so that length must match the one used when saving.
     */
    public static void loadCurrent(final int slot) {
        final byte[] persistRecord = GraphicsUtil.persistRecord(true, null, String.valueOf(slot));
        try {
            if (persistRecord != null) {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(persistRecord));
                SaveManager.current = new SaveData();
                SaveManager.current.slot = dataInputStream.readInt();
                SaveManager.current.maxLevel = dataInputStream.readByte();
                for (int i = 0; i < SaveManager.current.nameChars.length; ++i) {
                    SaveManager.current.nameChars[i] = dataInputStream.readByte();
                }
                SaveManager.current.score = dataInputStream.readInt();
                SaveManager.current.weaponLevel = dataInputStream.readByte();
                // Charges are stored as one signed byte, so values outside -128..127 do not survive a
                // save and load.
                SaveManager.current.charges = (short)dataInputStream.readByte();
                SaveManager.current.fireInterval = dataInputStream.readByte();
                SaveManager.current.unlocked = dataInputStream.readBoolean();
                dataInputStream.close();
            }
            SaveManager.current.loadTaught();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With no stored table, the in-memory RankTable keeps its initial values. Each entry is an int
     * score, one byte per name letter, then an int id.
     */
    private static void loadRanks() {
        final byte[] persistRecord = GraphicsUtil.persistRecord(true, null, "rank");
        try {
            if (persistRecord != null) {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(persistRecord));
                // the rank table holds 10 entries
                for (int i = 0; i < 10; ++i) {
                    SaveManager.rankTable.scores[i] = dataInputStream.readInt();
                    for (int j = 0; j < SaveManager.rankTable.nameChars[i].length; ++j) {
                        SaveManager.rankTable.nameChars[i][j] = dataInputStream.readByte();
                    }
                    SaveManager.rankTable.ids[i] = dataInputStream.readInt();
                }
                dataInputStream.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entries are appended to records without clearing it first, so the list should be empty when
     * this runs. The counter is stored before the entry count, matching saveRecords.
     */
    private static void loadRecords() {
        final byte[] persistRecord = GraphicsUtil.persistRecord(true, null, "storetable");
        try {
            if (persistRecord != null) {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(persistRecord));
                SaveManager.recordCount = dataInputStream.readInt();
                for (int count = dataInputStream.readInt(), i = 0; i < count; ++i) {
                    final RecordEntry recordEntry = new RecordEntry();
                    recordEntry.id = dataInputStream.readInt();
                    for (int j = 0; j < recordEntry.nameChars.length; ++j) {
                        recordEntry.nameChars[j] = dataInputStream.readByte();
                    }
                    recordEntry.maxLevel = dataInputStream.readByte();
                    SaveManager.records.addElement(recordEntry);
                }
                dataInputStream.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each entry is one byte wide on disk except slot and score, so maxLevel, weaponLevel, charges and
     * fireInterval must fit in a signed byte.
     */
    private static void saveCurrent() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(SaveManager.current.slot);
            dataOutputStream.writeByte(SaveManager.current.maxLevel);
            for (int i = 0; i < SaveManager.current.nameChars.length; ++i) {
                dataOutputStream.writeByte(SaveManager.current.nameChars[i]);
            }
            dataOutputStream.writeInt(SaveManager.current.score);
            dataOutputStream.writeByte(SaveManager.current.weaponLevel);
            dataOutputStream.writeByte(SaveManager.current.charges);
            dataOutputStream.writeByte(SaveManager.current.fireInterval);
            dataOutputStream.writeBoolean(SaveManager.current.unlocked);
            // The key is the slot number as a decimal string, the same one loadCurrent builds from
            // its argument.
            GraphicsUtil.persistRecord(false, byteArrayOutputStream.toByteArray(), String.valueOf(SaveManager.current.slot));
            dataOutputStream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Enters the current save's score into the table (RankTable.addScore), then writes the table.
     */
    public static void saveRanks() {
        SaveManager.rankTable.addScore();
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // the rank table holds 10 entries
            for (int i = 0; i < 10; ++i) {
                dataOutputStream.writeInt(SaveManager.rankTable.scores[i]);
                for (int j = 0; j < SaveManager.rankTable.nameChars[i].length; ++j) {
                    dataOutputStream.writeByte(SaveManager.rankTable.nameChars[i][j]);
                }
                dataOutputStream.writeInt(SaveManager.rankTable.ids[i]);
            }
            GraphicsUtil.persistRecord(false, byteArrayOutputStream.toByteArray(), "rank");
            dataOutputStream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Layout: counter, entry count, then per entry id, name letters and maxLevel; loadRecords reads
     * the same order.
     */
    public static void saveRecords() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(SaveManager.recordCount);
            dataOutputStream.writeInt(SaveManager.records.size());
            for (int i = 0; i < SaveManager.records.size(); ++i) {
                final RecordEntry recordEntry = SaveManager.records.elementAt(i);
                dataOutputStream.writeInt(recordEntry.id);
                for (int j = 0; j < recordEntry.nameChars.length; ++j) {
                    dataOutputStream.writeByte(recordEntry.nameChars[j]);
                }
                dataOutputStream.writeByte(recordEntry.maxLevel);
            }
            GraphicsUtil.persistRecord(false, byteArrayOutputStream.toByteArray(), "storetable");
            dataOutputStream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks for the entry whose id equals current.slot; a match only gets its maxLevel refreshed.
     * Example: with entries for slots 1 and 3 and current slot 2, a new entry with the first five
     * name letters is appended and recordCount goes up by one. Both paths write the list.
     */
    private static void updateRecord() {
        for (int i = 0; i < SaveManager.records.size(); ++i) {
            final RecordEntry recordEntry = SaveManager.records.elementAt(i);
            if (SaveManager.current.slot == recordEntry.id) {
                recordEntry.maxLevel = SaveManager.current.maxLevel;
                saveRecords();
                return;
            }
        }
        final RecordEntry recordEntry = new RecordEntry();
        recordEntry.id = SaveManager.current.slot;
        recordEntry.nameChars = getNameChars();
        recordEntry.maxLevel = SaveManager.current.maxLevel;
        SaveManager.records.addElement(recordEntry);
        ++SaveManager.recordCount;
        saveRecords();
    }

    public static void loadAll() {
        loadRecords();
        loadRanks();
    }

    /**
     * Calls persistRecord with null data for the save's key and for the "teached" key of the same
     * id, then drops the first list entry with that id. The loop stops after one removal because
     * the Vector changes under the enumeration. The stored list is not rewritten here.
     */
    public static void removeRecord(final int id) {
        GraphicsUtil.persistRecord(false, null, String.valueOf(id));
        GraphicsUtil.persistRecord(false, null, "teached" + id);
        final Enumeration<RecordEntry> elements = SaveManager.records.elements();
        while (elements.hasMoreElements()) {
            final RecordEntry recordEntry = elements.nextElement();
            if (recordEntry.id != id) {
                continue;
            }
            SaveManager.records.removeElement(recordEntry);
            break;
        }
    }
}
