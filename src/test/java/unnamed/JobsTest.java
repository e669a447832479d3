/*
 * Drives the game through each menu path and stage flow with simulated key presses and ticks from
 * Game, and checks scene classes and private fields read by reflection. Each test starts with
 * Game.take, Game.menu or Game.play, which clear keys and pause and set a known scene. Saves,
 * records and the rank table are statics that carry over between tests, so some tests replace them
 * first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.DOWN;
import static unnamed.Game.FIRE;
import static unnamed.Game.LEFT;
import static unnamed.Game.LEFT_SOFT;
import static unnamed.Game.RIGHT;
import static unnamed.Game.RIGHT_SOFT;
import static unnamed.Game.STAR;
import static unnamed.Game.UP;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import selvatro.game.ClientMIDlet;

/**
 * One test per job the game offers, each driven by keys and loop ticks through the game's own
 * scenes, as a player reaches them.
 */
@RunWith(InMidlet.class)
public class JobsTest {

    @Test
    public void soundPromptAfterTheLogo() throws Exception {
        Game.take();
        SoundAskScreen ask = new SoundAskScreen();
        SceneManager.setScene(ask);
        // This press comes while the prompt is still before phase 1. The assertions below check
        // that it changed nothing and that twenty ticks bring the prompt to phase 1.
        Game.press(LEFT_SOFT);
        Game.ticks(20);
        assertSame("a press during the logo is dropped", ask, SceneManager.scene);
        assertEquals(1, ask.phase);
        // The right soft key turns sound off and the left one turns it on. Either answer moves on
        // to LogoScreen, so the prompt is set again to test the second answer.
        Game.press(RIGHT_SOFT);
        assertFalse(SaveManager.soundOn);
        assertTrue(SceneManager.scene instanceof LogoScreen);
        SceneManager.setScene(ask);
        Game.press(LEFT_SOFT);
        assertTrue(SaveManager.soundOn);
        assertTrue(SceneManager.scene instanceof LogoScreen);
    }

    @Test
    public void logoThenTitleThenMenu() throws Exception {
        Game.take();
        SceneManager.setScene(new LogoScreen());
        // LogoScreen hands over to TitleScreen within 200 ticks. Three more ticks check that the
        // title waits for a key instead of moving on by itself.
        Game.until(TitleScreen.class, 200);
        Game.ticks(3);
        assertTrue(SceneManager.scene instanceof TitleScreen);
        // A number key is sent as its character code here.
        Game.press('1');
        MenuScreen menu = Game.until(MenuScreen.class, 1);
        // State 0 is the menu's settled state, the one Game.menu also waits for. Twenty ticks show
        // that the menu gets there after the title.
        Game.ticks(20);
        assertEquals(0, Game.num(menu, "state"));
    }

    @Test
    public void mainMenuCyclesAndSelects() throws Exception {
        MenuScreen menu = Game.menu();
        // menuIndex wraps: left from 0 gives 7, and right from 7 gives 0. Across these tests the
        // items are 0 new game, 1 continue, 2 the channel screen, 3 leaderboard, 4 options, 5
        // help, 6 about and 7 exit.
        Game.press(LEFT);
        assertEquals(7, Game.num(menu, "menuIndex"));
        Game.press(RIGHT);
        assertEquals(0, Game.num(menu, "menuIndex"));
        // Three rights from 0 reach index 3, the leaderboard. The right soft key then backs out to
        // state 0 with the cursor kept, so the left soft key opens the same item.
        Game.press(RIGHT, 3);
        Game.press(FIRE);
        assertEquals("the leaderboard", 7, Game.num(menu, "state"));
        Game.press(RIGHT_SOFT);
        assertEquals(0, Game.num(menu, "state"));
        Game.press(LEFT_SOFT);
        assertEquals("the left soft key selects too", 7, Game.num(menu, "state"));
    }

