/*
 * Runs one game of a number-merging puzzle on a square grid as a libGDX screen. The constructor
 * lays out the score row, a row of extra-tap slots and the board, and show() routes taps and the
 * back key. A tap spends one extra tap and raises a cell by one. If that cell then sits in a
 * four-connected group of three or more equal numbers, the group slides into it cell by cell,
 * scoring each; the tapped cell gains one more, and the emptied slots are refilled by dropping the
 * column and spawning random 1–6 values. render() drives this through the flags isMergingCells,
 * isDroppingCells and gameendScoreAdd, ignores input while any is set, and re-checks for groups
 * after each drop so chains continue. The settled board is serialized into the static GameSave
 * holder, handed to GdxGame on pause and back, and read back by loadGame.
 */
package link.foggy.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Random;

/**
 * Board geometry, fonts and textures are all derived once in the constructor from the screen size
 * at that moment, and resize() is empty, so a later size change does not re-layout anything.
 */
public class GameScreen implements Screen {

    /**
     * Grid coordinate pair used for breadth-first search queue entries and merge list entries; X
     * is the first and Y the second index into cells2D.
     */
    class CellsXY {
        public int X;
        public int Y;

        public CellsXY(int x, int y) {
            X = x;
            Y = y;
        }
    }

    /**
     * Most recently obtained pooled merge burst; render() keeps every live burst in effects and
     * frees each back to touchEffectPool once it completes.
     */
    private PooledEffect effect;
    private Array<PooledEffect> effects = new Array<PooledEffect>();
    /**
     * Pool built on mergeEffect with an initial capacity of 1 and at most 2 free effects kept;
     * obtain() still creates new copies when more bursts are live at once.
     */
    private ParticleEffectPool touchEffectPool;
    private ParticleEffect mergeEffect;
    /**
     * Full-screen particle effect drawn on top of everything every frame.
     */
    private ParticleEffect starEffect;
    /**
     * Geometry of the gameSize×gameSize board; cell positions from it are board-local, which is
     * why score labels add getBoardX/getBoardY before going onto the stage.
     */
    private BoardCalculator boardCalc;
    /**
     * Geometry of the single row of maxExtraTaps tap slots shown between the score labels and the
     * board.
     */
    private BoardCalculator extraTapsCalc;
    /**
     * Screen height captured at construction, used in touchDown to flip touch Y, which grows
     * downward, into stage coordinates.
     */
    private float ScreenHeigth;
    private float Dwidth;
    private Table table;
    private int gameSize = 5;
    private Stage stage;
    private Group gameBoard;
    private Group extraTapsGroup;
    /**
     * Indexed [x][y]. Actors never change slots: drops copy a number into the receiving slot's
     * actor and animate that actor from the source position.
     */
    private BoardActorTap[][] cells2D;
    private Texture CellBackGround;
    private Texture extraTapBackGround;
    private Image extraTapsCommonBackground;
    private Texture extraTapsCommonBackgroundTexture;
    private SpriteBatch batch;
    private BitmapFont font1;
    private BitmapFont font2;
    private LabelStyle boardLabelStyle1;
    private LabelStyle boardLabelStyle22;
    private LabelStyle boardLabelStyle100;
    private LabelStyle boardLabelStyle200;
    private Random rand;
    /**
     * Static snapshot shared by every GameScreen instance: the serialized board, the score and its
     * two check copies, and the number of remaining extra taps. makeSave2GameSave writes it once
     * animations have settled, and makeSave forwards it to GdxGame.
     */
    public static class GameSave {
        public static String save;
        public static int score;
        public static int scorex3;
        public static int scorex7;
        public static int taps;
        public static void saveGame(String savestring,int scoreFrom,int scorex3From,int scorex7From,int tapsFrom) {
            save = savestring;
            taps = tapsFrom;
            score = scoreFrom;
            scorex3 = scorex3From;
            scorex7 = scorex7From;
        }
    }

    private long currentTime = 99999999L;
    /**
     * Shifted forward by resume() by the length of each pause, so paused time is not counted from
     * it.
     */
    private long startTime;
    private long pausedtime;
    private boolean notpaused = true;
    private int bestScore = 0;

    /**
     * True while dropped or newly spawned cells are still moving; render() clears it only when no
     * cell has any action left.
     */
    private boolean isDroppingCells = false;
    /**
     * True while a merge is being played out one cell per step in render(); input is ignored while
     * it or isDroppingCells is set.
     */
    private boolean isMergingCells = false;

    /**
     * Number of extra-tap slots: each accepted tap spends one and each merge refills one.
     */
    private int maxExtraTaps = 6;
    private ArrayList<ExtraTapView> extraTapsArray = new ArrayList<ExtraTapView>();

    private int score = 0;
    private int scorex3 = 0;
    private int scorex7 = 0;
    /**
     * Highest number on the board and the multiplier for every score award; newPuzzle and loadGame
     * recompute it from the cells.
     */
    private int maxNumber = 1;
    /**
     * While true, render() runs the end-of-game count-out, awarding one number value per
     * ENDGAME_ADSCORE_DELAY milliseconds starting at gameendProcessedNumber.
     */
    private boolean gameendScoreAdd = false;
    private int gameendProcessedNumber = 1;
    private long gameendLastScoreAddTime = 0;
    private Label dialogCaption;
    private Table dialogTable = new Table();
    private Label dialogBest;
    private Label dialogScore;
    /**
     * Set by an accepted tap; render() stores the snapshot and clears it once no phase is running.
     */
    private boolean needSaveUpdate = false;
    /**
     * Caption flash state: currentColor cycles through the static colours and toWhite makes every
     * other flash step return to white.
     */
    private int currentColor = 0;
    private boolean toWhite = false;
    private ColorAction titleColorChange;

    // Move Cells
    private boolean stillAnimatingDrop = false;
    /**
     * Scratch reference to the latest move action built for a drop or merge step.
     */
    private MoveToAction CellMove;
    private BoardActorTap touchedBoardActorTap;

    // Merge actions
    private int farthestLength = 0;
    /**
     * Breadth-first search queue of cells still to expand in isLargeEnougthGroup.
     */
    ArrayList<CellsXY> UnProccessedCells = new ArrayList<CellsXY>();
    /**
     * Cells of the group being merged, still to be moved into the tapped cell; the tapped cell
     * itself is the last entry handled.
     */
    ArrayList<CellsXY> MergingCells = new ArrayList<CellsXY>();
    /**
     * The cell whose move render() waits on before the next merge step; it starts as the cell the
     * group merges into.
     */
    private CellsXY margeProccesedCell;

    /**
     * Scratch state for the check methods, kept as fields and overwritten on every call.
     */
    CellsXY Cell;
    boolean isLargeEnougthGroupRES = false;
    boolean isTapPosibbleRes = false;
    private boolean isGameEndedRes = false;
    private Actor touchedActor;
    private TextButton SolvDialNext;
    private String NextString;
    private String youSolvedString;
    private TextButton MoreGames;

    private TextButton ShareGame;
    private TextButton btnShowLeaderboards;
    private ScoreLabel scoreLabel;
    private Label boardArea;
    private String newRecordString;
    private String stringDialogScore;
    private String stringDialogBestScore;
    private ScoreLabel bestscoreLabel;

