/*
 * Runs the front-end menu as one scene driven by the byte field state: paint and update both
 * dispatch on it, and every change of state goes through setState, which resets that state's
 * fields and clears key state. The scene starts in state -1, where loadAssets builds its images
 * and sprite sheets one stage per update and then moves to the title. From the title, menuIndex
 * leads to name entry, the save list, the leaderboard, options, help, about or the exit screens.
 * The save list nests a second byte, subState, for the list itself and its load/delete/back box.
 * Both ways of leaving for another scene call exitScreen before SceneManager.setScene.
 */
package unnamed;

import selvatro.game.ClientMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Scene {

    public final void paint(Graphics g) {
        // Clears the whole screen to black before any state draws, so nothing from the previous
        // frame survives where a state leaves pixels untouched.
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        
        // States 8 and 9 are overlays: their draw methods repaint the name-entry or title screen
        // first and then the message box that setState filled in.
        switch (state) {
            case -1:
                drawLoading(g);
                return;
            case 0:
                drawTitle(g);
                return;
            case 1:
                drawSubState(g);
                return;
            case 2:
                drawOptions(g);
                return;
            case 3:
                drawHelp(g);
                return;
            case 4:
                drawAbout(g);
                return;
            case 5:
                drawExitDialog(g);
                return;
            case 6:
                drawNameEntry(g);
                return;
            case 7:
                drawBoardList(g);
                return;
            case 8:
                drawNameError(g);
                return;
            case 9:
                drawNoRecords(g);
                return;
            case 10:
                drawOkBack(g);
                return;
            case 11:
                drawExitPrompt(g);
                return;
        }
    }

    /**
     * Pairs with paint: state 5 is the exit dialog, whose confirm leads to state 11, the final
     * exit prompt with its yes/no labels.
     * Renumbering one switch means renumbering the other.
     */
    public final void update() {
        switch (state) {
            case -1:
                loadAssets();
                return;
            case 0:
                updateTitle();
                return;
            case 1:
                updateSubState();
                return;
            case 2:
                updateOptions();
                return;
            case 3:
                updateHelp();
                return;
            case 4:
                updateAbout();
                return;
            case 5:
                updateExitDialog();
                return;
            case 6:
                updateNameEntry();
                return;
            case 7:
                updateBoardList();
                return;
            case 8:
                updateNameError();
                return;
            case 9:
                updateNoRecords();
                return;
            case 10:
                updateOkBack();
                return;
            case 11:
                updateExitPrompt();
                return;
        }
    }

    /**
     * Every transition goes through here: the new state is stored first, then only the fields that
     * state relies on are reset, so re-entering a screen always starts it from its top or first
     * item.
     */
    private void setState(byte state) {
        this.state = state;
        switch (state) {
            case 1:
                // The save list opens at its top; setSubState(0) then lowers saveRows to the
                // record count so the list loop never reads past the last record.
                saveScroll = 0;
                saveCursor = 0;
                setSubState((byte) 0);
                break;
            case 2:
                optionIndex = 0;
                break;
            case 3:
                helpText.resetScroll();
                break;
            case 4:
                aboutText.resetScroll();
                break;
            case 6:
                // Entering state 6 always starts from a fresh SaveData, including the return from
                // the empty-name message (state 8), so the name is typed again from slot 0.
                SaveManager.current = new SaveData();
                namePos = 0;
                letterIndex = 0;
                syncCursorPos();
                break;
            case 7:
                rankScroll = 0;
                rankCursor = 0;
                break;
            case 8:
                // States 8 and 9 set their message text once here; their paint and update methods
                // only show and dismiss it.
                messageBox.show("名称为空！\n请重新输入", ScreenConfig.hudWidth);
                break;
            case 9:
                messageBox.show("当前没有记录！\n请重新开始游戏。", ScreenConfig.hudWidth);
                break;
            default:
                break;
        }
        
        // Runs after the resets for every target state; update methods often test another key
        // right after calling setState, as updateExitDialog does after moving to state 11, so key
        // state from the old screen is cleared before the new one reads it.
        KeyState.clearKeys();
    }

    /**
     * Deletes the record at absolute index saveScroll + saveCursor and writes the list back with
     * saveRecords on every path, including when it becomes empty. Returns false only when no
     * records remain, which updateSaveActions turns into state 9. Otherwise it rebuilds scroll and
     * cursor from zero by repeating moveDown, so the view obeys the same limits as normal
     * scrolling; the caller then re-clamps saveRows through setSubState(0).
     */
    private boolean deleteSelectedSave() {
        RecordEntry record = SaveManager.records.elementAt(saveScroll + saveCursor);
        SaveManager.removeRecord(record.id);
        boolean result = false;
        if (SaveManager.records.size() <= 0) {
            result = false;
        } else if ((saveScroll + saveCursor) >= (SaveManager.records.size() - 2)) {
            // Reached when the deleted index is among the last two of the shortened list; the
            // selection moves to the new last record. Example: 5 records, index 4 deleted, size 4,
            // 4 >= 2, so three moveDown calls leave cursor 3 and scroll 0.
            saveScroll = 0;
            saveCursor = 0;
            for (int moveCount = 0; moveCount < SaveManager.records.size() - 1; moveCount++) {
                moveDown();
            }
            result = true;
        } else {
            // The same index is selected again, and it now holds the record that followed the
            // deleted one. Example: 10 records, 7 rows, scroll 2 and cursor 1 delete index 3; size
            // becomes 9 and three moveDown calls give cursor 3, scroll 0.
            int targetIndex = saveScroll + saveCursor;
            saveScroll = 0;
            saveCursor = 0;
            for (int moveCount = 0; moveCount < targetIndex; moveCount++) {
                moveDown();
            }
            result = true;
        }
        SaveManager.saveRecords();
        return result;
    }

    /**
     * Moves the cursor through the visible rows first and scrolls only once it sits on the last
     * row; scroll stops at size - saveRows so the last row shows the last record. Example: 10
     * records and 7 rows cap scroll at 3, so the highest reachable index is 3 + 6 = 9.
     */
    private void moveDown() {
        saveCursor++;
        if (saveCursor >= saveRows) {
            saveCursor = saveRows - 1;
            saveScroll++;
            if (saveScroll > SaveManager.records.size() - saveRows) {
                saveScroll = SaveManager.records.size() - saveRows;
            }
        }
    }

    /**
     * Shares its layout with drawHelp: background, panel, a title frame (4 here, 3 for help), the
     * scrolling text inset 79 px left and 77 px up from the centre, the scroll arrows and the back
     * label at bottom right.
     */
    private void drawAbout(Graphics g) {
        g.drawImage(menuBackgrounds[0], ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        drawPanel(g);
        titleSprite.drawFrame(4, g, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 89, 0, 33);
        aboutText.paint(g, (ScreenConfig.screenWidth >> 1) - 79, (ScreenConfig.screenHeight >> 1) - 77);
        drawScrollArrows(g);
        menuSprite.drawFrame(1, g, (ScreenConfig.screenWidth >> 1) + 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 40);
    }

    private void drawExitPrompt(Graphics g) {
        g.drawImage(logoImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        
        g.setColor(0xFFFFFF);
        // Three exitConfirmTexts lines sit one font height apart around the vertical centre;
        // anchor 17 is HCENTER|TOP, so each string's top edge lies on its y.
        g.drawString(StoryText.exitConfirmTexts[0], ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - ScreenConfig.defaultFont.getHeight(), 17);
        g.drawString(StoryText.exitConfirmTexts[1], ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1), 17);
        g.drawString(StoryText.exitConfirmTexts[2], ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + ScreenConfig.defaultFont.getHeight(), 17);
        SaveManager.drawLabel(g, "是", "否", 0xFFFFFF);
    }

    private void drawSubState(Graphics g) {
        switch (subState) {
            case 0:
                drawSaveList(g);
                return;
            case 1:
                drawSaveActions(g);
                return;
        }
    }

    private void drawExitDialog(Graphics g) {
        g.drawImage(backdrop, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        drawMenuFrame(g);
        // (ScreenConfig.screenWidth - 150 >> 1) parses as (width - 150) >> 1 because subtraction
        // binds tighter than shift, which centres a 150 px box; on a 240 px wide screen x is 45.
        // The y centres a 115 px height and then adds 20.
        exitDialog.paint(g, (ScreenConfig.screenWidth - 150 >> 1), (ScreenConfig.screenHeight - 115 >> 1) + 10 + 10);
    }

    private void drawHelp(Graphics g) {
        g.drawImage(menuBackgrounds[0], ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        drawPanel(g);
        titleSprite.drawFrame(3, g, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 89, 0, 33);
        helpText.paint(g, (ScreenConfig.screenWidth >> 1) - 79, (ScreenConfig.screenHeight >> 1) - 77);
        drawScrollArrows(g);
        menuSprite.drawFrame(1, g, (ScreenConfig.screenWidth >> 1) + 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 40);
    }

    private void drawTitle(Graphics g) {
        g.setColor(0xFFFFFF);
        g.drawImage(menuBackgrounds[0], ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);

        // The second background is centred at a quarter of the screen height; the bar and the
        // button frame for menuIndex sit bottomMargin above the bottom edge.
        g.drawImage(menuBackgrounds[1], ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 2, 3);
        g.drawImage(bottomImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight - ScreenConfig.bottomMargin, 3);
        menuButtons.drawFrame(menuIndex, g, (ScreenConfig.screenWidth >> 1), ScreenConfig.screenHeight - ScreenConfig.bottomMargin, 0, 3);

        // arrows on both sides of the current item, nudged by the animation phase
        arrowButtons.drawFrame(0, g, (((ScreenConfig.screenWidth - menuButtons.frameWidth) >> 1) - arrowButtons.frameWidth - arrowOffsets[arrowPhase]), ScreenConfig.screenHeight - ScreenConfig.bottomMargin, 0, 3);
        // Mirrors the left arrow: the left one subtracts arrowOffsets[arrowPhase] and this one
        // adds it, so an offset of 1 moves both arrows one pixel outward and -1 moves both inward.
        arrowButtons.drawFrame(1, g, (((ScreenConfig.screenWidth + menuButtons.frameWidth) >> 1) + arrowButtons.frameWidth + arrowOffsets[arrowPhase]), ScreenConfig.screenHeight - ScreenConfig.bottomMargin, 0, 3);
    }

    /**
     * Uses the same three-line layout as drawExitPrompt with the exitPrompts text; its soft labels
     * are confirm and back, the two keys updateOkBack handles.
     */
    private void drawOkBack(Graphics g) {
        g.drawImage(logoImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        g.setColor(0xFFFFFF);
        g.drawString(StoryText.exitPrompts[0], ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - ScreenConfig.defaultFont.getHeight(), 17);
        g.drawString(StoryText.exitPrompts[1], ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1), 17);
        g.drawString(StoryText.exitPrompts[2], ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + ScreenConfig.defaultFont.getHeight(), 17);
        SaveManager.drawLabel(g, "确定","返回", 0xFFFFFF);
    }

    /**
     * Name slots lie 35 px apart from 70 px left of centre. A filled slot shows its letter, raised
     * by the slot image height; an empty slot before namePos shows the blank slot image; empty
     * slots from namePos on are left out, so only typed positions and the marker appear.
     */
    private void drawNameEntry(Graphics g) {
        drawKeyboard(g);
        
        for (int i = 0; i < SaveManager.current.nameChars.length; i++) {
            if (SaveManager.current.nameChars[i] == -1) {
                if (i < namePos) {
                    g.drawImage(slotImage, (ScreenConfig.screenWidth >> 1) - 70 + i * 35, (ScreenConfig.screenHeight >> 1) - 56, 33);
                }
            } else {
                letterSprite.drawFrame(SaveManager.current.nameChars[i], g, (ScreenConfig.screenWidth >> 1) - 70 + i * 35, (ScreenConfig.screenHeight >> 1) - 56 - slotImage.getHeight(), 0, 33);
            }
        }

        // blinking marker at the current input position
        if (tick % 4 < 3) {
            // tick counts 0 to 119 in updateNameEntry, so tick % 4 < 3 shows the marker on three
            // updates out of every four.
            g.drawImage(slotImage, (ScreenConfig.screenWidth >> 1) - 70 + namePos * 35, (ScreenConfig.screenHeight >> 1) - 56, 33);
        }

        cursor.drawFrame(g);
        menuSprite.drawFrame(0, g, (ScreenConfig.screenWidth >> 1) - 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 36);
        menuSprite.drawFrame(1, g, (ScreenConfig.screenWidth >> 1) + 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 40);
    }

    /**
     * Lays out the 26 letters on a 7-column grid, 24 px across and 30 px down, letter i at column
     * i % 7 and row i / 7, the same formula syncCursorPos uses. The delete key is drawn 120 px
     * across and 90 px down, column 5 of row 3, which is the cell of index 3 * 7 + 5 = 26 that
     * applyLetter treats as delete.
     */
    private void drawKeyboard(Graphics g) {
        g.drawImage(backdrop, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        g.drawImage(backdropOverlay, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);

        GraphicsUtil.drawNinePatch(panelImage, g, (ScreenConfig.screenWidth - 176 >> 1), (ScreenConfig.screenHeight >> 1) - 83, 176, 34, 10, 10);
        GraphicsUtil.drawNinePatch(panelImage, g, (ScreenConfig.screenWidth - 176 >> 1), (ScreenConfig.screenHeight >> 1) - 34, 176, 134, 10, 10);

        for (int i = 0; i < 26; i++) {
            letterSprite.drawFrame(i, g, (ScreenConfig.screenWidth >> 1) - 71 + (i % 7) * 24, (ScreenConfig.screenHeight >> 1) - 12 + (i / 7) * 30, 0, 3);
        }

        g.drawImage(deleteKeyImage, (ScreenConfig.screenWidth >> 1) - 71 + 120, (ScreenConfig.screenHeight >> 1) - 12 + 90, 3);
        g.drawImage(nameTitleImage, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 89, 33);
    }

    /**
     * Repaints the whole name-entry screen under the message box, so the keyboard and the typed
     * name stay visible behind it.
     */
    private void drawNameError(Graphics g) {
        drawNameEntry(g);
        messageBox.paint(g, (byte) 1);
    }

    private void drawNoRecords(Graphics g) {
        drawTitle(g);
        messageBox.paint(g, (byte) 1);
    }

    private void drawBoardList(Graphics g) {
        drawPanel(g);
        titleSprite.drawFrame(1, g, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 89, 0, 33);
        headerSprite.drawFrame(3, g, (ScreenConfig.screenWidth >> 1) - 83, (ScreenConfig.screenHeight >> 1) - 60, 0, 36);
        headerSprite.drawFrame(0, g, (ScreenConfig.screenWidth >> 1) - 40, (ScreenConfig.screenHeight >> 1) - 60, 0, 36);
        headerSprite.drawFrame(2, g, (ScreenConfig.screenWidth >> 1) + 33, (ScreenConfig.screenHeight >> 1) - 60, 0, 36);
        // rankCursor is the row within the view, not the table index; + 1 skips the header line,
        // and with anchor 33 (HCENTER|BOTTOM) the bar's bottom edge sits 2 px below the row's
        // bottom.
        g.drawImage(rowHighlight, (ScreenConfig.screenWidth >> 1), (ScreenConfig.screenHeight >> 1) - 60 + (rankCursor + 1) * 20 + 2, 33);

        // Rows that isEmpty marks are drawn as blank slots instead of letters.
        for (int i = rankScroll; i < rankRows + rankScroll; i++) {
            // Ranks count from 1, so table index 0 shows as 1; the number is placed half a header
            // frame width to the right of the first column.
            GraphicsUtil.drawNumber(g, digitFont, (i + 1), (ScreenConfig.screenWidth >> 1) - 83 + (headerSprite.frameWidth / 2), (ScreenConfig.screenHeight >> 1) - 60 + ((i - rankScroll + 1) * 20), 33);
            if (SaveManager.rankTable.isEmpty(i)) {
                for (int j = 0; j < SaveManager.rankTable.nameChars[i].length; j++) {
                    g.drawImage(slotImage, (ScreenConfig.screenWidth >> 1) - 40 + j * slotImage.getWidth(), (ScreenConfig.screenHeight >> 1) - 60 + ((i - rankScroll + 1) * 20), 36);
                }
            } else {
                for (int j = 0; j < SaveManager.rankTable.nameChars[i].length; j++) {
                    if (SaveManager.rankTable.nameChars[i][j] != -1) {
                        letterSprite.drawFrame(SaveManager.rankTable.nameChars[i][j], g, (ScreenConfig.screenWidth >> 1) - 40 + j * slotImage.getWidth(), (ScreenConfig.screenHeight >> 1) - 60 + ((i - rankScroll + 1) * 20), 0, 36);
                    }
                }
            }
            GraphicsUtil.drawNumber(g, digitFont, SaveManager.rankTable.scores[i], (ScreenConfig.screenWidth >> 1) + 33 + (headerSprite.frameWidth / 2), (ScreenConfig.screenHeight >> 1) - 60 + ((i - rankScroll + 1) * 20), 33);
        }

        drawScrollArrows(g);
        menuSprite.drawFrame(1, g, (ScreenConfig.screenWidth >> 1) + 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 40);
    }

    /**
     * Overlays the action box on the save list: a 130 by 110 panel in the centre, one row per
     * frame of optionSelectedSprite (three, from loadAssets) at 25 px steps from 25 px above the
     * centre, then the selected frame over row dialogChoice. updateSaveActions reads row 0 as
     * load, 1 as delete and 2 as back.
     */
    private void drawSaveActions(Graphics g) {
        drawSaveList(g);

        GraphicsUtil.drawNinePatch(panelImage, g, (ScreenConfig.screenWidth - 130 >> 1), (ScreenConfig.screenHeight - 110 >> 1), 130, 110, 10, 10);

        for (int i = 0; i < optionSelectedSprite.frameCount(); i++) {
            optionSprite.drawFrame(i, g, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 25 + i * 25, 0, 3);
        }

        optionSelectedSprite.drawFrame(dialogChoice, g, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 25 + dialogChoice * 25, 0, 3);
    }

    /**
     * The row loop reads records saveScroll to saveScroll + saveRows - 1, so it needs saveRows no
     * larger than the record count and the scroll within range, which setSubState(0) and moveDown
     * keep. Each row shows the name letters and maxLevel + 1, so a stored 0 shows as 1.
     */
    private void drawSaveList(Graphics g) {
        drawPanel(g);

        titleSprite.drawFrame(0, g, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 89, 0, 33);
        headerSprite.drawFrame(0, g, (ScreenConfig.screenWidth >> 1) - 70, (ScreenConfig.screenHeight >> 1) - 60, 0, 36);
        headerSprite.drawFrame(1, g, (ScreenConfig.screenWidth >> 1) + 25, (ScreenConfig.screenHeight >> 1) - 60, 0, 36);
        g.drawImage(rowHighlight, (ScreenConfig.screenWidth >> 1), (ScreenConfig.screenHeight >> 1) - 60 + ((saveCursor + 1) * 20) + 2, 33);

        for (int i = saveScroll; i < saveRows + saveScroll; i++) {
            RecordEntry record = SaveManager.records.elementAt(i);
            for (int j = 0; j < record.nameChars.length; j++) {
                if (record.nameChars[j] != -1) {
                    letterSprite.drawFrame(record.nameChars[j], g, (ScreenConfig.screenWidth >> 1) - 70 + j * slotImage.getWidth(), (ScreenConfig.screenHeight >> 1) - 60 + ((i - saveScroll + 1) * 20), 0, 36);
                }
            }
            GraphicsUtil.drawNumber(g, digitFont, record.maxLevel + 1, (ScreenConfig.screenWidth >> 1) + 25 + (headerSprite.frameWidth / 2), (ScreenConfig.screenHeight >> 1) - 60 + ((i - saveScroll + 1) * 20), 33);
        }

        drawScrollArrows(g);
        menuSprite.drawFrame(0, g, (ScreenConfig.screenWidth >> 1) - 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 36);
        menuSprite.drawFrame(1, g, (ScreenConfig.screenWidth >> 1) + 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 40);
    }

    /**
     * optionIndex picks the highlighted row: 0 the sound row, 1 the volume row. When sound is on
     * the switch draws frame 0 at 24 px left of centre, and when off frame 1 at 8 px right of
     * centre.
     */
    private void drawOptions(Graphics g) {
        drawPanel(g);

        titleSprite.drawFrame(2, g, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 89, 0, 33);
        g.drawImage(optionsPanel, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);

        if (optionIndex == 0) {
            optionHighlight.drawFrame(0, g, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 56, 0, 17);
        } else {
            optionHighlight.drawFrame(1, g, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 6, 0, 17);
        }

        if (SaveManager.soundOn) {
            soundSwitch.drawFrame(0, g, (ScreenConfig.screenWidth >> 1) - 24, (ScreenConfig.screenHeight >> 1) - 23, 0, 20);
        } else {
            soundSwitch.drawFrame(1, g, (ScreenConfig.screenWidth >> 1) + 8, (ScreenConfig.screenHeight >> 1) - 23, 0, 20);
        }

        // one bar segment per 10 volume steps
        for (int i = 0; i < SaveManager.settings.volume / 10; i++) {
            // Example: volume 70 draws 7 segments, 8 px apart from 40 px left of centre; a
            // remainder under 10 adds no segment.
            g.drawImage(volumeBar, (ScreenConfig.screenWidth >> 1) - 40 + i * 8, (ScreenConfig.screenHeight >> 1) + 42, 20);
        }

        menuSprite.drawFrame(1, g, (ScreenConfig.screenWidth >> 1) + 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 40);
    }

    /**
     * Uses the pressed frames 1 and 3 while masks 1028 and 2304 are held, the masks the list
     * screens scroll with, and frames 0 and 2 otherwise; the upper arrow is drawn one pixel above
     * the lower one's y.
     */
    private void drawScrollArrows(Graphics g) {
        if (KeyState.isHeld(1028)) {
            scrollArrows.drawFrame(1, g, (ScreenConfig.screenWidth >> 1), (ScreenConfig.screenHeight >> 1) + 113 - 1, 0, 33);
        } else {
            scrollArrows.drawFrame(0, g, (ScreenConfig.screenWidth >> 1), (ScreenConfig.screenHeight >> 1) + 113 - 1, 0, 33);
        }

        if (KeyState.isHeld(2304)) {
            scrollArrows.drawFrame(3, g, (ScreenConfig.screenWidth >> 1), (ScreenConfig.screenHeight >> 1) + 113, 0, 17);
        } else {
            scrollArrows.drawFrame(2, g, (ScreenConfig.screenWidth >> 1), (ScreenConfig.screenHeight >> 1) + 113, 0, 17);
        }
    }

    /**
     * Wraps around the frame count of menuButtons, one frame per menu item (eight from
     * loadAssets), so stepping back from item 0 selects the last item.
     */
    private void movePrevItem() {
        menuIndex--;
        if (menuIndex < 0) {
            menuIndex = (byte) (menuButtons.frameCount() - 1);
        }
    }

    /**
     * Wraps from the last item back to 0; selectMenuItem maps indices 0 to 7 to states.
     */
    private void moveNextItem() {
        menuIndex++;
        if (menuIndex >= menuButtons.frameCount()) {
            menuIndex = 0;
        }
    }

    /**
     * Delete clears the last letter: the one at the input position, or the one before it when
     * that slot is empty, stopping at slot 0. Typing at the last slot overwrites it instead of
     * moving past the end of the name.
     */
    private void applyLetter() {
        // index 26 is the delete key
        if (letterIndex == 26) {
            // Example: slots 0 to 2 filled and namePos 3 on an empty slot, so delete steps back to
            // 2 and clears it. At namePos 0 on an empty slot, namePos drops to -1 and is reset to
            // 0 with nothing cleared.
            if (SaveManager.current.nameChars[namePos] == -1) {
                namePos--;
            }
            if (namePos < 0) {
                namePos = 0;
                return;
            }
            SaveManager.current.nameChars[namePos] = -1;
        } else {
            // A letter is stored as its index 0 to 25, the same index letterSprite draws as a
            // frame.
            SaveManager.current.nameChars[namePos] = letterIndex;
            namePos++;
            if (namePos >= SaveManager.current.nameChars.length) {
                namePos = (byte) (SaveManager.current.nameChars.length - 1);
            }
        }
    }

    /**
     * Both ScrollText boxes get the same 150 and 165 size arguments and read their text from the
     * resources named here.
     */
    private void loadDocs() {
        helpText = new ScrollText(150, 165, "/doc/help.javatxt");
        aboutText = new ScrollText(150, 165, "/doc/about.javatxt");
    }

    /**
     * Maps the menu index to a state: 0 name entry (6); 1 the save list (1), or the no-records
     * message (9) when SaveManager.records is empty; 2 the confirm/back screen (10); 3 the
     * leaderboard (7); 4 options (2); 5 help (3); 6 about (4); 7 the exit dialog (5). Indices
     * outside 0 to 7 do nothing.
     */
    private void selectMenuItem() {
        switch (menuIndex) {
            case 0:
                setState((byte) 6);
                return;
            case 1:
                if (SaveManager.records.size() > 0) {
                    setState((byte) 1);
                    return;
                }
                setState((byte) 9);
                return;
            case 2:
                setState((byte) 10);
                return;
            case 3:
                setState((byte) 7);
                return;
            case 4:
                setState((byte) 2);
                return;
            case 5:
                setState((byte) 3);
                return;
            case 6:
                setState((byte) 4);
                return;
            case 7:
                setState((byte) 5);
                return;
        }
    }

    /**
     * Loads by the record's id, not by its list position, then calls exitScreen before switching
     * scenes, so ResourceCache.init has already run when RecordsScreen is created.
     */
    private void loadSelectedSave() {
        RecordEntry record = SaveManager.records.elementAt(saveScroll + saveCursor);
        SaveManager.loadCurrent(record.id);
        exitScreen();
        SceneManager.setScene(new RecordsScreen());
    }

    private void syncCursorPos() {
        // Example: letterIndex 26 gives column 5 and row 3, so x = centre - 71 + 120 and y =
        // centre - 12 + 90, the cell of the delete key.
        cursor.x = (ScreenConfig.screenWidth >> 1) - 71 + (letterIndex % 7) * 24;
        cursor.y = (ScreenConfig.screenHeight >> 1) - 12 + (letterIndex / 7) * 30;
    }

    /**
     * Sub-state 0 is the save list and 1 the action box; entering the box always starts on its
     * first action.
     */
    private void setSubState(byte state) {
        subState = state;
        switch (subState) {
            case 0:
                // Takes the smaller of the current saveRows and the record count; for example 7
                // and 3 gives 3.
                saveRows = (byte) (SaveManager.records.size() > saveRows ? saveRows : SaveManager.records.size());
                return;
            case 1:
                dialogChoice = 0;
                return;
            default:
                return;
        }
    }

    /**
     * Mirrors moveDown: the cursor climbs the visible rows, and scrolling starts only at the top
     * row and stops at scroll 0.
     */
    private void moveUp() {
        saveCursor--;
        if (saveCursor < 0) {
            saveCursor = 0;
            saveScroll--;
            if (saveScroll < 0) {
                saveScroll = 0;
            }
        }
    }

    /**
     * The text scrolls on every update before mask 65536 is checked; that mask returns to the
     * title.
     */
    private void updateAbout() {
        aboutText.scroll();
        if (KeyState.consumeReleased(65536)) {
            setState((byte) 0);
        }
    }

    /**
     * Last step of the exit path (state 11): mask 49184 opens gameUrl through openUrlAndQuit, and
     * mask 65536 quits directly, so both keys end the application.
     */
    private void updateExitPrompt() {
        if (KeyState.consumeReleased(49184)) {
            openUrlAndQuit();
        }
        if (KeyState.consumeReleased(65536)) {
            ClientMIDlet.clientMIDlet.quitApp();
        }
    }

    private void updateSubState() {
        switch (subState) {
            case 0:
                updateSaveSelect();
                return;
            case 1:
                updateSaveActions();
                return;
            default:
                return;
        }
    }

    /**
     * The dialog scrolls on every update; mask 49184 moves on to the final prompt (state 11) and
     * mask 65536 returns to the title.
     */
    private void updateExitDialog() {
        exitDialog.scroll();
        if (KeyState.consumeReleased(49184)) {
            setState((byte) 11);
        }
        if (KeyState.consumeReleased(65536)) {
            setState((byte) 0);
        }
    }

    private void updateHelp() {
        helpText.scroll();
        if (KeyState.consumeReleased(65536)) {
            setState((byte) 0);
        }
    }

    // loads the menu resources a step per frame, tracking progress in percent
    private void loadAssets() {
        // Each case does one slice of work and returns, so loading spreads over many update calls
        // while percent rises 0, 20, 30, 35, 45, 50, 60, 70, 85, 95, 100. percent must hold one of
        // these values to advance. At 100 the scene leaves state -1 through setState(0).
        switch (percent) {
        	case 0:
    			System.gc();
    			percent = 20;
    			return;
    		case 20:
    			SaveManager.settings.load("/back1.mid");
    			
    	        menuBackgrounds = new Image[2];
                menuBackgrounds[0] = PngLoader.loadImage("/image/menu0.png");
                menuBackgrounds[1] = PngLoader.loadImage("/image/menu19.png");

                bottomImage = PngLoader.loadImage("/image/menu5.png");
    
    			percent = 30;
    			return;
            case 30:
                panelImage = ResourceCache.getImage((byte) 1, (short) 0);

                backdrop = PngLoader.loadImage("/image/menu1.png");

                backdropOverlay = PngLoader.loadImage("/image/menu2.png");
                
                percent = 35;
                return;
            case 35:
                deleteKeyImage = PngLoader.loadImage("/image/menu12.png");
                // The message box is built on the same cache image that panelImage holds.
                messageBox = new MessageBox(ResourceCache.getImage((byte) 1, (short) 0), 10, 10);

                optionSprite = new SpriteSheet("/image/menu16.png", (byte) 1, (byte) 3, 0, 0);
                optionSelectedSprite = new SpriteSheet("/image/menu3.png", (byte) 1, (byte) 3, 0, 0);
                percent = 45;
                return;
            case 45:
                nameTitleImage = PngLoader.loadImage("/image/menu13.png");
                letterSprite = new SpriteSheet("/image/menu9.png", (byte) 13, (byte) 2, 0, 0);
                menuButtons = new SpriteSheet("/image/menu4.png", (byte) 1, (byte) 8, 0, 0);
                arrowButtons = new SpriteSheet("/image/menu14.png", (byte) 2, (byte) 1, 0, 0);
                percent = 50;
                return;
            case 50:
                slotImage = PngLoader.loadImage("/image/menu11.png");

                // The cursor starts on the cell of letter 0, the position syncCursorPos computes
                // for index 0.
                cursor = new Sprite((short) 0, new short[] { 0 }, (ScreenConfig.screenWidth >> 1) - 71, (ScreenConfig.screenHeight >> 1) - 12);
                cursor.setFrame(0);
                cursor.loopFrame =  0;
                percent = 60;
                return;
            case 60:
                titleSprite = new SpriteSheet("/image/menu6.png", (byte) 1, (byte) 5, 0, 0);
                headerSprite = new SpriteSheet("/image/menu10.png", (byte) 1, (byte) 4, 0, 0);
                menuSprite = new SpriteSheet(ResourceCache.getImage((byte) 1, (short) 1), (byte) 1, (byte) 2, 0, 0);
                scrollArrows = new SpriteSheet("/image/menu20.png", (byte) 1, (byte) 4, 0, 0);
                percent = 70;
                return;
            case 70:
                rowHighlight = PngLoader.loadImage("/image/menu15.png");
                digitFont = new SpriteSheet(ResourceCache.getImage((byte) 2, (short) 0), (byte) 10, (byte) 1, 0, 0);
                percent = 85;
                return;
            case 85:
                optionsPanel = PngLoader.loadImage("/image/menu17.png");

                volumeBar = PngLoader.loadImage("/image/menu8.png");

                optionHighlight = new SpriteSheet("/image/menu7.png", (byte) 1, (byte) 2, 0, 0);
                soundSwitch = new SpriteSheet("/image/menu18.png", (byte) 2, (byte) 1, 0, 0);
                
                logoImage = PngLoader.loadImage("/logo/last.png");
                percent = 95;
                return;
            case 95:
                loadDocs();
                exitDialog = new ConfirmDialog("是否退出游戏？", 150, 65);
                percent = 100;
                return;
            case 100:
    	        setState((byte) 0);
    			
                // Music starts only after the title state is set, and only when
                // SaveManager.soundOn is true.
                if (SaveManager.soundOn) {
                    SaveManager.settings.play();
                }
    			return;
    	}
    }

    /**
     * tick advances arrowPhase on every second update, so the four-step arrowOffsets cycle repeats
     * every 8 updates. Masks 4112 and 8256 step through the items and 49184 selects one.
     */
    private void updateTitle() {
        tick++;
        if (tick >= 2) {
            tick = 0;
            arrowPhase++;
            arrowPhase %= 4;
        }
        if (KeyState.consumeReleased(4112)) {
            movePrevItem();
        }
        if (KeyState.consumeReleased(8256)) {
            moveNextItem();
        }
        if (KeyState.consumeReleased(49184)) {
            selectMenuItem();
        }
    }

    /**
     * Any exception from platformRequest is caught and ignored, so quitApp runs after the request
     * either way.
     */
    private void openUrlAndQuit() {
        try {
            ClientMIDlet.clientMIDlet.platformRequest(gameUrl);
        } catch (Exception e) {
        }
        ClientMIDlet.clientMIDlet.quitApp();
    }

    /**
     * State 10, reached from menu item 2: mask 49184 opens gameUrl and quits, and mask 65536
     * returns to the title.
     */
    private void updateOkBack() {
        if (KeyState.consumeReleased(49184)) {
            openUrlAndQuit();
        }
        if (KeyState.consumeReleased(65536)) {
            setState((byte) 0);
        }
    }

    /**
     * tick wraps at 120 here instead of at 2 as on the title, which keeps the marker blink in
     * drawNameEntry regular.
     */
    private void updateNameEntry() {
        tick++;
        if (tick >= 120) {
            tick = 0;
        }

        cursor.advance();

        // Masks 4112 and 8256 step letterIndex through 0 to 26 with wrap-around, 1028 and 2304
        // move a row of 7, 16416 applies the key and 32768 finishes the name. 49184, the confirm
        // mask on other screens, equals 32768 + 16416, and this screen checks the two parts apart.
        if (KeyState.consumeReleased(4112)) {
            letterIndex--;
            if (letterIndex < 0) {
                letterIndex = 26;
            }
            syncCursorPos();
        }

        if (KeyState.consumeReleased(8256)) {
            letterIndex++;
            if (letterIndex >= 27) {
                letterIndex = 0;
            }
            syncCursorPos();
        }

        if (KeyState.consumeReleased(1028)) {
            // A row move that would leave the grid is undone, so the cursor stays put; for example
            // index 3 moved up gives -4 and is set back to 3.
            letterIndex -= 7;
            if (letterIndex < 0) {
            	letterIndex += 7;
            }
            syncCursorPos();
        }

        if (KeyState.consumeReleased(2304)) {
            // Example: index 24 moved down gives 31, at least 27, so it returns to 24; index 19
            // moved down gives 26, the delete key.
            letterIndex += 7;
            if (letterIndex >= 27) {
            	letterIndex -= 7;
            }
            syncCursorPos();
        }

        if (KeyState.consumeReleased(16416)) {
            applyLetter();
        }

        if (KeyState.consumeReleased(32768)) {
            // A non-empty name leaves for LoadingScreen through exitScreen; an empty one shows the
            // message of state 8.
            if (!SaveManager.current.isEmpty()) {
                exitScreen();
                SceneManager.setScene(new LoadingScreen());
            } else {
                setState((byte) 8);
            }
        }

        if (KeyState.consumeReleased(65536)) {
            setState((byte) 0);
        }
    }

    private void updateNameError() {
        if (KeyState.consumeReleased(49184)) {
            setState((byte) 6);
        }
    }

    private void updateNoRecords() {
        if (KeyState.consumeReleased(49184)) {
            setState((byte) 0);
        }
    }

    /**
     * Uses the same cursor-then-scroll scheme as moveUp and moveDown over the ranking rows, with
     * handleRepeat instead of consumeReleased for the two movement masks.
     */
    private void updateBoardList() {
        if (KeyState.handleRepeat(1028)) {
            rankCursor--;
            if (rankCursor < 0) {
                rankCursor = 0;
                rankScroll--;
                if (rankScroll < 0) {
                    rankScroll = 0;
                }
            }
        }

        if (KeyState.handleRepeat(2304)) {
            rankCursor++;
            if (rankCursor >= rankRows) {
                rankCursor = (byte) (rankRows - 1);
                rankScroll++;
                // the rank table holds 10 rows
                if (rankScroll > 10 - rankRows) {
                	// With 7 rows the scroll stops at 3, so the last visible rank is 3 + 7 = 10.
                	rankScroll = (byte) (10 - rankRows);
                }
            }
        }

        if (KeyState.consumeReleased(65536)) {
            setState((byte) 0);
        }
    }

    private void updateSaveSelect() {
        if (KeyState.handleRepeat(1028)) {
            moveUp();
        }
        if (KeyState.handleRepeat(2304)) {
            moveDown();
        }
        if (KeyState.consumeReleased(49184)) {
            setSubState((byte) 1);
        }
        if (KeyState.consumeReleased(65536)) {
            setState((byte) 0);
        }
    }

    /**
     * dialogChoice is clamped to 0 to 2 with no wrap-around. On confirm, 0 loads the selected
     * save; 1 deletes it and returns to the list, or shows state 9 when the list became empty; 2
     * returns to the list, as mask 65536 does.
     */
    private void updateSaveActions() {
        if (KeyState.handleRepeat(1028)) {
            dialogChoice--;
            if (dialogChoice <= 0) {
                dialogChoice = 0;
            }
        }
        if (KeyState.handleRepeat(2304)) {
            dialogChoice++;
            if (dialogChoice >= 2) {
                dialogChoice = 2;
            }
        }
        if (KeyState.consumeReleased(49184)) {
            switch (dialogChoice) {
                case 0:
                    loadSelectedSave();
                    break;
                case 1:
                    if (deleteSelectedSave()) {
                        setSubState((byte) 0);
                        break;
                    }
                    setState((byte) 9);
                    break;
                case 2:
                    setSubState((byte) 0);
                    break;
                default:
                    break;
            }
        }
        if (KeyState.consumeReleased(65536)) {
            setSubState((byte) 0);
        }
    }

    /**
     * Masks 1028 and 2304 switch between the two rows on release, while 4112 and 8256 use
     * handleRepeat, so on the volume row a held key keeps changing the volume in steps of 10;
     * setVolume receives the plain sum or difference.
     */
    private void updateOptions() {
        if (KeyState.consumeReleased(1028)) {
            optionIndex--;
            if (optionIndex < 0) {
                optionIndex = 1;
            }
        }

        if (KeyState.consumeReleased(2304)) {
            optionIndex++;
            if (optionIndex > 1) {
                optionIndex = 0;
            }
        }

        if (KeyState.handleRepeat(4112)) {
            switch (optionIndex) {
                case 0:
                    // On the sound row, left turns sound on and right turns it off; drawOptions
                    // and loadAssets read the same flag.
                    SaveManager.soundOn = true;
                    SaveManager.settings.play();
                    break;
                case 1:
                    SaveManager.settings.setVolume(SaveManager.settings.volume - 10);
                    break;
                default:
                    break;
            }
        }

        if (KeyState.handleRepeat(8256)) {
            switch (optionIndex) {
                case 0:
                    SaveManager.soundOn = false;
                    SaveManager.settings.stop();
                    break;
                case 1:
                    SaveManager.settings.setVolume(SaveManager.settings.volume + 10);
                    break;
                default:
                    break;
            }
        }

        if (KeyState.consumeReleased(65536)) {
            setState((byte) 0);
        }
    }

    /**
     * Both scene switches in this class call this first; it runs the Scene cleanup and then
     * ResourceCache.init.
     */
    public final void exitScreen() {
        super.exitScreen();
        ResourceCache.init();
    }

    private byte subState;
    /**
     * Starts at -1, so the first updates run loadAssets and paint shows drawLoading.
     */
    private byte state = -1;
    private byte menuIndex;
    private Image[] menuBackgrounds;
    private Image bottomImage;
    private SpriteSheet menuButtons;
    private SpriteSheet arrowButtons;
    /**
     * Pixel nudges for the title arrows, indexed by arrowPhase 0 to 3.
     */
    private byte[] arrowOffsets = { 0, -1, 0, 1 };
    private byte arrowPhase;
    /**
     * Shared counter: updateTitle wraps it at 2 for the arrow phase, and updateNameEntry wraps it
     * at 120 for the marker blink.
     */
    private byte tick;
    private SpriteSheet letterSprite;
    private Image slotImage;
    private Image nameTitleImage;
    private Image deleteKeyImage;
    private Sprite cursor;
    /**
     * Index in SaveManager.current.nameChars where the next letter goes; applyLetter keeps it from
     * 0 to length - 1.
     */
    private byte namePos;
    /**
     * Keyboard cell 0 to 26; cells 0 to 25 are letters and 26 is the delete key.
     */
    private byte letterIndex;
    private SpriteSheet optionSelectedSprite;
    private SpriteSheet optionSprite;
    /**
     * Visible save-list rows; setSubState(0) lowers it to the record count when there are fewer
     * records.
     */
    private byte saveRows = 7;
    /**
     * Visible leaderboard rows out of the 10 in the rank table.
     */
    private byte rankRows = 7;
    /**
     * saveCursor is the row inside the view and saveScroll the first visible record; the selected
     * record is saveScroll + saveCursor.
     */
    private int saveCursor;
    private int saveScroll;
    /**
     * Action-box row 0 to 2: load, delete, back.
     */
    private byte dialogChoice;
    private SpriteSheet titleSprite;
    private SpriteSheet headerSprite;
    private SpriteSheet scrollArrows;
    private Image rowHighlight;
    private SpriteSheet digitFont;
    /**
     * Same pairing as saveCursor and saveScroll, for the leaderboard.
     */
    private byte rankCursor;
    private byte rankScroll;
    private Image optionsPanel;
    private Image volumeBar;
    private SpriteSheet optionHighlight;
    private SpriteSheet soundSwitch;
    /**
     * Options row: 0 is sound on/off, 1 is volume.
     */
    private byte optionIndex;
    private ScrollText helpText;
    private ScrollText aboutText;
    private ConfirmDialog exitDialog;
    private MessageBox messageBox;
    /**
     * Address passed to platformRequest by openUrlAndQuit.
     */
    private String gameUrl = "http://portal.example/go/game";
    private Image logoImage;
}