    @Test
    public void newGameNameEntryStoryAndFight() throws Exception {
        MenuScreen menu = Game.menu();
        // FIRE on index 0 opens name entry, state 6. Confirming with no letters opens the message
        // state, 8, whose first wrapped line is read straight from the MessageBox.
        Game.press(FIRE);
        assertEquals(6, Game.num(menu, "state"));
        Game.press(LEFT_SOFT);
        assertEquals("an empty name is refused", 8, Game.num(menu, "state"));
        assertEquals("名称为空！", ((String[]) Game.get(Game.get(menu, "messageBox"), "lines"))[0]);
        // The first FIRE closes the message. Then FIRE picks the letter under the cursor (index
        // 0), RIGHT moves it and FIRE picks index 1, so the name starts with codes 0 and 1.
        Game.press(FIRE);
        assertEquals(6, Game.num(menu, "state"));
        Game.press(FIRE);
        Game.press(RIGHT);
        Game.press(FIRE);
        assertEquals(0, SaveManager.current.nameChars[0]);
        assertEquals(1, SaveManager.current.nameChars[1]);
        // Three downs and four rights put the cursor on the delete key. Pressing it sets the last
        // filled slot back to -1, the value of an empty letter.
        Game.press(DOWN, 3);
        Game.press(RIGHT, 4);
        Game.press(FIRE);
        assertEquals("the delete key erased the B", -1, SaveManager.current.nameChars[1]);
        Game.press(LEFT_SOFT);
        // The left soft key accepts the name and opens the story. The loop gives the first slide
        // up to 600 ticks to scroll by on its own.
        LoadingScreen story = Game.until(LoadingScreen.class, 1);
        for (int i = 0; i < 600 && Game.num(story, "dramaIndex") == 0; i++) {
            Game.tick();
        }
        assertEquals("the first slide has scrolled by", 1, Game.num(story, "dramaIndex"));
        // The right soft key skips the rest of the story to RecordsScreen. Ten ticks there bring
        // it to phase 1, and a second right soft key opens the confirm dialog, phase 2.
        Game.press(RIGHT_SOFT);
        RecordsScreen records = Game.until(RecordsScreen.class, 1);
        Game.ticks(10);
        assertEquals(1, records.phase);
        Game.press(RIGHT_SOFT);
        assertEquals(2, records.phase);
        assertEquals("立刻加入战斗？", ((ConfirmDialog) Game.get(records, "confirmDialog")).lines[0]);
        // Confirming starts the fight. By then the new save has been appended to
        // SaveManager.records under the current slot, with the entered name.
        Game.press(FIRE);
        Game.until(GameScreen.class, 1);
        RecordEntry saved = (RecordEntry) SaveManager.records.lastElement();
        assertEquals(SaveManager.current.slot, saved.id);
        assertEquals(0, saved.nameChars[0]);
    }

    @Test
    public void playAStage() throws Exception {
        // The save is made with its tips untaught, so the stage shows each tip as an EffectLayer
        // scene. Each one is dismissed with FIRE, until the tip at taught[0][5] is marked.
        Game.save(true, 2, 3);
        GameScreen screen = Game.play(0);
        int shown = 0;
        for (int i = 0; i < 400 && !SaveManager.current.taught[0][5]; i++) {
            if (SceneManager.scene instanceof EffectLayer) {
                shown++;
                Game.press(FIRE);
            } else {
                Game.tick();
            }
        }
        assertTrue("the tips were shown", shown > 0);
        assertTrue(SaveManager.current.taught[1][2]);
        // Once the tips are done, the same GameScreen instance is back, and one tick later the
        // craft is in state 2.
        assertSame(screen, Game.until(GameScreen.class, 1));
        Game.tick();
        Bullet craft = Game.player(screen);
        assertEquals(2, craft.state);
        int x = craft.posX;
        Game.press(LEFT);
        assertTrue("moved left", craft.posX < x);
        x = craft.posX;
        int y = craft.posY;
        // The key '3' moves the craft up and right in one press.
        Game.press('3');
        assertTrue("moved up and right", craft.posY < y && craft.posX > x);
        StageLoader world = Game.world(screen);
        // Eighty ticks are enough for the craft's automatic fire and for the first wave to arrive.
        Game.ticks(80);
        assertTrue("the craft fires by itself", world.playerShots.size() > 0);
        assertTrue("a wave comes down", world.waves.size() > 0
                && ((Spawner) world.waves.elementAt(0)).entities.size() > 0);
        // hp is set to 50 and the enemy shots are cleared, so only the pickup changes hp on the
        // next tick. A type 0 pickup placed on the craft adds 20, giving 70.
        SaveManager.current.hp = 50;
        world.enemyShots.removeAllElements();
        world.pickups.addElement(new ChaserSprite((byte) 0, craft.posX, craft.posY, (short) 0));
        Game.tick();
        assertEquals("the hp drop was picked up", 70, SaveManager.current.hp);
        SaveManager.current.charges = 1;
        // STAR spends one charge and turns on the special weapon.
        Game.press(STAR);
        assertEquals(0, SaveManager.current.charges);
        assertTrue("the special weapon is on", craft.isActive());
    }

