/*
 * Computes the layout of a grid of cells inside a board rectangle and maps touch points to the
 * cell they fall in. SetParams, plus setGameSize or SetSquare if used, store the inputs; Calculate
 * or CalculateFixedWidth must then rebuild the cell array before any cell getter or touch query.
 * Cells are kept in board-local coordinates and indexed [column][row], with row 0 at the bottom.
 * The touch methods subtract the board's corner, and the center getters add it back.
 */
package link.foggy.game;

public class BoardCalculator {
    /**
     * The hit test uses strict comparisons, so a point on a cell edge or in the margin between
     * cells belongs to no cell.
     */
    private class Cell {
    	private float LeftBottomX, LeftBottomY, RigthTopX, RigthTopY;
    	private boolean inCellResult = false;

        public Cell(float x, float y, float w, float h) {
            LeftBottomX = x;
            LeftBottomY = y;
            RigthTopX = x + w;
            RigthTopY = y + h;
        }

        public boolean inCell(float x, float y) {
        	inCellResult = false;
            if ((x > LeftBottomX) && (x < RigthTopX)) {
                if ((y > LeftBottomY) && (y < RigthTopY)) {
                	inCellResult = true;
                }
            }
            return inCellResult;
        }

    }

    public class BoardParams {
    	private float lbX, lbY;
        private int rows = 0, columns = 0;
        private float width = 0, heigth = 0, margins = 0, cellmargins = 0;
    }

    private Cell[][] Cells;
    private float CellWidth, CellHeigth, ActualMarginX, ActualMarginY;
    private boolean Square = false;
    private BoardParams Params = new BoardParams();
    private boolean CellTouched = false;
    private int lastCellTouchedX, lastCellTouchedY;
    private boolean touchDrageedResult = false;
    private boolean breakb;

    public void SetParams(float boardWidth, float boardHeigth, int boardRows, int boardColumns, float boardMargins, float boardCellMargins, float leftBottomCornerX, float leftBottomCornerY) {
    	Params.width = boardWidth;
        Params.heigth = boardHeigth;
        Params.rows = boardRows;
        Params.columns = boardColumns;
        Params.margins = boardMargins;
        Params.cellmargins = boardCellMargins;
        Params.lbX = leftBottomCornerX;
        Params.lbY = leftBottomCornerY;
    }

    public void SetSquare(boolean square) {
        Square = square;
    }

    /**
     * Derives square cells from the width alone and recomputes the board height to fit the rows.
     * With width 400, 4 columns and 4 rows, cell margin 10 and outer margin 20, the cell width is
     * (400 - 30 - 40) / 4 = 82.5. The height becomes 40 + 30 + 330 = 400, and the returned value
     * equals that new height.
     */
    public float CalculateFixedWidth() {
        CellWidth = (Params.width - Params.cellmargins * (Params.columns - 1) - Params.margins * 2) / Params.columns;
        CellHeigth = CellWidth;
        Params.heigth = Params.margins * 2 + Params.cellmargins * (Params.rows - 1) + CellHeigth * Params.rows;
        ActualMarginX = (Params.width - CellWidth * Params.columns - Params.cellmargins * (Params.columns - 1)) / 2.0f;
        ActualMarginY = (Params.heigth - CellHeigth * Params.rows - Params.cellmargins * (Params.rows - 1)) / 2.0f;

        Cells = new Cell[Params.columns][Params.rows];
        for (int x = 0; x < Params.columns; x++) {
            for (int y = 0; y < Params.rows; y++) {
                Cells[x][y] = new Cell(ActualMarginX + CellWidth * (x) + Params.cellmargins * (x), ActualMarginY + CellHeigth * (y) + Params.cellmargins * (y), CellWidth, CellHeigth);
            }
        }
        return ActualMarginY*2 + CellHeigth * Params.rows + Params.cellmargins * (Params.rows - 1);
    }

