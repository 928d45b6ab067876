/*
 * Checks parts that need no running game: BoardCalculator's mapping of touches to cells,
 * BoardActorTap's three-digit save and its upper limit, Colors' hex parsing and last digit, and
 * ScoreLabel's count-up. The class setup builds a HeadlessGame only for its GL and graphics
 * objects, which the font, textures and pixmaps need, and no test starts the game.
 */
package link.foggy.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest {
    private static BitmapFont font;

    @BeforeClass
    public static void backend() throws Exception {
        // Constructing it is enough to fill Gdx.gl and Gdx.graphics; the run itself is not kept.
        new HeadlessGame();
        font = new BitmapFont();
    }

    @Test
    public void boardCalculatorMapsTouchesToCells() {
        BoardCalculator board = new BoardCalculator();
        // 5x5 on a 500 px square at (0, 100): cells 88 px wide, 10 px apart, the first at 10.
        board.SetParams(500, 500, 5, 5, 10, 10, 0, 100);
        // Cell size is 500 minus six 10 px spaces, divided by 5: 440 / 5 = 88; column k spans 10 +
        // 98k to 98 + 98k.
        board.SetSquare(true);
        board.Calculate();

        // x 350 lies in column 3 (304 to 392); y 150 is 50 above the corner, in row 0 (10 to 98).
        assertTrue(board.newTouch(350, 150));
        assertEquals(3, board.getTouchedCellX());
        assertEquals(0, board.getTouchedCellY());

        // The gap between columns 0 and 1 is no cell, and the last touched cell stays.
        assertFalse(board.newTouch(103, 250));
        assertEquals(3, board.getTouchedCellX());

        // Still cell (3,0), so a drag there reports no change; y 260 is 160 up, inside row 1 (108
        // to 196).
        assertFalse(board.touchDragged(360, 160));
        assertTrue(board.touchDragged(360, 260));
        assertEquals(3, board.getTouchedCellX());
        assertEquals(1, board.getTouchedCellY());

        // Fixed width, 4x4 on 400 px at (0, 100): 82.5 px cells, the first 20 px above the corner.
        board.SetParams(400, 0, 4, 4, 20, 10, 0, 100);
        // Four rows give 2 * 20 + 3 * 10 + 4 * 82.5 = 400.
        assertEquals(400, board.CalculateFixedWidth(), 0.01f);
        assertTrue(board.newTouch(60, 160));
        assertEquals(0, board.getTouchedCellY());
        // Row 0 runs from 120 to 202.5, so its centre is 161.25.
        assertEquals(161.25f, board.getCellCenterY(0), 0.01f);
    }

    @Test
    public void cellSavesThreeDigitsAndStopsAt999() {
        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
        BoardActorTap.setStyles(style, style, style, style);
        BoardActorTap cell = new BoardActorTap("", style);
        // The cell gets a sprite from a 1x1 texture before any number is set.
        cell.createSprite(new Texture(new Pixmap(1, 1, Pixmap.Format.RGBA8888)));

        cell.setNumber(7);
        assertEquals("007", cell.getSave());
        cell.setNumberAsString("042");
        assertEquals("042", cell.getSave());
        cell.setNumber(998);
        cell.plusOne();
        // From 998 two steps only reach 999; the second adds nothing.
        cell.plusOne();
        assertEquals(999, cell.getNumber());
        assertEquals("999", cell.getSave());
    }

    @Test
    public void parseColorReadsItsFourFormsAndFindTakesTheLastDigit() {
        // Six digits give full alpha; a leading # is optional.
        assertEquals(new Color(1, 128 / 255f, 0, 1), Colors.parseColor("#FF8000"));
        assertEquals(new Color(1, 128 / 255f, 0, 64 / 255f), Colors.parseColor("#FF800040"));
        assertEquals(new Color(0, 1, 128 / 255f, 1), Colors.parseColor("00FF80"));
        assertEquals(new Color(0, 1, 128 / 255f, 64 / 255f), Colors.parseColor("00FF8040"));
        // A four-digit string is neither form and yields null.
        assertNull(Colors.parseColor("FF80"));

        assertEquals(7, Colors.lastDigit(7));
        assertEquals(5, Colors.lastDigit(45));
        // 230 ends in 0.
        assertEquals(0, Colors.lastDigit(230));
    }

    @Test
    public void scoreLabelCountsUpToItsNewEndNumber() {
        ScoreLabel label = new ScoreLabel("Score: ", new TextButton.TextButtonStyle(null, null, null, font));
        // Current and end number are set together, so the text shows 10 at once with no count.
        label.setCurrentAndEndNumber(10);
        assertEquals("Score: 10", label.getText().toString());

        label.newEndNumber(50);
        label.act(0.5f);
        // Halfway through a 0.75 s tick, a count from 10 toward 50 shows 30.
        assertEquals("Score: 30", label.getText().toString());
        label.act(0.75f);
        label.act(0.1f);
        // The count stops at its end number and does not pass it.
        assertEquals("Score: 50", label.getText().toString());

        // A new end number set mid-count, less than one ahead, is still reached.
        label.newEndNumber(60);
        label.act(0.95f);
        label.newEndNumber(60);
        label.act(1f);
        label.act(0.1f);
        // After both updates the label settles on exactly 60.
        assertEquals("Score: 60", label.getText().toString());
    }
}