    @Test
    public void stageEndsInDefeatVictoryAndTheEnding() throws Exception {
        Game.save(false, 4);
        SaveManager.current.maxLevel = 1;
        // Stage 1 is played with maxLevel 1. With homeHp at 0, one tick ends it in state 6, game
        // over, and within 45 ticks RecordsScreen follows, offering stage 1 again.
        GameScreen screen = Game.play(1);
        SaveManager.current.homeHp = 0;
        Game.tick();
        assertEquals("game over", 6, screen.state);
        RecordsScreen again = Game.until(RecordsScreen.class, 45);
        Game.ticks(10);
        assertEquals("the stage is offered again", 1, Game.num(again, "stageIndex"));

        Game.play(1);
        // Game.win clears the waves as they come. Winning stage 1 moves the save on to stage 2 and
        // raises maxLevel to 2.
        Game.win(RecordsScreen.class, 3000);
        assertEquals(2, SaveManager.current.stage);
        assertEquals(2, SaveManager.current.maxLevel);

        // Stage 3 is the last one. The save is written before it starts, so that its record exists
        // and can be counted.
        Game.play(3);
        SaveManager.current.maxLevel = 3;
        SaveManager.saveAll();
        int saves = SaveManager.records.size();
        // Winning the last stage unlocks the save and shows the ending on RecordsScreen. Its
        // panel's first line is compared with StoryText.battleTexts[4] by the first five
        // characters only.
        RecordsScreen ending = Game.win(RecordsScreen.class, 3000);
        assertTrue(SaveManager.current.unlocked);
        Game.ticks(10);
        assertEquals(StoryText.battleTexts[4].substring(0, 5),
                ((String[]) Game.get(Game.get(ending, "panel"), "lines"))[0].substring(0, 5));
        // When the ending returns to the menu, the finished save's record has been removed,
        // leaving one fewer record.
        Game.until(MenuScreen.class, 2000);
        assertEquals("the finished save is removed", saves - 1, SaveManager.records.size());
    }

    @Test
    public void inGameMenu() throws Exception {
        Game.save(false, 5);
        GameScreen screen = Game.play(0);
        // The right soft key opens the pause menu, state 1, and FIRE on its first item resumes,
        // state 0. The menu keeps its cursor between openings, so each later DOWN reaches the next
        // item.
        Game.press(RIGHT_SOFT);
        assertEquals(1, screen.state);
        Game.press(FIRE);
        assertEquals("resumed", 0, screen.state);
        Game.press(RIGHT_SOFT);
        Game.press(DOWN);
        Game.press(FIRE);
        assertEquals("settings", 2, screen.state);
        // Music is switched on first, so that RIGHT can be seen to turn it off. DOWN then moves to
        // the volume row, where each LEFT lowers the volume by 10.
        SaveManager.soundOn = true;
        Game.press(RIGHT);
        assertFalse("music off", SaveManager.soundOn);
        Game.press(DOWN);
        int volume = SaveManager.settings.volume;
        Game.press(LEFT);
        assertEquals(volume - 10, SaveManager.settings.volume);
        // The right soft key goes back to the pause menu with its cursor kept, so one more DOWN
        // reaches help, state 3, and another reaches the quit dialog, state 4.
        Game.press(RIGHT_SOFT);
        Game.press(DOWN);
        Game.press(FIRE);
        assertEquals("help", 3, screen.state);
        Game.press(RIGHT_SOFT);
        Game.press(DOWN);
        Game.press(FIRE);
        assertEquals("quit asks first", 4, screen.state);
        assertEquals("确定放弃本关", ((ConfirmDialog) Game.get(screen, "exitDialog")).lines[0]);
        // Confirming the quit dialog leaves the stage for the main menu.
        Game.press(FIRE);
        Game.until(MenuScreen.class, 1);
    }

