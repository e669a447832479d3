/*
 * Keeps a ten-row high-score table in three parallel arrays, ids, nameChars and scores, ordered
 * from highest score down. Rows start with id -1, a name of -1 bytes and score 0. addScore merges
 * the current save's score, keyed by SaveManager.current.slot, either by raising that slot's row
 * or by inserting a new one.
 */
package unnamed;

public final class RankTable {

    public int[] ids = new int[10];
    public byte[][] nameChars;
    public int[] scores;

    public RankTable() {
        for (int i = 0; i < this.ids.length; ++i) {
            this.ids[i] = -1;
        }
        this.nameChars = new byte[10][];
        for (int i = 0; i < this.nameChars.length; ++i) {
            this.nameChars[i] = new byte[]{-1, -1, -1, -1, -1};
        }
        this.scores = new int[10];
    }

    /**
     * The row counts as empty when every name byte is -1.
     */
    public final boolean isEmpty(int row) {
        for (int i = 0; i < this.nameChars[row].length; ++i) {
            if (this.nameChars[row][i] == -1) {
                continue;
            }
            return false;
        }
        return true;
    }

    public final void addScore() {
        int index;
        // An existing row changes only on a higher score and then bubbles up. Given scores 90, 70,
        // 50, raising the row at index 2 to 80 swaps once to give 90, 80, 70 and stops below 90.
        // All three arrays swap together so each row stays whole.
        if ((index = this.findIndexById(SaveManager.current.slot)) >= 0) {
            if (SaveManager.current.score > this.scores[index]) {
                this.scores[index] = SaveManager.current.score;
                for (int i = index; i >= 0; --i) {
                    if (i - 1 < 0) {
                        continue;
                    }
                    if (this.scores[i] > this.scores[i - 1]) {
                        int tempScore = this.scores[i - 1];
                        byte[] tempChars = this.nameChars[i - 1];
                        int tempId = this.ids[i - 1];
                        this.scores[i - 1] = this.scores[i];
                        this.nameChars[i - 1] = this.nameChars[i];
                        this.ids[i - 1] = this.ids[i];
                        this.scores[i] = tempScore;
                        this.nameChars[i] = tempChars;
                        this.ids[i] = tempId;
                    }
                }
            }
        } else if (SaveManager.current.score > 0) {
            for (int i = 0; i < 10; ++i) {
                if (SaveManager.current.score > this.scores[i]) {
                    for (int j = 9; j > i; --j) {
                        this.ids[j] = this.ids[j - 1];
                        this.nameChars[j] = this.nameChars[j - 1];
                        this.scores[j] = this.scores[j - 1];
                    }
                    this.scores[i] = SaveManager.current.score;
                    this.ids[i] = SaveManager.current.slot;
                    // The row keeps the same array as SaveManager.current.nameChars; no copy is made.
                    this.nameChars[i] = SaveManager.current.nameChars;
                    return;
                }
            }
        }
    }

    /**
     * Returns the first row holding the id, or -1 if there is none.
     */
    private int findIndexById(int id) {
        for (int i = 0; i < 10; ++i) {
            if (id == this.ids[i]) {
                return i;
            }
        }
        return -1;
    }
}
