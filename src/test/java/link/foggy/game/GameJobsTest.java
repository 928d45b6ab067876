/*
 * Drives whole games through HeadlessGame: each test starts the game, taps buttons and board cells
 * or presses keys, then checks the current screen, the board string, the held slots, the label
 * texts and the saved preferences. The @Before hook wipes the saved file and switches both audio
 * flags on before each test. Tests that need a game in progress write it with saved() and enter it
 * with resume(). The two game-over tests share playToGameOver, and two tests start a second
 * HeadlessGame to check what a new start reads back from disk.
 */
package link.foggy.game;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameJobsTest {
    @Before
    public void firstRun() {
        // Runs before each test, so settings or a game saved by an earlier test cannot leak into
        // this one.
        HeadlessGame.clearSave();
    }

    @Test
    public void loadingReachesTheMenuAndPlayShowsHelpThenTheBoard() throws Exception {
        HeadlessGame run = HeadlessGame.start();
        assertTrue(run.game.getScreen() instanceof MenuScreen);
        // A first run has no saved game, so the Resume button exists but is hidden.
        assertFalse(run.button("Resume").isVisible());

        // With no showHelp value saved, Play opens the help screen before the board.
        run.tap(run.button("Play"));
        assertTrue(run.game.getScreen() instanceof HelpScreen);

        run.tap(run.button("Back"));
        assertTrue(run.game.getScreen() instanceof GameScreen);
        // The default passed is true, so this fails both when help left the flag set and when it
        // wrote nothing.
        assertFalse(run.prefs().getBoolean("showHelp", true));
        String board = run.board();
        // Twenty-five cells of three digits each; a fresh deal holds only 1 to 6, so each cell
        // reads "001" to "006".
        assertTrue(board, board.matches("(00[1-6]){25}"));
    }

    @Test
    public void menuTogglesSwitchSoundAndMusicAndTheNextStartReadsThemBack() throws Exception {
        HeadlessGame run = HeadlessGame.start();
        List<CheckBox> toggles = run.actors(CheckBox.class);
        // Both boxes start checked because clearSave switched both flags on and nothing saved says
        // otherwise.
        assertTrue(toggles.get(0).isChecked() && toggles.get(1).isChecked());

        run.tap(toggles.get(0));
        run.tap(toggles.get(1));
        assertFalse(AudioEffects.soundOn);
        assertFalse(AudioEffects.musicOn);
        // The default is true, so these pass only if the taps actually wrote false to the
        // preferences.
        assertFalse(run.prefs().getBoolean("soundOn", true));
        assertFalse(run.prefs().getBoolean("musicOn", true));

        // A new process starts with both on until the saved settings are read.
        AudioEffects.soundOn = true;
        AudioEffects.musicOn = true;
        // The first run's values are still on disk; this start must read them before the
        // assertions below.
        HeadlessGame next = HeadlessGame.start();
        assertFalse(AudioEffects.soundOn);
        assertFalse(AudioEffects.musicOn);
        toggles = next.actors(CheckBox.class);
        // The boxes now show the loaded settings rather than the on defaults.
        assertFalse(toggles.get(0).isChecked() || toggles.get(1).isChecked());
    }

    /** A saved game to resume: the board (x-major, three digits a cell), score copies and slots. */
    private static Map<String, Object> saved(String board, int score, int slots) {
        Map<String, Object> saved = new HashMap<>();
        saved.put("saveString", board);
        saved.put("value1", score);
        // value2 and value3 get the score times 3 and times 7, e.g. 300 and 700 beside a value1 of
        // 100.
        saved.put("value2", score * 3);
        saved.put("value3", score * 7);
        saved.put("value4", slots);
        // With canResume2 set, the menu offers Resume; with showHelp false, no help screen comes
        // between.
        saved.put("canResume2", true);
        saved.put("showHelp", false);
        return saved;
    }

    private static HeadlessGame resume(Map<String, Object> saved) throws Exception {
        HeadlessGame run = HeadlessGame.start(saved);
        // Every caller therefore gets a run that already shows the restored board.
        run.tap(run.button("Resume"));
        assertTrue(run.game.getScreen() instanceof GameScreen);
        return run;
    }

    @Test
    public void tapAddsOneAndAGroupOfThreeMergesIntoTheTappedCell() throws Exception {
        // Column 0 starts 2, columns 1 and 2 start 3; every other cell is unique, so refills
        // cannot chain. The board's highest number is 52.
        HeadlessGame run = resume(saved("002010012014016" + "003018020022024" + "003026028030032"
                + "034036038040042" + "044046048050052", 100, 6));

        // The 2 at (0,0) becomes 3 and joins the 3s at (1,0) and (2,0); the three merge into the
        // tapped cell, which ends as 3 + 1 = 4.
        run.tap(run.cell(0, 0));
        assertEquals(4, run.cell(0, 0).getNumber());
        // A tap that makes a merge leaves all six slots held.
        assertEquals(6, run.slots());

        // The 52 at (4,4) has no equal neighbour, so it becomes 53 with no merge and one slot is
        // spent.
        run.tap(run.cell(4, 4));
        assertEquals(53, run.cell(4, 4).getNumber());
        assertEquals(5, run.slots());
        // The new highest number reaches the listener, whose PlatformStandIn keeps the largest
        // seen.
        assertEquals(53, run.listener.platform.highestNumber);
        String board = run.board();
        // Columns 1 and 2 lost their y 0 cell to the merge: their other cells moved down one place
        // and y 4 holds a fresh 1 to 6.
        assertTrue(board, board.matches("004010012014016" + "01802002202400[1-6]" + "02602803003200[1-6]"
                + "034036038040042" + "044046048050053"));

        // Leaving for the menu saves the game, so the stored values below reflect both taps.
        run.key(Keys.ESCAPE);
        // The two cells that slid into the tapped one score the resumed board's highest number,
        // 52, times 3 each.
        assertEquals(100 + 2 * 52 * 3, run.prefs().getInteger("value1"));
        assertEquals(5, run.prefs().getInteger("value4"));
        assertEquals(board, run.prefs().getString("saveString"));
    }

    /** Resumes a checkerboard of 1 and 2 with a 9 in the middle and one slot, and spends it. */
    private static HeadlessGame playToGameOver() throws Exception {
        StringBuilder board = new StringBuilder();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                // Cell (2,2) would be a 1 by parity; with it taken by the 9 the board holds twelve
                // 1s and twelve 2s, and no two neighbours are equal.
                board.append(x == 2 && y == 2 ? "009" : (x + y) % 2 == 0 ? "001" : "002");
            }
        }
        Map<String, Object> saved = saved(board.toString(), 0, 1);
        // A best score of 100 lies below the final tally, so the end of the game counts as a new
        // record.
        saved.put("MaxScore", 100);
        HeadlessGame run = resume(saved);
        // The 9 turns into 10 with no equal neighbour, spending the only slot.
        run.tap(run.cell(2, 2));
        // Waits up to 15 s of real time for the Next button to move into the window, i.e. for the
        // game-over dialog to arrive.
        run.until(() -> run.button("Next").localToStageCoordinates(new Vector2()).y > 0, 15000);
        // Lets the dialog finish moving before the tests read it.
        run.frames(40);
        return run;
    }

    /**
     * Buttons hold their text in labels too, so button captions appear in this set as well.
     */
    private static Set<String> labels(HeadlessGame run) {
        Set<String> texts = new HashSet<>();
        for (Label label : run.actors(Label.class)) {
            texts.add(label.getText().toString());
        }
        return texts;
    }

    @Test
    public void lastSlotWithNoMergeTalliesTheBoardAndEndsTheGame() throws Exception {
        HeadlessGame run = playToGameOver();
        // The tapped 9 became 10, the highest number: twelve 1s, twelve 2s and the 10, times 10.
        int score = 10 * (12 + 12 * 2 + 10);
        assertEquals(score, run.prefs().getInteger("MaxScore"));
        assertEquals(score, run.listener.platform.submittedScore);
        // A finished game is no longer resumable.
        assertFalse(run.prefs().getBoolean("canResume2", true));
        Set<String> texts = labels(run);
        // The game-over score is matched with two spaces after the colon, unlike the board's score
        // label with one.
        assertTrue(texts.contains("Score:  " + score));
        assertTrue(texts.contains("New record!"));

        run.key(Keys.ESCAPE);
        assertTrue(run.game.getScreen() instanceof MenuScreen);
        assertFalse(run.button("Resume").isVisible());
    }

    @Test
    public void gameOverDialogCallsThePlatformAndNextDealsAFreshBoard() throws Exception {
        HeadlessGame run = playToGameOver();
        // Each button logs through PlatformStandIn under its own tag, which logTags collects.
        run.tap(run.button("Leaderboards"));
        run.tap(run.button("More games"));
        run.tap(run.button("Share"));
        assertTrue(run.logTags.containsAll(List.of("Leaderboard", "MoreGames", "Share")));

        run.tap(run.button("Next"));
        assertTrue(run.game.getScreen() instanceof GameScreen);
        String board = run.board();
        assertTrue(board, board.matches("(00[1-6]){25}"));
        // Next restores all six slots and a score of 0 along with the new board.
        assertEquals(6, run.slots());
        assertTrue(labels(run).contains("Score: 0"));
    }

    @Test
    public void leavingSavesTheGameAndResumeRestoresItAfterARestart() throws Exception {
        // Skipping help lets Play lead straight to the board.
        Map<String, Object> noHelp = new HashMap<>();
        noHelp.put("showHelp", false);
        HeadlessGame run = HeadlessGame.start(noHelp);
        run.tap(run.button("Play"));
        run.tap(run.cell(2, 2));
        // One hundred frames, 5 s of game time, let any merge, slide and refill finish before the
        // board is read.
        run.frames(100);
        String board = run.board();
        int slots = run.slots();

        run.key(Keys.ESCAPE);
        assertTrue(run.game.getScreen() instanceof MenuScreen);
        assertTrue(run.button("Resume").isVisible());
        assertTrue(run.prefs().getBoolean("canResume2"));
        assertEquals(board, run.prefs().getString("saveString"));
        assertEquals(slots, run.prefs().getInteger("value4"));
        // Kept to compare with the score label after the restart.
        int score = run.prefs().getInteger("value1");

        // Adds nothing to the preferences, so this start sees only what the first run wrote.
        HeadlessGame next = resume(new HashMap<>());
        assertEquals(board, next.board());
        assertEquals(slots, next.slots());
        assertTrue(labels(next).contains("Score: " + score));

        // Pausing the app saves the game too.
        next.tap(next.cell(2, 2));
        next.frames(100);
        // Called directly, as the backend would when the app goes to the background.
        next.game.pause();
        assertEquals(next.board(), next.prefs().getString("saveString"));
    }

    @Test
    public void helpFromTheMenuShowsFiveLinesAndBackReturnsToTheMenu() throws Exception {
        HeadlessGame run = HeadlessGame.start();
        run.tap(run.button("Help"));
        assertTrue(run.game.getScreen() instanceof HelpScreen);
        Set<String> texts = labels(run);
        for (int line = 1; line <= 5; line++) {
            // All five localized help lines are shown as labels.
            assertTrue(texts.contains(run.game.getLocalizedString("HelpLine" + line)));
        }

        run.tap(run.button("Back"));
        assertTrue(run.game.getScreen() instanceof MenuScreen);
        assertFalse(run.button("Resume").isVisible());
        // Opening help from the menu, with no game saved, leaves nothing to resume.
        assertFalse(run.game.canResume);
    }

    @Test
    public void menuPlatformButtonsReachTheListenerAndEscapeExits() throws Exception {
        HeadlessGame run = HeadlessGame.start();
        // The menu's image buttons give the Share, Leaderboard and Achievements tags; More games
        // is a text button and gets its own tap.
        for (ImageButton button : run.actors(ImageButton.class)) {
            run.tap(button);
        }
        run.tap(run.button("More games"));
        assertTrue(run.logTags.containsAll(List.of("Share", "Leaderboard", "Achievements", "MoreGames")));
        // No exit yet, so the taps above did not close the app.
        assertFalse(run.exitAsked());

        // Escape on the menu reaches DesktopLauncher.exitApp, which calls Gdx.app.exit.
        run.key(Keys.ESCAPE);
        assertTrue(run.exitAsked());
    }
}