    @Test
    public void continueLoadsAndDeletesSaves() throws Exception {
        // With records emptied, the continue item (index 1) finds no saves and shows the message
        // state, 9. FIRE closes it.
        SaveManager.records = new Vector();
        MenuScreen menu = Game.menu();
        Game.press(RIGHT);
        Game.press(FIRE);
        assertEquals("no saves", 9, Game.num(menu, "state"));
        Game.press(FIRE);
        // Two saves are written. Game.save replaces SaveManager.current, so kept holds the second
        // save's slot.
        Game.save(false, 6).maxLevel = 2;
        SaveManager.saveAll();
        Game.save(false, 7);
        SaveManager.saveAll();
        int kept = SaveManager.current.slot;
        menu = Game.menu();
        Game.press(RIGHT);
        Game.press(FIRE);
        assertEquals("the save list", 1, Game.num(menu, "state"));
        // FIRE picks the first save in the list, DOWN moves to the option that deletes it and FIRE
        // deletes it, leaving only the kept save.
        Game.press(FIRE);
        Game.press(DOWN);
        Game.press(FIRE);
        assertEquals("one deleted", 1, SaveManager.records.size());
        assertEquals(kept, SaveManager.records.elementAt(0).id);
        // Two more FIREs pick the remaining save and load it, and RecordsScreen opens with it as
        // the current save.
        Game.press(FIRE);
        Game.press(FIRE);
        Game.until(RecordsScreen.class, 1);
        assertEquals(kept, SaveManager.current.slot);
        assertEquals(7, SaveManager.current.nameChars[0]);

        // Deleting the only save the same way leads back to the no-saves message, state 9.
        menu = Game.menu();
        Game.press(RIGHT);
        Game.press(FIRE);
        Game.press(FIRE);
        Game.press(DOWN);
        Game.press(FIRE);
        assertEquals("the last one deleted", 9, Game.num(menu, "state"));
        assertEquals("当前没有记录！", ((String[]) Game.get(Game.get(menu, "messageBox"), "lines"))[0]);
    }

    @Test
    public void leaderboardShowsAndScrolls() throws Exception {
        // Ten scores, 100 to 109, are entered under distinct slots. The table keeps them highest
        // first.
        SaveManager.rankTable = new RankTable();
        for (int i = 0; i < 10; i++) {
            Game.save(false, i).score = 100 + i;
            SaveManager.current.slot = 1000 + i;
            SaveManager.rankTable.addScore();
        }
        assertEquals(109, SaveManager.rankTable.scores[0]);
        assertEquals(100, SaveManager.rankTable.scores[9]);
        MenuScreen menu = Game.menu();
        Game.press(RIGHT, 3);
        Game.press(FIRE);
        assertEquals(7, Game.num(menu, "state"));
        // Nine downs from row 0 reach row 9. With seven rows in view, the cursor stops at view row
        // 6 and the scroll goes to 3 (6+3 = 9). One UP then moves the cursor to 5.
        Game.press(DOWN, 9);
        assertEquals(6, Game.num(menu, "rankCursor"));
        assertEquals("ten rows, seven shown", 3, Game.num(menu, "rankScroll"));
        Game.press(UP);
        assertEquals(5, Game.num(menu, "rankCursor"));
    }

    @Test
    public void optionsSetMusicAndVolume() throws Exception {
        MenuScreen menu = Game.menu();
        // Index 4 opens the options, state 2, where RIGHT turns music off and LEFT turns it on. On
        // the volume row, from 100, three LEFTs give 70. Five RIGHTs stop at 100, and twelve LEFTs
        // stop at 0.
        Game.press(RIGHT, 4);
        Game.press(FIRE);
        assertEquals(2, Game.num(menu, "state"));
        Game.press(RIGHT);
        assertFalse(SaveManager.soundOn);
        Game.press(LEFT);
        assertTrue(SaveManager.soundOn);
        Game.press(DOWN);
        SaveManager.settings.setVolume(100);
        Game.press(LEFT, 3);
        assertEquals(70, SaveManager.settings.volume);
        Game.press(RIGHT, 5);
        assertEquals("kept within 100", 100, SaveManager.settings.volume);
        Game.press(LEFT, 12);
        assertEquals("and above 0", 0, SaveManager.settings.volume);
    }