    /**
     * Installs input for this screen: the stage receives events first, so the dialog buttons work,
     * and the processor below handles the back key and taps on the board.
     */
    public void show () {

        // handles the back key and taps on the board
        InputProcessor backProcessor = new InputProcessor () {
            // Back and Escape act only when nothing is animating and one panel sits exactly at its
            // resting Y, which the slide actions set when they finish; presses during a slide fall
            // through and do nothing.
            public boolean keyDown (int keycode) {
                if (isNotAnimating() == false) {
                    return false;
                }

                if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
                    // Game panel fully shown: notify the menu, cancel any pending phase, forward
                    // the snapshot last stored in GameSave, and slide the game down off the
                    // screen.
                    if (table.getY()==tableYDestination) {
                        Gdx.app.log("tableYDestination", "tableYDestination");
                        GdxGame.getInstance().showMenuDown();
                        gameendScoreAdd = false;
                        isMergingCells = false;
                        isDroppingCells = false;
                        makeSave();
                        slideDownOut();
                        return false;

                    }
                    // Game-over dialog fully shown: notify the menu, cancel any pending phase, and
                    // slide the dialog down off the screen.
                    if (dialogTable.getY()==dialogTableYDestination) {
                        Gdx.app.log("dialogTableYDestination", "dialogTableYDestination");
                        GdxGame.getInstance().showMenuDown();
                        gameendScoreAdd = false;
                        isMergingCells = false;
                        isDroppingCells = false;
                        dialogDownOut();
                        return false;

                    }
                    return false;
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer,
                                     int button) {
                // Taps during a merge, a drop or the count-out are ignored.
                if (isNotAnimating() == false) {
                    return false;
                }

                // Converts the screen point to board-local coordinates by flipping Y with the
                // stored screen height and subtracting the board position. Example: on a
                // 1920-pixel-high screen with the board at (40, 300), a tap at (140, 1320) is
                // tested at (100, 300). Only touchable actors are returned.
                touchedActor = gameBoard.hit(screenX-gameBoard.getX(),ScreenHeigth-screenY-gameBoard.getY(),true);

                if (touchedActor != null) {

                    if (touchedActor.getName() == "BoardActor") {
                        // isTapPosibble spends an extra tap as a side effect, so it must run
                        // exactly once per accepted tap; with no tap left the touch is dropped and
                        // the cell is unchanged.
                        if (isTapPosibble() == false) return false;
                            // The board is about to change, so render() will store a fresh
                            // snapshot once every animation has finished.
                            needSaveUpdate = true;
                            touchedBoardActorTap = (BoardActorTap) touchedActor;

                            // The number is raised before the group search, so the group is
                            // searched for the new value.
                            touchedBoardActorTap.plusOne();

                            AudioEffects.groupClick(touchedBoardActorTap.getNumber());
                            // With checkonly false, a group of three or more is recorded in
                            // MergingCells and render() starts moving it on the next frame.
                            if (isLargeEnougthGroup(touchedBoardActorTap.arrayX, touchedBoardActorTap.arrayY, false)) {
                                isMergingCells = true;
                            } else {

                                // No merge happened, but the raised value can still be a new board
                                // maximum, which raises the multiplier for every later award.
                                if (touchedBoardActorTap.getNumber() > maxNumber) {
                                    newMaxNumber(touchedBoardActorTap.getNumber());
                                }

                                // This tap used the last extra tap and formed no group, so the
                                // count-out starts. Resetting to 1 makes it begin with the
                                // smallest number, and the timestamp makes the first award wait
                                // one full delay.
                                if (isGameEnded() == true) {
                                    gameendProcessedNumber = 1;
                                    gameendScoreAdd = true;
                                    AudioEffects.gameover();
                                    gameendLastScoreAddTime = System.currentTimeMillis();
                                }
                            }

                    }

                }

                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer,
                                   int button) {
                return false;
            }
        };

        // The stage is added first so its actors see events before the board processor, which
        // returns false in every handler and so never stops an event.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(backProcessor);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    private Image dialogTopLine;
    private Image dialogBottomLine;
    private float tableYDestination;
    private float extraTapsGroupYDestination;
    private float gameBoardYDestination;
    private float dialogTableYDestination;

    /**
     * Builds everything once for a board of boardSize cells per side: the game-over dialog, the
     * score labels, the tap row, digit fonts sized from the computed cell height, and the cell
     * actors. It then parks the three game panels and the dialog one screen height below their
     * resting Y so the slide-in methods can bring them up.
     */
    public GameScreen(int boardSize) {

        dialogTable.setBackground(GdxGame.getInstance().getSkin().getDrawable("black"));

        starEffect = new ParticleEffect();
        starEffect.load(Gdx.files.internal(Const.FLASH_FILE), Gdx.files.internal("Particles/"));
        starEffect.scaleEffect(2f);

        // The first emitter's spawn area is set to the full screen size and the effect is centred,
        // so particles can appear anywhere on the screen.
        starEffect.getEmitters().get(0).getSpawnWidth().setLow(Gdx.graphics.getWidth());
        starEffect.getEmitters().get(0).getSpawnWidth().setHigh(Gdx.graphics.getWidth());
        starEffect.getEmitters().get(0).getSpawnHeight().setLow(Gdx.graphics.getHeight());
        starEffect.getEmitters().get(0).getSpawnHeight().setHigh(Gdx.graphics.getHeight());
        starEffect.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);

        mergeEffect = new ParticleEffect();
        mergeEffect.load(Gdx.files.internal("Particles/cellMerge3.p"), Gdx.files.internal("Particles/"));
        touchEffectPool = new ParticleEffectPool(mergeEffect, 1, 2);
        // Without this assignment, effect would still be null when dispose() calls it if no merge
        // had happened.
        effect = touchEffectPool.obtain();

        // Placeholder move action; each drop and merge step replaces it with a new one.
        CellMove = Actions.action(MoveToAction.class);

        rand = new Random();

        titleColorChange = Actions.action(ColorAction.class);
        titleColorChange.setDuration(Time.TITLE_CHANGE);

        // Makes the Android back key arrive in keyDown as Keys.BACK instead of being left to the
        // system.
        Gdx.input.setCatchBackKey(true);

        batch = new SpriteBatch();
        boardCalc = new BoardCalculator();
        ScreenHeigth = Gdx.graphics.getHeight();
        Dwidth = Gdx.graphics.getWidth();
        gameSize = boardSize;

        gameBoard = new Group();
        extraTapsGroup = new Group();

        table = new Table();
        table.setFillParent(true);

        stage = new Stage();

        Pixmap p = new Pixmap(1,1, Pixmap.Format.RGBA8888);
        p.setColor(1,1,.9f,1);
        p.fill();
        Texture T = new Texture(p);
        T.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        TextureRegion r = new TextureRegion(T);
        r.setRegion (-5, -5, Gdx.graphics.getWidth()+5, Gdx.graphics.getHeight()+5);

        TextureRegionDrawable backup = new TextureRegionDrawable(r);
        T.dispose();
        p.dispose();

        Image BackGroundActor = new Image();
        BackGroundActor.setDrawable(backup);
        BackGroundActor.setSize(Gdx.graphics.getWidth()+5, Gdx.graphics.getHeight()+5);

        Pixmap dialogLinePixPixmap = new Pixmap(1,1, Pixmap.Format.RGBA8888);
        dialogLinePixPixmap.setColor(Color.DARK_GRAY);
        dialogLinePixPixmap.fill();

        // Both lines are separate textures made from the same 1×1 pixmap; no field keeps them, so
        // dispose() reaches them through the images' drawables.
        dialogTopLine = new Image(new Texture(dialogLinePixPixmap));
        dialogBottomLine = new Image(new Texture(dialogLinePixPixmap));
        dialogLinePixPixmap.dispose();

        dialogTable.setWidth(Dwidth);

        NextString = GdxGame.getInstance().getLocalizedString("Next");
        youSolvedString = GdxGame.getInstance().getLocalizedString("GameOver");
        dialogCaption = new Label(youSolvedString, GdxGame.getInstance().dialogCaptionStyle);
        dialogCaption.setWrap(true);
        dialogCaption.setAlignment(Align.center);
        dialogBest = new Label("dialogMove1", GdxGame.getInstance().timemovesLabelStyle);
        dialogBest.setAlignment(Align.center);
        dialogBest.setColor(Colors.getStaticColor(3));
        dialogScore = new Label("dialogTime1", GdxGame.getInstance().timemovesLabelStyle);
        dialogScore.setAlignment(Align.center);
        dialogScore.setColor(Colors.getStaticColor(1));

        // Two-column layout: full-width rows use colspan(2), while MoreGames and ShareGame share
        // one row, each taking 45 percent of the screen width.
        dialogTable.add(dialogTopLine).width(Dwidth).height(Sizes.MHelpBevelHiegth).colspan(2).row();
        dialogTable.add(dialogCaption).width(Dwidth * 0.9f).padTop(Sizes.GDialogButtonPad).colspan(2).row();
        dialogTable.add(dialogScore).width(Dwidth * 0.9f).padTop(Sizes.GDialogButtonPad).padBottom(Sizes.GDialogButtonPad).colspan(2).row();
        dialogTable.add(dialogBest).width(Dwidth * 0.9f).padBottom(Sizes.GDialogButtonPad).colspan(2).row();

        SolvDialNext = new TextButton(NextString, GdxGame.getInstance().smallButtonStyle);
        SolvDialNext.setSize(Sizes.GDialogButtonSize*3, Sizes.GDialogButtonSize);
        SolvDialNext.setColor(Colors.getButtonColor(1));
        // Next only plays a click, sets flags on GdxGame and asks it for an interstitial; this
        // screen does not reset the board here.
        SolvDialNext.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().canResume = true;
                GdxGame.getInstance().newGame = true;
                GdxGame.getInstance().closeDialog = true;
                GdxGame.getInstance().showInterstitial();

            }
        });
        MoreGames = new TextButton(GdxGame.getInstance().getLocalizedString("MoreGames2"), GdxGame.getInstance().smallButtonStyle);
        MoreGames.setSize(Sizes.GDialogButtonSize*3, Sizes.GDialogButtonSize);

        MoreGames.setColor(Colors.getButtonColor(2));
        MoreGames.getLabel().setWidth(Sizes.GDialogButtonSize);
        ShareGame = new TextButton(GdxGame.getInstance().getLocalizedString("Share"), GdxGame.getInstance().smallButtonStyle);
        ShareGame.setSize(Sizes.ButtonSize*2, Sizes.ButtonSize);

        ShareGame.setColor(Colors.getButtonColor(3));
        btnShowLeaderboards = new TextButton(GdxGame.getInstance().getLocalizedString("DialogShowLeaderboards"), GdxGame.getInstance().smallButtonStyle);
        btnShowLeaderboards.setSize(Sizes.GDialogButtonSize*3, Sizes.GDialogButtonSize);

        btnShowLeaderboards.setColor(Colors.getLeadersBoardColor());

        dialogTable.add(btnShowLeaderboards).size(Gdx.graphics.getWidth(), Sizes.GDialogButtonSize).padBottom(Sizes.GDialogButtonPad*2).center().colspan(2).row();
        dialogTable.add(MoreGames).size(Gdx.graphics.getWidth() * 0.45f, Sizes.GDialogButtonSize*1.5f).padBottom(Sizes.GDialogButtonPad).left();
        dialogTable.add(ShareGame).size(Gdx.graphics.getWidth() * 0.45f, Sizes.GDialogButtonSize*1.5f).padBottom(Sizes.GDialogButtonPad).right().row();
        dialogTable.add(SolvDialNext).size(Gdx.graphics.getWidth(), Sizes.GDialogButtonSize).padBottom(Sizes.GDialogButtonPad).center().colspan(2).row();
        dialogTable.add(dialogBottomLine).width(Gdx.graphics.getWidth()).height(Sizes.MHelpBevelHiegth).colspan(2);

        scoreLabel = new ScoreLabel(GdxGame.getInstance().getLocalizedString("Score"), GdxGame.getInstance().smallButtonStyle);
        scoreLabel.setColor(Colors.getButtonColor(2));

        boardArea = new Label(null, GdxGame.getInstance().timemovesLabelStyle);
        boardArea.setColor(Color.GREEN);

        newRecordString = GdxGame.getInstance().getLocalizedString("NewRecord");
        stringDialogScore = GdxGame.getInstance().getLocalizedString("ScoreDialog")+"  ";
        stringDialogBestScore = GdxGame.getInstance().getLocalizedString("BestScoreDialog")+"  ";
        bestscoreLabel = new ScoreLabel(GdxGame.getInstance().getLocalizedString("BestScore"), GdxGame.getInstance().smallButtonStyle);
        bestscoreLabel.getLabel().setAlignment(Align.center);
        bestscoreLabel.setColor(Colors.getButtonColor(3));

        ShareGame.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                AudioEffects.menuClick();
                GdxGame.getInstance().Share();
            }
        });

        MoreGames.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {

                GdxGame.getInstance().MoreGames();
                AudioEffects.menuClick();

            }
        });

        btnShowLeaderboards.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {

                GdxGame.getInstance().showLeaderBoards();
                AudioEffects.menuClick();

            }
        });

        Label extraTapsArea = new Label("", GdxGame.getInstance().timemovesLabelStyle);

        // Top row holds the score and best labels at 40 percent of the width each; the second row
        // reserves the strip whose bounds later place the tap slots.
        table.row().padTop(Sizes.GButtonsTopPadding);
        table.add(scoreLabel).left().height(Sizes.GDialogButtonSize*1.5f).width(Gdx.graphics.getWidth()*0.4f);
        table.add(bestscoreLabel).height(Sizes.GDialogButtonSize*1.5f).right().width(Gdx.graphics.getWidth()*0.4f);
        table.row().padTop(Sizes.GLabelButtonPadding);
        table.add(extraTapsArea).height(Sizes.ButtonSize).fillX().colspan(2);
        table.row();
        // boardArea takes all remaining space and is padded at the bottom by the banner height, so
        // the board stays clear of the banner.
        table.add(boardArea).expand().colspan(2).center().fill().padBottom(Sizes.BannerHeigth);

        stage.addActor(table);

        // Layout must run before boardArea and extraTapsArea are read, because their bounds decide
        // where the board and tap row go.
        table.invalidate();
        table.validate();

        // Cells are fitted into boardArea's measured bounds. SetSquare(true) keeps them square,
        // which the cell texture below relies on by using the cell width for both sides.
        boardCalc.SetParams(boardArea.getWidth(), boardArea.getHeight(), gameSize, gameSize,
                Sizes.CELL_MARGINS, Sizes.CELL_MARGINS, boardArea.getX(),
                boardArea.getY());
        boardCalc.SetSquare(true);
        boardCalc.Calculate();

        // Floating score labels share one static size equal to a board cell.
        CellScoreLabel.setStaticSize(boardCalc.getCellWidth(), boardCalc.getCellHeigth());

        extraTapsCalc = new BoardCalculator();
        // One row of maxExtraTaps slots across extraTapsArea's width; its Y comes from the board's
        // top edge plus padding, not from extraTapsArea's own Y.
        extraTapsCalc.SetParams(extraTapsArea.getWidth(), extraTapsArea.getHeight(), 1, maxExtraTaps,
                Sizes.CELL_MARGINS, Sizes.CELL_MARGINS, extraTapsArea.getX(),
                boardCalc.getBoardY()+boardCalc.getBoardHeight()+Sizes.GLabelButtonPadding);
        extraTapsCalc.SetSquare(false);
        extraTapsCalc.Calculate();

        Pixmap pix = new Pixmap(
                (int) extraTapsCalc.getCellWidth(),
                (int) extraTapsCalc.getCellHeigth(), Pixmap.Format.RGBA8888);


        // Board digits are 70 percent of the cell height and the border is 3 percent of that,
        // truncated: a 100-pixel cell gives a 70-pixel font with a 2-pixel border.
        int fontSize = (int) (boardCalc.getCellHeigth()*0.7f);
        int borderSize = (int) (fontSize*0.03f);

        // Slot texture is a grey shadow frame around a white face. Pixmap Y runs downward, so with
        // shadow size s the face starts at (s, 4s) and leaves margins of s at the sides and 4s at
        // the top and bottom; e.g. a 100×60 slot with s = 2 gets a 96×44 face at (2, 8).
        pix.setColor(Colors.getGreyShadow());
        pix.fill();
        pix.setColor(1,1,1, 1);
        pix.fillRectangle(
                (int) Sizes.GREY_SHADOW_SIZE,
                (int) Sizes.GREY_SHADOW_SIZE*4,
                (int) extraTapsCalc.getCellWidth()-(int) Sizes.GREY_SHADOW_SIZE*2,
                (int) extraTapsCalc.getCellHeigth()-(int) Sizes.GREY_SHADOW_SIZE*8);
        extraTapBackGround = new Texture(pix);

        // The same pixmap is refilled solid with button colour 1 to make the strip behind the tap
        // row.
        pix.setColor(Colors.getButtonColor(1).r, Colors.getButtonColor(1).g, Colors.getButtonColor(1).b, Colors.getButtonColor(1).a);
        pix.fill();
        extraTapsCommonBackgroundTexture = new Texture(pix);
        pix.dispose();

        extraTapsCommonBackground = new Image(extraTapsCommonBackgroundTexture);
        extraTapsCommonBackground.setWidth(Gdx.graphics.getWidth());
        extraTapsCommonBackground.setHeight(extraTapsCalc.getBoardHeight());
        extraTapsCommonBackgroundTexture.dispose();

        // Each slot gets its own sprite over the shared slot texture, is tinted with static colour
        // i+1, giving colours 1 through 6, and takes its position and size from extraTapsCalc with
        // i as the first index.
        for (int i=0;i<maxExtraTaps;i++) {
            extraTapsArray.add(new ExtraTapView());
            extraTapsArray.get(i).setDrawable(new SpriteDrawable(new Sprite(extraTapBackGround)));
            extraTapsArray.get(i).setColor(Colors.getStaticColor(i+1));
            extraTapsArray.get(i).setPosition(extraTapsCalc.getCellX(i,0), extraTapsCalc.getCellY(i,0));
            extraTapsArray.get(i).setSize(extraTapsCalc.getCellWidth(), extraTapsCalc.getCellHeigth());
            extraTapsArray.get(i).setOriginalSize(extraTapsCalc.getCellWidth(), extraTapsCalc.getCellHeigth());
            extraTapsGroup.addActor(extraTapsArray.get(i));
        }

        extraTapsGroup.setPosition(extraTapsCalc.getBoardX(), extraTapsCalc.getBoardY());
        stage.addActor(extraTapsGroup);

        // One generator produces four digit-only fonts at 70, 55, 43 and 35 percent of the cell
        // height, and it is disposed only after the last one exists.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(Const.BOARD_NUMBER_FONT_FILE));
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.size = fontSize;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        // Only digits are rasterized, so labels using these fonts can show numbers only.
        parameter.characters = "1234567890";
        parameter.borderColor = new Color(0f, 0f, 0f, 0.3f);
        parameter.shadowColor = new Color(0f, 0f, 0f, 0.3f);

        parameter.shadowOffsetX = (int)Sizes.NUMBER_FONT_SHADOW_OFSSET;
        parameter.shadowOffsetY = (int)Sizes.NUMBER_FONT_SHADOW_OFSSET;

        parameter.borderWidth = borderSize;
        parameter.color = Color.WHITE;
        font1 = generator.generateFont(parameter);

        boardLabelStyle1 = new LabelStyle(font1, new Color(1f, 1f, 1f, 1f));

        parameter.size = (int) (boardCalc.getCellHeigth()*0.55f);
        // font2 is reassigned for each of the three smaller sizes, so the 55 and 43 percent fonts
        // stay reachable only through their label styles, which dispose() relies on.
        font2 = generator.generateFont(parameter);
        boardLabelStyle22 = new LabelStyle(font2, new Color(1f, 1f, 1f, 1f));

        parameter.size = (int) (boardCalc.getCellHeigth()*0.43f);
        font2 = generator.generateFont(parameter);
        boardLabelStyle100 = new LabelStyle(font2, new Color(1f, 1f, 1f, 1f));

        parameter.size = (int) (boardCalc.getCellHeigth()*0.35f);
        font2 = generator.generateFont(parameter);
        generator.dispose();

        boardLabelStyle200 = new LabelStyle(font2, new Color(1f, 1f, 1f, 1f));

        // The four styles are handed to BoardActorTap as static styles shared by every cell.
        BoardActorTap.setStyles(boardLabelStyle1, boardLabelStyle22, boardLabelStyle100, boardLabelStyle200);

        pix = new Pixmap(
                (int) boardCalc.getCellWidth(),
                (int) boardCalc.getCellHeigth(), Pixmap.Format.RGBA8888);
        pix.setColor(Colors.getGreyShadow());
        pix.fill();
        pix.setColor(1,1,1, 1);
        // Same shadow-and-face layout as the slot texture, but the height term uses the cell
        // width, which matches only because the board cells are square.
        pix.fillRectangle(
                (int) Sizes.GREY_SHADOW_SIZE,
                (int) Sizes.GREY_SHADOW_SIZE*4,
                (int) boardCalc.getCellWidth()-(int) Sizes.GREY_SHADOW_SIZE*2,
                (int) boardCalc.getCellWidth()-(int) Sizes.GREY_SHADOW_SIZE*8);
        pix.setColor(0,0,0,1);
        CellBackGround = new Texture(pix);
        pix.dispose();

        cells2D = new BoardActorTap[gameSize][gameSize];

        for (int x=0; x < gameSize; x++) {
            for (int y=0; y<gameSize ; y++) {
                cells2D[x][y] = new BoardActorTap("", boardLabelStyle1);
                // touchDown accepts a hit only on actors carrying this name.
                cells2D[x][y].setName("BoardActor");
                cells2D[x][y].setArrayXY(x, y);

                // The origin position is where toOriginPosition returns the cell in newPuzzle.
                cells2D[x][y].setOriginPostion(boardCalc.getCellX(x, y), boardCalc.getCellY(x, y));
                cells2D[x][y].setSize(boardCalc.getCellWidth(), boardCalc.getCellHeigth());
                cells2D[x][y].setAlignment(Align.center);
                cells2D[x][y].createSprite(CellBackGround);
                gameBoard.addActor(cells2D[x][y]);
            }

        }

        // newPuzzle needs the cells, the tap slots and the score label, so it runs only after all
        // of them are built.
        newPuzzle();
        gameBoard.setPosition(boardCalc.getBoardX(), boardCalc.getBoardY());
        gameBoard.setSize(boardCalc.getBoardWidth(), boardCalc.getBoardHeight());
        stage.addActor(gameBoard);
        stage.addActor(dialogTable);


        // Rest positions are read after layout, then each panel is moved down one screen height so
        // it starts hidden; slideUpIn brings them back.
        tableYDestination = table.getY();
        extraTapsGroupYDestination = extraTapsGroup.getY();
        gameBoardYDestination = gameBoard.getY();
        table.setY(tableYDestination-Gdx.graphics.getHeight());
        gameBoard.setY(gameBoardYDestination - Gdx.graphics.getHeight());
        extraTapsGroup.setY(extraTapsGroupYDestination-Gdx.graphics.getHeight());


        dialogTable.invalidate();
        dialogTable.validate();

        // After validation, the dialog height is measured from the top of the upper line to the
        // bottom of the lower line.
        dialogTable.setHeight(dialogTopLine.getTop()-dialogBottomLine.getY());

        // Centres the dialog in the space above the banner: a 1920-pixel screen, an 800-pixel
        // dialog and a 150-pixel banner give a rest Y of 485.
        dialogTableYDestination = (Gdx.graphics.getHeight() - dialogTable.getHeight()-Sizes.BannerHeigth )/2f;

        dialogTable.setY(dialogTableYDestination-Gdx.graphics.getHeight());
    }

    /**
     * Each frame checks, in order, whether a drop has finished, whether a merge step can run, and
     * whether a count-out award is due, then flashes the caption, stores a snapshot if one is
     * pending, and draws the stage and particles.
     */
    @Override
    public void render(float delta) {

        // A drop ends only when no cell has any action left; the nested breaks stop the scan at
        // the first busy cell.
        if (isDroppingCells) {
            stillAnimatingDrop = false;
            for (int x=0; x < gameSize; x++) {
                for (int y=0; y<gameSize ; y++) {
                    if (cells2D[x][y].getActions().size > 0) {
                        stillAnimatingDrop = true;
                        break;
                    }
                }
                if (stillAnimatingDrop) break;
            }
            if (!stillAnimatingDrop) {
                isDroppingCells = false;
                // Chains: a finished drop can line up a new group, which starts the next merge in
                // this same frame. Otherwise, with no extra tap left, the game ends at once
                // without a count-out.
                isMergingCells = findNewlyCreatedGroups();
                if (isMergingCells == false) {
                    if (isGameEnded() == true) {
                        gameOver();
                    }
                }
            }
        }

        if (isMergingCells) {
            // Waits until the last cell sent on its way has arrived; the empty branch just lets
            // the frame pass.
            if (cells2D[margeProccesedCell.X][margeProccesedCell.Y].getActions().size > 0) {

            } else {
                if (MergingCells.size() > 0){
                    // Picks the remaining cell farthest from the merge target by BFS distance;
                    // ties go to the earliest entry, and MergingCells is ordered by x, then y.
                    farthestLength = 0;
                    for (int i=0; i < MergingCells.size(); i++) {
                        if (farthestLength < cells2D[MergingCells.get(i).X][MergingCells.get(i).Y].pathalgoritm_length) {
                            farthestLength = cells2D[MergingCells.get(i).X][MergingCells.get(i).Y].pathalgoritm_length;
                            margeProccesedCell = MergingCells.get(i);
                        }
                    }

                    // A farther cell moves into a neighbour whose distance is one less, trying -x,
                    // +x, -y, +y in that order, so repeated steps walk the group back to the
                    // target. Example: target (2,2) with (1,2) at distance 2 and (0,2) at 3; first
                    // (0,2) slides to (1,2), then (1,2) slides to (2,2).
                    if (farthestLength!=1) {
                        if ((margeProccesedCell.X - 1 > -1)
                                && (cells2D[margeProccesedCell.X - 1][margeProccesedCell.Y].pathalgoritm_length == farthestLength - 1)) {

                            CellMove = Actions.moveTo(boardCalc.getCellX(margeProccesedCell.X - 1, margeProccesedCell.Y), boardCalc.getCellY(margeProccesedCell.X - 1, margeProccesedCell.Y), Time.CELL_MARGE);
                            cells2D[margeProccesedCell.X][margeProccesedCell.Y].addMergeAction(CellMove);

                        } else if ((margeProccesedCell.X + 1 < gameSize) && (cells2D[margeProccesedCell.X + 1][margeProccesedCell.Y].pathalgoritm_length == farthestLength - 1)) {

                            CellMove = Actions.moveTo(boardCalc.getCellX(margeProccesedCell.X + 1, margeProccesedCell.Y), boardCalc.getCellY(margeProccesedCell.X + 1, margeProccesedCell.Y), Time.CELL_MARGE);
                            cells2D[margeProccesedCell.X][margeProccesedCell.Y].addMergeAction(CellMove);

                        } else if ((margeProccesedCell.Y - 1 > -1) && (cells2D[margeProccesedCell.X][margeProccesedCell.Y - 1].pathalgoritm_length == farthestLength - 1)) {

                            CellMove = Actions.moveTo(boardCalc.getCellX(margeProccesedCell.X, margeProccesedCell.Y - 1), boardCalc.getCellY(margeProccesedCell.X, margeProccesedCell.Y - 1), Time.CELL_MARGE);
                            cells2D[margeProccesedCell.X][margeProccesedCell.Y].addMergeAction(CellMove);

                        } else if ((margeProccesedCell.Y + 1 < gameSize) && (cells2D[margeProccesedCell.X][margeProccesedCell.Y + 1].pathalgoritm_length == farthestLength - 1)) {

                            CellMove = Actions.moveTo(boardCalc.getCellX(margeProccesedCell.X, margeProccesedCell.Y + 1), boardCalc.getCellY(margeProccesedCell.X, margeProccesedCell.Y + 1), Time.CELL_MARGE);
                            cells2D[margeProccesedCell.X][margeProccesedCell.Y].addMergeAction(CellMove);

                        }

                        // Each moved cell scores its own number times maxNumber and is sent to the
                        // back of the draw order, so it slides under the cells it passes.
                        MergingCells.remove(margeProccesedCell);
                        addScore(cells2D[margeProccesedCell.X][margeProccesedCell.Y].getNumber(), margeProccesedCell.X, margeProccesedCell.Y);
                        cells2D[margeProccesedCell.X][margeProccesedCell.Y].setZIndex(0);
                        isMergingCells = true;

                        AudioEffects.merge();
                    } else {
                        // Only the target cell, at distance 1, is left: it gets a particle burst
                        // tinted by its current number, gains one, and may become the new maximum.
                        AudioEffects.coin();
                        margeProccesedCell = MergingCells.remove(0);
                        effect = touchEffectPool.obtain();
                        effect.getEmitters().get(0).getTint().setColors(Colors.getParticleColor(cells2D[margeProccesedCell.X][margeProccesedCell.Y].getNumber()));
                        effect.setPosition((boardCalc.getCellCenterX(margeProccesedCell.X)), (boardCalc.getCellCenterY(margeProccesedCell.Y)));
                        effects .add(effect);
                        cells2D[margeProccesedCell.X][margeProccesedCell.Y].plusOne();
                        if (cells2D[margeProccesedCell.X][margeProccesedCell.Y].getNumber() > maxNumber) {
                            newMaxNumber(cells2D[margeProccesedCell.X][margeProccesedCell.Y].getNumber());
                        }
                    }
                } else {
                    // Merge list is empty: refill the emptied slots and switch to the drop phase.
                    isMergingCells = false;
                    fillEmpty();
                    isDroppingCells = true;
                }
            }

        }


        // Count-out: once per delay, every cell holding the current number is scored and hidden.
        // When the number passes maxNumber, the count-out ends in gameOver.
        if (gameendScoreAdd) {
            if ((System.currentTimeMillis()-gameendLastScoreAddTime) > Time.ENDGAME_ADSCORE_DELAY) {
                if (gameendProcessedNumber > maxNumber) {
                    gameendScoreAdd = false;
                    gameOver();
                } else {
                    AudioEffects.coin();
                    if (numberOnBoard(gameendProcessedNumber)==true) {
                        for (int x=0; x < gameSize; x++) {
                            for (int y=0; y<gameSize ; y++) {
                                if (cells2D[x][y].getNumber() == gameendProcessedNumber) {
                                    addScoreWhenEnd(x, y);
                                }
                            }
                        }
                    }

                    // Skips numbers absent from the board so each step awards something. Example:
                    // with maxNumber 7 and only 1, 2, 5 and 7 present, the steps are 1, 2, 5, 7,
                    // and the next tick sees 8 > 7 and ends the game.
                    do {
                        gameendProcessedNumber++;
                    } while ((gameendProcessedNumber<=maxNumber) && (numberOnBoard(gameendProcessedNumber)==false));

                    gameendLastScoreAddTime = System.currentTimeMillis();
                }
            }
        }

        // Runs every frame whether or not the dialog is shown: whenever the caption's colour
        // action ends, the next one alternates between white and the next static colour.
        if (dialogCaption.getActions().size==0) {

            titleColorChange = Actions.action(ColorAction.class);
            titleColorChange.setDuration(Time.SOLVED_FLASH);

            if (toWhite) {
                titleColorChange.setEndColor(Color.WHITE);
                toWhite = false;
            } else {

                currentColor++;
                // currentColor wraps from SOLVED_FLASH_COLORS back to 1, so static colour 0 is
                // never used.
                if (currentColor>Colors.SOLVED_FLASH_COLORS) {
                    currentColor = 1;
                }
                titleColorChange.setEndColor(Colors.getStaticColor(currentColor));
                toWhite = true;
            }

            dialogCaption.addAction(titleColorChange);
        }

        // The snapshot is written only between animations, so GameSave never holds a half-merged
        // or half-dropped board.
        if (needSaveUpdate==true && isNotAnimating()==true) {
            makeSave2GameSave();
            needSaveUpdate = false;
        }

        stage.act(delta);
        stage.draw();

        // Particles are drawn with a separate batch after the stage, so they appear above it. The
        // loop runs backward so removeIndex does not skip the effect after a removed one.
        batch.begin();
        for (int x=effects.size-1; x>=0; x--){

            PooledEffect effect= effects.get(x);
            effect.draw(batch, delta);
            if (effect.isComplete()) {
                effect.free();
                effects.removeIndex(x);
            }

        }

        starEffect.draw(batch, delta);
        batch.end();
    }

    /**
     * Returns whether any cell holds number; the inner break and the outer loop condition stop the
     * scan at the first match.
     */
    private boolean numberOnBoard(int number) {
        boolean foundNumber = false;
        for (int x=0; (x < gameSize) && (foundNumber==false); x++) {
            for (int y=0; y<gameSize ; y++) {
                if (cells2D[x][y].getNumber() == number) {
                    foundNumber = true;
                    break;
                }
            }
        }
        return foundNumber;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {
        if (notpaused==true) {
            pausedtime = System.currentTimeMillis();
        }
        Gdx.app.log("pause", "pause");
        makeSave();
    }

    @Override
    public void resume() {
        if (notpaused==true) {
            startTime += (System.currentTimeMillis() - pausedtime);
        }
    }

    @Override
    public void hide () {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        extraTapBackGround.dispose();
        CellBackGround.dispose();
        batch.dispose();
        effect.dispose();
        extraTapsCommonBackgroundTexture.dispose();

        mergeEffect.dispose();
        starEffect.dispose();
        stage.dispose();
        font1.dispose();
        boardLabelStyle22.font.dispose();
        boardLabelStyle100.font.dispose();
        font2.dispose();
        ((TextureRegionDrawable) dialogTopLine.getDrawable()).getRegion().getTexture().dispose();
        ((TextureRegionDrawable) dialogBottomLine.getDrawable()).getRegion().getTexture().dispose();
    }

    /**
     * Fills every cell with a random value from 1 to 6, redrawing while the check-only group test
     * finds three or more equal cells around it. Because the last member of any group would be
     * caught when placed, the new board starts with no ready merge. It also resets positions, tap
     * slots and scores, keeps bestScore, and stores the snapshot.
     */
    public void newPuzzle() {
        maxNumber = 0;
        for (int x = 0; x < gameSize; x++) {
            for (int y = 0; y < gameSize; y++) {
                do {
                    cells2D[x][y].setNumber(getBoardRandomNumber());
                } while (isLargeEnougthGroup(x, y, true) == true);
                // maxNumber is rebuilt from the new values; the 0 set above is replaced by the
                // first cell placed.
                if (maxNumber<cells2D[x][y].getNumber()) maxNumber = cells2D[x][y].getNumber();
                cells2D[x][y].toOriginPosition();
                cells2D[x][y].setVisible(true);
            }
        }

        for (int i=0; i < extraTapsArray.size(); i++) {
            extraTapsArray.get(i).restoreTapforNewGame();

        }

        score = 0;
        scorex3 = 0;
        scorex7 = 0;
        scoreLabel.setCurrentAndEndNumber(0);
        makeSave2GameSave();
    }

    private int getBoardRandomNumber() {
        // Uniform over 1 to 6 inclusive.
        return (rand.nextInt(6))+1;
    }

    /**
     * Breadth-first flood fill from (x, y) over four-neighbours holding the same number. Each
     * reached cell is marked ingroup, with pathalgoritm_length set to its distance plus one, so
     * the start is 1. The group counts at three or more cells. The count below relies on every
     * ingroup flag being false on entry, which each exit path restores.
     */
    private boolean isLargeEnougthGroup(int x, int y, boolean checkonly) {
        isLargeEnougthGroupRES = false;
        UnProccessedCells.clear();
        UnProccessedCells.add(new CellsXY(x,  y));
        cells2D[x][y].pathalgoritm_length = 1;
        int checkingnumber = cells2D[x][y].getNumber();
        cells2D[x][y].ingroup = true;
        while(UnProccessedCells.size() > 0) {

            // remove(0) makes the list a FIFO queue, so each length is a shortest-path distance
            // from the start.
            Cell = UnProccessedCells.remove(0);

            // Marking ingroup when a cell is queued keeps it from being queued twice.
            if ((Cell.X - 1 > -1) && (cells2D[Cell.X - 1][Cell.Y].getNumber() == checkingnumber)&&(cells2D[Cell.X - 1][Cell.Y].ingroup == false) ) {
                UnProccessedCells.add(new CellsXY(Cell.X - 1, Cell.Y));
                cells2D[Cell.X - 1][Cell.Y].ingroup = true;
                cells2D[Cell.X - 1][Cell.Y].pathalgoritm_length = cells2D[Cell.X][Cell.Y].pathalgoritm_length+1;
            }

            if ((Cell.X + 1 < gameSize) && (cells2D[Cell.X + 1][Cell.Y].getNumber() == checkingnumber)&&(cells2D[Cell.X + 1][Cell.Y].ingroup == false)) {
                UnProccessedCells.add(new CellsXY(Cell.X + 1, Cell.Y));
                cells2D[Cell.X + 1][Cell.Y].ingroup = true;
                cells2D[Cell.X + 1][Cell.Y].pathalgoritm_length = cells2D[Cell.X][Cell.Y].pathalgoritm_length+1;
            }

            if ((Cell.Y - 1 > -1) && (cells2D[Cell.X][Cell.Y - 1].getNumber() == checkingnumber)&&(cells2D[Cell.X][Cell.Y - 1].ingroup == false)) {
                UnProccessedCells.add(new CellsXY(Cell.X, Cell.Y - 1));
                cells2D[Cell.X][Cell.Y - 1].ingroup = true;
                cells2D[Cell.X][Cell.Y - 1].pathalgoritm_length = cells2D[Cell.X][Cell.Y].pathalgoritm_length+1;
            }

            if ((Cell.Y + 1 < gameSize) && (cells2D[Cell.X][Cell.Y + 1].getNumber() == checkingnumber)&&(cells2D[Cell.X][Cell.Y + 1].ingroup == false)) {
                UnProccessedCells.add(new CellsXY(Cell.X, Cell.Y + 1));
                cells2D[Cell.X][Cell.Y + 1].ingroup = true;
                cells2D[Cell.X][Cell.Y + 1].pathalgoritm_length = cells2D[Cell.X][Cell.Y].pathalgoritm_length+1;
            }

        }

        // Counts marked cells over the whole grid, which equals the group size only because no
        // stale marks survive earlier calls.
        int countresults = 0;
        for (int mx = 0; mx < gameSize; mx++) {
            for (int my = 0; my < gameSize; my++) {
                if (cells2D[mx][my].ingroup) countresults++;
            }
        }

        // Check-only callers get the answer with every mark and length cleared, so no merge state
        // is left behind.
        if (checkonly) {
            if (countresults>2) {
                isLargeEnougthGroupRES = true;
            } else {
                isLargeEnougthGroupRES = false;
            }
            for (int mx = 0; mx < gameSize; mx++) {
                for (int my = 0; my < gameSize; my++) {
                    cells2D[mx][my].ingroup = false;
                    cells2D[mx][my].pathalgoritm_length = 0;
                }
            }

        } else {
            // Merge: every group cell goes into MergingCells and is marked empty except the start
            // cell, which stays to receive the merge. Lengths are left set because render() walks
            // them, and one extra-tap slot is refilled for the merge.
            if (countresults>2) {
                isLargeEnougthGroupRES = true;
                margeProccesedCell = new CellsXY(x, y);
                cells2D[x][y].ingroup = true;
                MergingCells.clear();
                for (int mx = 0; mx < gameSize; mx++) {
                    for (int my = 0; my < gameSize; my++) {
                        if (cells2D[mx][my].ingroup==true) {
                            cells2D[mx][my].ingroup = false;
                            MergingCells.add(new CellsXY(mx, my));
                            cells2D[mx][my].empty = true;
                        }
                    }
                }
                cells2D[x][y].empty = false;
                rechargeTaps();
            } else {
                isLargeEnougthGroupRES = false;
                for (int mx = 0; mx < gameSize; mx++) {
                    for (int my = 0; my < gameSize; my++) {
                        cells2D[mx][my].ingroup = false;
                        cells2D[mx][my].pathalgoritm_length = 0;
                    }
                }
            }

        }

        return isLargeEnougthGroupRES;
    }

    /**
     * Two passes per column. The first compacts numbers toward y = 0 by letting each empty slot
     * take the nearest filled slot above it. The second gives the empty slots left at the top new
     * random numbers that fall in from above the board.
     */
    private void fillEmpty() {
        for (int x = 0; x < gameSize; x++) {
            for (int y = 0; y < gameSize-1; y++) {
                if (cells2D[x][y].empty == true) {
                    for (int k=y+1;k<gameSize;k++) {
                        if (cells2D[x][k].empty == false) {
                            // Duration scales with the rows fallen, so every cell falls at the
                            // same speed: a number moving from k = 4 to y = 1 takes three
                            // CELL_FALL units.
                            CellMove = Actions.moveTo(boardCalc.getCellX(x,y), boardCalc.getCellY(x,y), Time.CELL_FALL*(k-y), Interpolation.linear);
                            cells2D[x][y].setPosition(boardCalc.getCellX(x,k), boardCalc.getCellY(x,k));
                            cells2D[x][y].setNumber(cells2D[x][k].getNumber());
                            cells2D[x][y].addDropAction(CellMove);
                            // Falling cells are drawn above the rest of the board.
                            cells2D[x][y].setZIndex(1000);
                            cells2D[x][y].empty = false;
                            // The source becomes empty, so the next empty slot in this column
                            // takes a slot farther up.
                            cells2D[x][k].empty = true;
                            cells2D[x][k].setNumber(0);
                            break;
                        }
                    }
                }
            }
        }

        // New cells start stacked above the top row, one cell pitch per empty slot counted so far.
        // Example on a 5-row board with slots 3 and 4 empty: slot 3 starts one pitch above row 4
        // and falls for 2 units, slot 4 starts two pitches above and falls for 2 units, so both
        // move two rows at the same speed.
        for (int x = 0; x < gameSize; x++) {
            int emptyNumber = 0;
            for (int y = 0; y < gameSize; y++) {
                if ((cells2D[x][y].empty == true) && (cells2D[x][y].empty == true)) {
                    emptyNumber++;
                    CellMove = Actions.moveTo(boardCalc.getCellX(x,y), boardCalc.getCellY(x,y), Time.CELL_FALL*(gameSize-y-1+emptyNumber), Interpolation.linear);
                    cells2D[x][y].setPosition(boardCalc.getCellX(x,y), boardCalc.getCellY(x,gameSize-1)+(boardCalc.getCellHeigth()+boardCalc.getCellMargin())*emptyNumber);
                    cells2D[x][y].setNumber(getBoardRandomNumber());
                    cells2D[x][y].addDropAction(CellMove);
                    cells2D[x][y].empty = false;
                }
            }
        }
    }


    /**
     * Scans columns in x order, each from its highest y down, and starts a merge at the first cell
     * found in a group of three or more. Only one group is merged per pass; any others are found
     * by later passes after the next drop.
     */
    private boolean findNewlyCreatedGroups() {
        boolean isMergeDetected = false;
        for (int mx = 0; mx < gameSize; mx++) {
            for (int my = gameSize-1; my > -1; my--) {
                // Called with checkonly false, so a hit fills MergingCells and refills a tap slot.
                if (isLargeEnougthGroup(mx, my, false) == true) {
                    isMergeDetected = true;
                    break;
                }
            }
            if (isMergeDetected) break;
        }
        return isMergeDetected;
    }

    /**
     * Spends the tap in the highest-index slot that still has one and reports whether a tap was
     * available.
     */
    private boolean isTapPosibble() {
        isTapPosibbleRes = false;
        for (int i=extraTapsArray.size()-1; i>-1; i--) {
            if (extraTapsArray.get(i).hasExtraTap()==true) {
                isTapPosibbleRes = true;
                extraTapsArray.get(i).loseTap();
                break;
            }
        }

        return isTapPosibbleRes;
    }

    /**
     * Refills the lowest-index empty slot; does nothing when every slot is full.
     */
    private void rechargeTaps() {
        for (int i=0; i < extraTapsArray.size(); i++) {
            if (extraTapsArray.get(i).hasExtraTap()==false) {
                extraTapsArray.get(i).earnTap();
                break;
            }
        }

    }

    /**
     * True when no slot holds a tap, which is also the result for an empty slot list.
     */
    private boolean isGameEnded() {

        isGameEndedRes = true;

        for (int i=0; i < extraTapsArray.size(); i++) {
            if (extraTapsArray.get(i).hasExtraTap()==true) {
                isGameEndedRes = false;
                break;
            }
        }

        return isGameEndedRes;
    }

    // clamps the score to the values kept in the x3 and x7 copies
    private void isScoreOk() {
        // Example: score 50, scorex3 120 and scorex7 350 give 120/3 = 40 and 350/7 = 50, so score
        // becomes 40.
        if (scorex3/3 < score) score = scorex3/3;
        if (scorex7/7 < score) score = scorex7/7;
    }

    /**
     * Award is maxNumber times the merged cell's number: with maxNumber 6, a cell holding 4 adds
     * 24. The score is clamped first and both check copies are recomputed from the new total.
     */
    private void addScore(int PuzzleNumber, int X, int Y) {
        isScoreOk();
        score += (maxNumber*PuzzleNumber);
        scorex3 = score*3;
        scorex7 = score*7;
        // A pooled floating label showing the award is placed at the cell in stage coordinates,
        // which means the board-local position plus the board offset.
        CellScoreLabel cellScoreLabel = GdxGame.getInstance().cellScoreLabelPool.obtain();
        cellScoreLabel.setText(String.valueOf(maxNumber*PuzzleNumber));
        cellScoreLabel.setPosition(boardCalc.getCellX(X, Y)+boardCalc.getBoardX(),boardCalc.getCellY(X, Y)+boardCalc.getBoardY());
        cellScoreLabel.init(Colors.getStaticColor(PuzzleNumber));
        stage.addActor(cellScoreLabel);
        // Only the label's target number changes here, unlike setCurrentAndEndNumber, which sets
        // both values at once.
        scoreLabel.newEndNumber(score);
        // The best score rises during play as soon as the current score passes it.
        if (bestScore < score) {
            bestScore = score;
            bestscoreLabel.newEndNumber(bestScore);
        }
    }

    /**
     * Same award as addScore, taken from the cell's own number, but the cell is also hidden as it
     * is counted out.
     */
    private void addScoreWhenEnd(int X, int Y) {
        isScoreOk();
        score += (maxNumber*cells2D[X][Y].getNumber());
        scorex3 = score*3;
        scorex7 = score*7;
        CellScoreLabel cellScoreLabel = GdxGame.getInstance().cellScoreLabelPool.obtain();
        cellScoreLabel.setText(String.valueOf(maxNumber*cells2D[X][Y].getNumber()));
        cellScoreLabel.setPosition(boardCalc.getCellX(X, Y)+boardCalc.getBoardX(),boardCalc.getCellY(X, Y)+boardCalc.getBoardY());
        cellScoreLabel.init(Colors.getStaticColor(cells2D[X][Y].getNumber()));
        cells2D[X][Y].setVisible(false);
        stage.addActor(cellScoreLabel);
        scoreLabel.newEndNumber(score);
        if (bestScore < score) {
            bestScore = score;
            bestscoreLabel.newEndNumber(bestScore);
        }
    }

    /**
     * Submits the best score and maximum number, chooses the record or best-score line for the
     * dialog, and shows the dialog after Time.DIALOG_DELAY seconds.
     */
    private void gameOver() {
        isScoreOk();
        GdxGame.getInstance().cannotResume();
        GdxGame.getInstance().submitScore(bestScore, maxNumber);

        // Equality means this game raised the best score, because the award methods lift bestScore
        // whenever score passes it, or matched a best score set by setBestScore.
        if (score == bestScore) {
            GdxGame.getInstance().updateMaxScore(score);
            dialogBest.setText(newRecordString);
        } else {

            dialogBest.setText(stringDialogBestScore+String.valueOf(bestScore));
        }

        dialogScore.setText(stringDialogScore+String.valueOf(score));

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                showLevelEndDialog();

            }
        }, Time.DIALOG_DELAY);

    }

    public float getCellHeigth() {
        return boardCalc.getCellHeigth();
    }

    /**
     * Sets both the current and target values of the label, so the best score appears at once.
     */
    public void setBestScore(int score) {

        bestScore = score;
        bestscoreLabel.setCurrentAndEndNumber(score);
    }

    public int getBestScore() {

        return bestScore;
    }

    /**
     * The dialog rises into view while the game panels slide up off the screen.
     */
    public void showLevelEndDialog() {

        dialogUpIn();
        slideUpOut();

    }

    /**
     * Snaps the dialog one screen height below its rest Y first, so the slide always covers the
     * full distance.
     */
    private void dialogUpIn() {
        dialogTable.setY(dialogTableYDestination-Gdx.graphics.getHeight());
        dialogTable.addAction(Actions.moveTo(dialogTable.getX(), dialogTableYDestination, Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
    }

    /**
     * Snaps the dialog to its rest Y first, then slides it one screen height down.
     */
    public void dialogDownOut() {
        dialogTable.setY(dialogTableYDestination);
        dialogTable.addAction(Actions.moveTo(dialogTable.getX(), dialogTableYDestination-Gdx.graphics.getHeight(),  Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
    }

    /**
     * Each slide method snaps all three game panels to a fixed start first and then moves them one
     * screen height; UpOut ends above the screen, DownOut below, and the two In methods end at
     * rest.
     */
    public void slideUpOut() {
        table.setY(tableYDestination);
        gameBoard.setY(gameBoardYDestination);
        extraTapsGroup.setY(extraTapsGroupYDestination);
        table.addAction(Actions.moveTo(table.getX(), tableYDestination+Gdx.graphics.getHeight(),  Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
        gameBoard.addAction(Actions.moveTo(gameBoard.getX(), gameBoardYDestination+Gdx.graphics.getHeight(),  Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
        extraTapsGroup.addAction(Actions.moveTo(extraTapsGroup.getX(), extraTapsGroupYDestination+Gdx.graphics.getHeight(),  Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
    }
    /**
     * Starts one screen height below rest and rises into view.
     */
    public void slideUpIn() {
        table.setY(tableYDestination-Gdx.graphics.getHeight());
        gameBoard.setY(gameBoardYDestination - Gdx.graphics.getHeight());
        extraTapsGroup.setY(extraTapsGroupYDestination - Gdx.graphics.getHeight());
        table.addAction(Actions.moveTo(table.getX(), tableYDestination, Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
        gameBoard.addAction(Actions.moveTo(gameBoard.getX(), gameBoardYDestination, Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
        extraTapsGroup.addAction(Actions.moveTo(extraTapsGroup.getX(), extraTapsGroupYDestination, Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
    }
    /**
     * Starts at rest and sinks one screen height below.
     */
    public void slideDownOut() {
        table.setY(tableYDestination);
        gameBoard.setY(gameBoardYDestination);
        extraTapsGroup.setY(extraTapsGroupYDestination);
        table.addAction(Actions.moveTo(table.getX(), tableYDestination-Gdx.graphics.getHeight(),  Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
        gameBoard.addAction(Actions.moveTo(gameBoard.getX(), gameBoardYDestination- Gdx.graphics.getHeight(),  Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
        extraTapsGroup.addAction(Actions.moveTo(extraTapsGroup.getX(), extraTapsGroupYDestination- Gdx.graphics.getHeight(),  Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
    }
    /**
     * Starts one screen height above rest and descends into view.
     */
    public void slideDownIn() {
        table.setY(tableYDestination+Gdx.graphics.getHeight());
        gameBoard.setY(gameBoardYDestination + Gdx.graphics.getHeight());
        extraTapsGroup.setY(extraTapsGroupYDestination+Gdx.graphics.getHeight());
        table.addAction(Actions.moveTo(table.getX(), tableYDestination, Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
        gameBoard.addAction(Actions.moveTo(gameBoard.getX(), gameBoardYDestination, Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
        extraTapsGroup.addAction(Actions.moveTo(extraTapsGroup.getX(), extraTapsGroupYDestination, Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
    }

    /**
     * True only when no merge, drop or count-out is running; input and saving wait on it.
     */
    private boolean isNotAnimating()  {
        if ((this.isDroppingCells == false) && (this.isMergingCells == false) && (this.gameendScoreAdd == false)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Records the new maximum here and reports it to GdxGame.
     */
    private void newMaxNumber(int number) {
        maxNumber = number;
        GdxGame.getInstance().newMaxNumber(number);
    }

    /**
     * Forwards the last stored GameSave snapshot, which may be older than the board if a tap is
     * still animating.
     */
    private void makeSave() {
        GdxGame.getInstance().saveGame(GameSave.save, GameSave.score, GameSave.scorex3, GameSave.scorex7, GameSave.taps);
    }

    /**
     * Runs isScoreOk first so the stored score is the clamped one.
     */
    private void makeSave2GameSave() {
        isScoreOk();
        String saveString = "";
        for (int x=0;x<gameSize;x++) {
            for (int y=0;y<gameSize;y++) {
                // Cells are written in x-then-y order, which loadGame reads back; loadGame expects
                // each getSave to yield exactly three characters.
                saveString += cells2D[x][y].getSave();
            }
        }

        // Only the number of filled slots is saved, not which slots were filled.
        int countExtraTaps = 0;
        for (int i=0; i < extraTapsArray.size(); i++) {
            if (extraTapsArray.get(i).hasExtraTap()==true) countExtraTaps++;
        }

        GameSave.saveGame(saveString, score, scorex3, scorex7, countExtraTaps);
    }

    /**
     * Restores scores, tap slots and cells from a snapshot made by makeSave2GameSave, then
     * re-stores it so GameSave matches the loaded board.
     */
    public void loadGame(String loadSave, int score, int scorex3, int scorex7, int taps) {

        Gdx.app.log("load", loadSave);
        this.score = score;
        this.scorex3 = scorex3;
        this.scorex7 = scorex7;
        isScoreOk();
        scoreLabel.setCurrentAndEndNumber(this.score);

        // tapsToEarn is the number of slots to empty: 6 slots with 4 saved taps gives 2, so the
        // two highest-index slots lose their tap.
        int tapsToEarn = extraTapsArray.size()-taps;
        rechargeTaps();

        for (int i=extraTapsArray.size()-1; i>-1;i--) {
            if (tapsToEarn<=0) break;
            tapsToEarn--;
                extraTapsArray.get(i).loseTap();
        }

        // each cell is stored as three characters
        int cIndex = 0;
        maxNumber = 0;
        for (int x=0;x<gameSize;x++) {
            for (int y=0;y<gameSize;y++) {
                // A string shorter than three characters per cell, 75 for a 5×5 board, makes
                // substring throw StringIndexOutOfBoundsException.
                String cellNumberSring =  loadSave.substring(cIndex, cIndex+3);
                cIndex+=3;
                cells2D[x][y].setNumberAsString(cellNumberSring);
                if (maxNumber<cells2D[x][y].getNumber()) maxNumber = cells2D[x][y].getNumber();
            }
        }

        // Rewrites the snapshot from the loaded board with the clamped score.
        makeSave2GameSave();

    }

}