    /**
     * When Square is set, the longer side is cut to match the shorter one, and the corner moves by
     * half the difference so the board stays centered. For example, width 500 and height 400 move
     * lbX by 50 and make the width 400. The cells come out square only when rows equal columns.
     */
    public void Calculate() {
        if (Square) {
            if (Params.width > Params.heigth) {
                Params.lbX = Params.lbX + (Params.width - Params.heigth) / 2.0f;
                Params.width = Params.heigth;
            }
            if (Params.width < Params.heigth) {
                Params.lbY = Params.lbY + (Params.heigth - Params.width) / 2.0f;
                Params.heigth = Params.width;
            }

        }

        CellWidth = (Params.width - Params.cellmargins * (Params.columns - 1) - Params.margins * 2) / Params.columns;
        CellHeigth = (Params.heigth - Params.cellmargins * (Params.rows - 1) - Params.margins * 2) / Params.rows;
        // These work out to the outer margin again, because the cell sizes were found by
        // subtracting exactly that margin on each side.
        ActualMarginX = (Params.width - CellWidth * Params.columns - Params.cellmargins * (Params.columns - 1)) / 2.0f;
        ActualMarginY = (Params.heigth - CellHeigth * Params.rows - Params.cellmargins * (Params.rows - 1)) / 2.0f;

        Cells = new Cell[Params.columns][Params.rows];
        for (int x = 0; x < Params.columns; x++) {
            for (int y = 0; y < Params.rows; y++) {
                Cells[x][y] = new Cell(ActualMarginX + CellWidth * (x) + Params.cellmargins * (x), ActualMarginY + CellHeigth * (y) + Params.cellmargins * (y), CellWidth, CellHeigth);
            }
        }
    }

    public float getCellWidth() {
        return CellWidth;
    }

    public float getCellHeigth() {
        return CellHeigth;
    }

    public float getCellX(int x, int y) {
        return Cells[x][y].LeftBottomX;
    }

    public float getCellY(int x, int y) {
        return Cells[x][y].LeftBottomY;
    }

    public float getBoardWidth() {
        return Params.width;
    }

    public float getBoardHeight() {
        return Params.heigth;
    }

    public float getBoardX() {
        return Params.lbX;
    }

    public float getBoardY() {
        return Params.lbY;
    }

    /**
     * Converts the point to board-local coordinates and records the first cell that contains it.
     * Cells do not overlap, so at most one matches; on a miss it returns false and the last
     * touched cell stays as it was.
     */
    public boolean newTouch(float x, float y) {
    	CellTouched = false;
    	breakb = false;
        for (int xx = 0; xx < Params.columns; xx++) {
            for (int yy = 0; yy < Params.rows; yy++) {
                if (Cells[xx][yy].inCell(x - Params.lbX, y - Params.lbY)) {
                    CellTouched = true;
                    lastCellTouchedX = xx;
                    lastCellTouchedY = yy;
                    breakb = true;
                    break;
                }
                if (breakb) break;
            }
        }
        return CellTouched;
    }

    /**
     * Returns true only when the drag has entered a different cell; staying in the same cell or
     * leaving the grid gives false. The cell array must already exist, because the first check
     * indexes it.
     */
    public boolean touchDragged(float x, float y) {
        if (Cells[lastCellTouchedX][lastCellTouchedY].inCell(x - Params.lbX, y - Params.lbY)) {
            touchDrageedResult = false;
        } else {
            touchDrageedResult = newTouch(x, y);
        }
        return touchDrageedResult;
    }

    public int getTouchedCellX() {
        return lastCellTouchedX;
    }

    public int getTouchedCellY() {
        return lastCellTouchedY;
    }

    /**
     * Takes effect only after the next Calculate or CalculateFixedWidth rebuilds the cells.
     */
    public void setGameSize(int gameSizeCase) {
        Params.columns = gameSizeCase;
        Params.rows = gameSizeCase;
    }

    public float getCellMargin() {
        return Params.cellmargins;
    }

	/**
	 * Every cell in a column shares the same x, so row 0 serves for any row; the result is in
	 * board-absolute coordinates.
	 */
	public float getCellCenterX(int index) {
		return Cells[index][0].LeftBottomX + CellWidth/2 + Params.lbX;
	}
	
	public float getCellCenterY(int index) {
		return Cells[0][index].LeftBottomY + CellHeigth/2 + Params.lbY;
	}
}