    @Test
    public void helpAndAboutShowTheirText() throws Exception {
        MenuScreen menu = Game.menu();
        // Three LEFTs from 0 reach index 5, help (state 3). One DOWN scrolls its text by 5. The
        // right soft key backs out, and RIGHT reaches index 6, about (state 4).
        Game.press(LEFT, 3);
        Game.press(FIRE);
        assertEquals("help", 3, Game.num(menu, "state"));
        ScrollText help = (ScrollText) Game.get(menu, "helpText");
        assertTrue(((String[]) Game.get(help, "lines"))[0].startsWith("【目标】"));
        Game.press(DOWN);
        assertEquals("scrolled", 5, Game.num(help, "scrollOffset"));
        Game.press(RIGHT_SOFT);
        Game.press(RIGHT);
        Game.press(FIRE);
        assertEquals("about", 4, Game.num(menu, "state"));
        assertEquals("章鱼僵尸守家园", ((String[]) Game.get(Game.get(menu, "aboutText"), "lines"))[0]);
    }

    @Test
    public void moreGamesShowsTheChannelAndGoesBack() throws Exception {
        MenuScreen menu = Game.menu();
        // Two rights reach index 2, which opens state 10. The right soft key returns to state 0.
        Game.press(RIGHT, 2);
        Game.press(FIRE);
        assertEquals(10, Game.num(menu, "state"));
        Game.press(RIGHT_SOFT);
        assertEquals(0, Game.num(menu, "state"));
    }

    @Test
    public void exitAsksTwice() throws Exception {
        MenuScreen menu = Game.menu();
        // LEFT from 0 reaches index 7, exit, whose dialog is state 5, and the right soft key
        // cancels it.
        Game.press(LEFT);
        Game.press(FIRE);
        assertEquals(5, Game.num(menu, "state"));
        assertEquals("是否退出游戏？", ((ConfirmDialog) Game.get(menu, "exitDialog")).lines[0]);
        Game.press(RIGHT_SOFT);
        assertEquals(0, Game.num(menu, "state"));
        // The cursor is still on exit, so the first FIRE reopens the dialog. The second confirms
        // it, which opens a further prompt, state 11, instead of exiting.
        Game.press(FIRE);
        Game.press(FIRE);
        assertEquals("the visit-and-exit prompt", 11, Game.num(menu, "state"));
    }

    @Test
    public void pausesWhenHiddenAndResumesOnAKey() throws Exception {
        Game.take();
        LogoScreen logo = new LogoScreen();
        SceneManager.setScene(logo);
        Game.ticks(3);
        // pauseApp sets Settings.paused. Game.tick then calls the settings' resume instead of the
        // scene's update, so the logo's frameCounter holds while pauseTicks counts each of the
        // five ticks. A FIRE press ends the pause, and the logo runs on.
        ClientMIDlet.clientMIDlet.pauseApp();
        assertTrue(Settings.paused);
        int frame = logo.frameCounter;
        int shown = SaveManager.settings.pauseTicks;
        Game.ticks(5);
        assertEquals("nothing moves while paused", frame, logo.frameCounter);
        assertEquals("the pause box is drawn", shown + 5, SaveManager.settings.pauseTicks);
        Game.press(FIRE);
        assertFalse(Settings.paused);
        assertTrue(logo.frameCounter > frame);
    }

    @Test
    public void savesRanksAndTipsSurviveARestart() throws Exception {
        SaveManager.rankTable = new RankTable();
        Game.save(true, 9, 10).maxLevel = 2;
        SaveManager.current.score = 777;
        SaveManager.current.taught[0][3] = true;
        // Both saveTaught and saveAll are called, so the taught flags and the save record are both
        // written before the statics are reset.
        SaveManager.current.saveTaught();
        SaveManager.saveAll();
        int slot = SaveManager.current.slot;
        // the next start: the statics begin empty and SceneManager loads them
        SaveManager.records = new Vector();
        SaveManager.recordCount = 0;
        SaveManager.rankTable = new RankTable();
        // loadAll rebuilds the record list, sets recordCount above the saved slot and restores the
        // rank table with the score of 777.
        SaveManager.loadAll();
        RecordEntry entry = (RecordEntry) SaveManager.records.lastElement();
        assertEquals(slot, entry.id);
        assertEquals(9, entry.nameChars[0]);
        assertEquals(2, entry.maxLevel);
        assertTrue(SaveManager.recordCount > slot);
        assertEquals(777, SaveManager.rankTable.scores[0]);
        // loadCurrent reads the whole save back, including the flag set at taught[0][3].
        // taught[0][4] was never set and stays false.
        SaveManager.loadCurrent(slot);
        assertEquals(10, SaveManager.current.nameChars[1]);
        assertEquals(777, SaveManager.current.score);
        assertTrue(SaveManager.current.taught[0][3]);
        assertFalse(SaveManager.current.taught[0][4]);
    }
}
