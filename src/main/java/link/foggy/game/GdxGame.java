/*
 * A libGDX application singleton that owns the screens, shared UI styles, fonts and saved data for
 * the game. create() queues two atlases on an AssetManager and shows the loading screen; LoadGame
 * then builds everything else in numbered steps 1 to 10, which must run in ascending order because
 * later steps read fields earlier ones set. render() clears the frame and draws every screen
 * object that exists, while setScreen tracks one current screen for pause, resume and resize.
 * Platform actions are forwarded to a static GameListener, and progress, audio toggles and the
 * help flag live in one Preferences store that is flushed after each write.
 */
package link.foggy.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;

import java.util.Locale;

public class GdxGame extends ApplicationAdapter {
    /**
     * Static and null until getInstance(GameListener) runs; every forwarding method below
     * dereferences it, so that overload must be called before any of them.
     */
    private static GameListener gameListener;
    /**
     * Created eagerly at class load; with the private constructor this is the only instance.
     */
    private static GdxGame instance = new GdxGame();
    private Pixmap pixmapback;
    private Pixmap pixmapbackpressed;
    private BitmapFont font;
    private Texture btnTexture;
    private Texture btnPressedTexture;
    private TextureRegionDrawable buttonTexture;
    private TextureRegionDrawable buttonTexturePressed;
    private Skin skinTap;
    public TextureAtlas atlasTap;
    public TextButton.TextButtonStyle menuButtonStyle;
    public TextButton.TextButtonStyle smallButtonStyle;
    public Label.LabelStyle timemovesLabelStyle;
    public Label.LabelStyle captionLabelStyle;
    public TextureAtlas playServicesAtlas;
    public Label.LabelStyle dialogCaptionStyle;
    public CheckBox.CheckBoxStyle soundCheckBoxStyle;
    public CheckBox.CheckBoxStyle musicCheckBoxStyle;
    /**
     * Comes from libGDX Pools keyed by class, so any other Pools.get(CellScoreLabel.class) call
     * gets this same pool.
     */
    public final Pool<CellScoreLabel> cellScoreLabelPool = Pools.get(CellScoreLabel.class);
    private GdxGame() {
    }
    public static GdxGame getInstance() {
        return instance;
    }
    /**
     * Replaces any earlier listener and returns the same singleton as the no-argument overload.
     */
    public static GdxGame getInstance(GameListener gL) {
        gameListener = gL;
        return instance;
    }
    private MenuScreen menuScreen;
    private HelpScreen helpScreen;
    private BackgroundScreen backgroundScreen;
    private LoadingScreen loadingScreen;
    private GameScreen gameScreen;
    private Screen screen;
    private FreeTypeFontGenerator.FreeTypeFontParameter parameter;
    private FreeTypeFontGenerator generator;
    /**
     * create() assigns a new manager here before anything is queued, and that second manager is
     * the one holding the atlases.
     */
    public AssetManager assetManager = new AssetManager();
    private Locale locale;
    private I18NBundle strings;


    public static interface GameListener {
        public void exitApp();

        public void newMaxNumber(int maxNumber);

        public void lowFPS();

        public void submitScore(int bestScore, int maxNumber);

        public void showLeaderBoards();

        public void showAchivments();

        public void MoreGames();

        public void Share();

        public boolean showInterstitial();

        public void share();
    }

    @Override
    public void create() {
        loadingScreen = new LoadingScreen();
        this.setScreen(loadingScreen);
        assetManager = new AssetManager();
        // Registers this manager with Texture so managed textures can be reloaded through it after
        // the GL context is lost.
        Texture.setAssetManager(assetManager);
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        // These two loaders let the manager load BitmapFont assets from .ttf files, with paths
        // resolved as internal files.
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        // Only queued here; step 1 of LoadGame fetches them with get, which needs their loading to
        // have finished.
        assetManager.load("playservices.atlas", TextureAtlas.class);
        assetManager.load("tap.atlas", TextureAtlas.class);

    }

    @Override
    public void render() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The loading screen draws only while its counter is below maxCount; every other screen
        // draws whenever it exists, in the fixed order background, menu, game, help, so later ones
        // paint over earlier ones regardless of which screen is current.
        if (loadingScreen != null && loadingScreen.counter < loadingScreen.maxCount) {
            loadingScreen.render(Gdx.graphics.getDeltaTime());
        }
        if (backgroundScreen != null) {
            backgroundScreen.render(Gdx.graphics.getDeltaTime());
        }
        if (menuScreen != null) {
            menuScreen.render(Gdx.graphics.getDeltaTime());
        }
        if (gameScreen != null) {
            gameScreen.render(Gdx.graphics.getDeltaTime());
        }
        if (helpScreen != null) {
            helpScreen.render(Gdx.graphics.getDeltaTime());
        }
    }


    /**
     * Either starts a fresh puzzle or restores the board string and the four integers saveGame
     * wrote under value1 to value4. It needs savedData from step 1 and gameScreen from step 7.
     * closeDialog picks the transition: true closes the dialog and slides down, false slides up.
     */
    public void startGame() {
        Gdx.app.log("newGame", String.valueOf(newGame));
        if (newGame) {
            gameScreen.newPuzzle();
        } else {
            gameScreen.loadGame(savedData.getString("saveString"), savedData.getInteger("value1"), savedData.getInteger("value2"), savedData.getInteger("value3"), savedData.getInteger("value4"));
        }
        setScreen(gameScreen);
        if (closeDialog) {
            gameScreen.dialogDownOut();
            gameScreen.slideDownIn();
        } else {
            gameScreen.slideUpIn();
        }
    }

    @Override
    public void dispose() {
        try {
            menuScreen.dispose();
        } catch (Exception e) {
        }
        try {
            helpScreen.dispose();
        } catch (Exception e) {
        }
        try {
            backgroundScreen.dispose();
        } catch (Exception e) {
        }
        try {
            loadingScreen.dispose();
        } catch (Exception e) {
        }
        try {
            gameScreen.dispose();
        } catch (Exception e) {
        }

        try {
            assetManager.dispose();
        } catch (Exception e) {
        }
        try {
            atlasTap.dispose();
        } catch (Exception e) {
        }
        try {
            btnPressedTexture.dispose();
        } catch (Exception e) {
        }
        try {
            btnTexture.dispose();
        } catch (Exception e) {
        }
        try {
            playServicesAtlas.dispose();
        } catch (Exception e) {
        }

        try {
            skinTap.dispose();
        } catch (Exception e) {
        }
        // The fonts share one try: font, the last one generated, goes first, then those of steps
        // 3 to 6 in the order they were made, so a step never reached stops only the ones after.
        try {
            font.dispose();
            menuButtonStyle.font.dispose();
            smallButtonStyle.font.dispose();
            dialogCaptionStyle.font.dispose();
            captionLabelStyle.font.dispose();
        } catch (Exception e) {
        }
        try {
            AudioEffects.dispose();
        } catch (Exception e) {
        }

    }

    @Override
    public void pause() {
        if (screen != null)
            screen.pause();
    }

    @Override
    public void resume() {
        // Music is resumed before the screen gets its resume call.
        AudioEffects.resumeMusic();
        if (screen != null)
            screen.resume();
    }

    @Override
    public void resize(int width, int height) {
        if (screen != null)
            screen.resize(width, height);
    }

    /**
     * Hides the outgoing screen, shows the new one, then resizes it to the current backbuffer so
     * it lays out at once; passing null leaves no current screen.
     */
    public void setScreen(Screen newScreen) {
        if (screen != null)
            screen.hide();
        screen = newScreen;
        if (screen != null) {
            screen.show();
            screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    public Screen getScreen() {
        return screen;
    }

    public void showMenuUp() {
        setScreen(menuScreen);
        // Unlike showMenuDown, the screen is shown before its slide starts.
        menuScreen.setResume(canResume);
        menuScreen.slideUpIn();
    }

    public void showMenuDown() {
        // Here the slide starts before setScreen calls show() on the menu.
        menuScreen.slideDownIn();

        menuScreen.setResume(canResume);
        setScreen(menuScreen);
    }

    public void showGame(boolean ng) {
        // While help has not yet been seen, help is shown instead of the game. Otherwise the flags
        // are set and only the interstitial is requested, its result ignored; startGame is not
        // called here.
        if (showHelp)
            showHelpUp();
        else {
            newGame = ng;
            canResume = true;
            gameListener.showInterstitial();
        }
    }

    public void showHelpUp() {
        helpScreen.slideUpIn();
        setScreen(helpScreen);
    }

    public String getLocalizedString(String key) {
        // Needs the bundle from step 1; before that strings is null.
        return strings.get(key);
    }

    public void newMaxNumber(int maxNumber) {
        gameListener.newMaxNumber(maxNumber);
    }

    public void submitScore(int bestScore, int maxNumber) {
        gameListener.submitScore(bestScore, maxNumber);
    }

    public void showLeaderBoards() {
        gameListener.showLeaderBoards();
    }

    public void showAchivments() {
        gameListener.showAchivments();
    }

    public void MoreGames() {
        gameListener.MoreGames();
    }

    public void Share() {
        gameListener.Share();
    }

    public boolean showInterstitial() {
        return gameListener.showInterstitial();
    }

    public Skin getSkin() {
        return skinTap;
    }

    public void updateMaxScore(int score) {
        // Overwrites MaxScore with no comparison against the stored value; step 9 reads it back as
        // the best score.
        savedData.putInteger("MaxScore", score);
        savedData.flush();
    }


    private Timer.Task backLoad;
    /**
     * Set only at the end of step 10, so true means every step has run.
     */
    public boolean backLoadFinished = false;
    private Preferences savedData;

    // Loads resources one step per call, so the loading screen can keep rendering in between.
    public void LoadGame(int step) {
        switch (step) {
            case 1: {
                // All keys used in this class live in this one store; missing audio keys keep
                // AudioEffects' current values.
                savedData = Gdx.app.getPreferences("link.foggy.fifteen");
                canResume = savedData.getBoolean("canResume2", false);
                AudioEffects.musicOn = savedData.getBoolean("musicOn", AudioEffects.musicOn);
                AudioEffects.soundOn = savedData.getBoolean("soundOn", AudioEffects.soundOn);
                AudioEffects.init();
                // The locale is fixed to English, so the bundle always resolves Locales/strings
                // for that locale.
                locale = new Locale("en");
                strings = I18NBundle.createBundle(Gdx.files.internal("Locales/strings"), locale);
                playServicesAtlas = assetManager.get("playservices.atlas");
                atlasTap = assetManager.get("tap.atlas");
                skinTap = new Skin(atlasTap);
                break;
            }
            case 2: {
                // Both button images are one pixel wide and MButtonSize tall, stretched sideways
                // by ClampToEdge. The shadow size is cast before it is multiplied, so a size of
                // 2.5 gives 2*3 = 6.
                pixmapback = new Pixmap(1, (int) Sizes.MButtonSize,
                        Pixmap.Format.RGBA8888);
                pixmapback.setColor(Colors.getGreyShadow());
                pixmapback.fill();
                pixmapback.setColor(1, 1, 1, 1);
                pixmapback.drawRectangle(0, (int) Sizes.GREY_SHADOW_SIZE * 3, 0, (int) Sizes.MButtonSize - (int) Sizes.GREY_SHADOW_SIZE * 6);
                // The pixmaps stay alive until step 9 disposes them.
                btnTexture = new Texture(pixmapback);
                btnTexture.setWrap(Texture.TextureWrap.ClampToEdge,
                        Texture.TextureWrap.ClampToEdge);
                TextureRegion buttonRegion = new TextureRegion(btnTexture);
                buttonTexture = new TextureRegionDrawable(buttonRegion);

                pixmapbackpressed = new Pixmap(1, (int) Sizes.MButtonSize,
                        Pixmap.Format.RGBA8888);
                pixmapbackpressed.setColor(Colors.getGreyShadow());
                pixmapbackpressed.fill();

                btnPressedTexture = new Texture(pixmapbackpressed);
                btnPressedTexture.setWrap(Texture.TextureWrap.ClampToEdge,
                        Texture.TextureWrap.ClampToEdge);
                TextureRegion buttonRegionPressed = new TextureRegion(
                        btnPressedTexture);
                buttonTexturePressed = new TextureRegionDrawable(
                        buttonRegionPressed);
                break;
            }
            case 3: {

                // One generator and one parameter object carry through steps 3 to 8; each step
                // changes only some fields, so filters, colours and shadow settings carry into
                // every later font.
                generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/suigeneris.ttf"));

                parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
                parameter.minFilter = Texture.TextureFilter.Linear;
                parameter.magFilter = Texture.TextureFilter.Linear;
                parameter.size = (int) Sizes.MButtomFontSize;
                parameter.borderColor = Color.BLACK;
                parameter.shadowColor = Color.BLACK;

                // Only the listed characters are rasterized, so text using a glyph missing from
                // the bundle entry cannot be drawn with this font.
                parameter.characters = strings.get("menuButtonStyleChars");
                // font is overwritten in each step; earlier fonts stay reachable only through the
                // styles built from them, which is how dispose() reaches them.
                font = generator.generateFont(parameter);
                menuButtonStyle = new TextButton.TextButtonStyle(buttonTexture, buttonTexturePressed, buttonTexture, font);
                break;
            }
            case 4: {
                parameter.size = (int) Sizes.GDialogButtomTextSize;
                parameter.characters = strings.get("smallButtonStyleChars");
                font = generator.generateFont(parameter);
                smallButtonStyle = new TextButton.TextButtonStyle(buttonTexture,
                        buttonTexturePressed, buttonTexture, font);
                // Shadow offsets are reset after this step's font is generated, so they change
                // fonts from step 5 on but not this one.
                parameter.shadowOffsetX = 0;
                parameter.shadowOffsetY = 0;
                // Shares step 4's font object with smallButtonStyle.
                timemovesLabelStyle = new Label.LabelStyle(font,
                        Color.WHITE);
                break;
            }
            case 5: {
                parameter.size = (int) Sizes.GDialogLabelTextSize;
                parameter.characters = strings.get("dialogCaptionStyleChars");
                font = generator.generateFont(parameter);
                dialogCaptionStyle = new Label.LabelStyle(font, Color.WHITE);
                break;
            }
            case 6: {
                parameter.characters = "Tap +1";
                // Sized at 60 percent of the title size and truncated, e.g. 50 gives 30; only the
                // glyphs of this one caption are generated.
                parameter.size = (int) (Sizes.MTitleTextSize * 0.6);
                parameter.borderWidth = Sizes.MCaptionBorderWidth * 0.2f;
                parameter.borderColor = new Color(0f, 0f, 0f, 0.7f);
                parameter.shadowOffsetX = 0;
                parameter.shadowOffsetY = 0;
                font = generator.generateFont(parameter);
                captionLabelStyle = new Label.LabelStyle(font, Color.WHITE);
                break;
            }
            case 7:
                // font still holds step 6's caption font, so both check boxes use a font with only
                // the glyphs of that caption.
                soundCheckBoxStyle = new CheckBox.CheckBoxStyle(new SpriteDrawable(
                        playServicesAtlas.createSprite("soundoff")), new SpriteDrawable(
                        playServicesAtlas.createSprite("soundon")), font,
                        Color.WHITE);

                musicCheckBoxStyle = new CheckBox.CheckBoxStyle(new SpriteDrawable(
                        playServicesAtlas.createSprite("musicoff")), new SpriteDrawable(
                        playServicesAtlas.createSprite("musicon")), font,
                        Color.WHITE);
                gameScreen = new GameScreen(5);
                break;
            case 8:
                // The first generator is released before switching to the number font; this new
                // one is disposed at the end of the step, so the generator field afterwards points
                // at a disposed generator.
                generator.dispose();
                generator = new FreeTypeFontGenerator(Gdx.files.internal(Const.BOARD_NUMBER_FONT_FILE));

                parameter.characters = "1234567890";

                parameter.borderWidth = 3f;
                // Depends on gameScreen from step 7; a cell height of 100 gives (int) 40.
                parameter.size = (int) (gameScreen.getCellHeigth() / 2.5f);
                parameter.borderColor = new Color(0f, 0f, 0f, 1f);
                font = generator.generateFont(parameter);
                CellScoreLabel.setLabelStyle(new Label.LabelStyle(font, Color.WHITE));
                generator.dispose();
                break;
            case 9: {
                // Falls back to the game screen's current best when MaxScore was never saved.
                gameScreen.setBestScore(savedData.getInteger("MaxScore", gameScreen.getBestScore()));
                helpScreen = new HelpScreen();
                // Defaults to true, so help is shown on a first launch.
                showHelp = savedData.getBoolean("showHelp", true);
                // Safe to free here because steps 2 uploaded them into textures.
                pixmapback.dispose();
                pixmapbackpressed.dispose();
                break;
            }
            case 10:
                menuScreen = new MenuScreen();
                // The menu starts with the resume state read in step 1.
                menuScreen.setResume(canResume);
                backgroundScreen = new BackgroundScreen();
                backLoadFinished = true;
                break;
        }

    }


    public void share() {
        gameListener.share();
    }

    public void CloseHelp() {
        // The two ifs are ordered so only one runs: when help was reopened later, it returns to
        // the menu; on the first-run path the second block clears showHelp after the first was
        // skipped. Swapping them would run both.
        if (!showHelp) {
            showMenuDown();
            helpScreen.slideDownOut();
        }
        if (showHelp) {
            canResume = true;
            showHelp = false;
            // Persisted at once so help is not forced again on the next launch; showGame then sees
            // showHelp false and continues to the game.
            savedData.putBoolean("showHelp", false);
            savedData.flush();
            showGame(true);
            helpScreen.slideUpOut();
        }
    }

    public void exitApp() {
        gameListener.exitApp();
    }

    public void updateSoundOnSave() {
        // Step 1 reads this key back at the next launch.
        savedData.putBoolean("soundOn", AudioEffects.soundOn);
        savedData.flush();
    }

    public void updateMusicOnSave() {
        savedData.putBoolean("musicOn", AudioEffects.musicOn);
        savedData.flush();
    }

    public boolean closeDialog;

    public void saveGame(String saveString, int score, int scorex3, int scorex7, int taps) {
        // canResume2 is always written, but the board and values only when resumable; stale values
        // may remain and are ignored while canResume2 is false.
        savedData.putBoolean("canResume2", canResume);
        if (canResume) {
            savedData.putString("saveString", saveString);
            savedData.putInteger("value1", score);
            savedData.putInteger("value2", scorex3);
            savedData.putInteger("value3", scorex7);
            savedData.putInteger("value4", taps);
        }

        savedData.flush();
    }

    /**
     * Overwritten from preferences in step 9.
     */
    public boolean showHelp = true;
    /**
     * Loaded from canResume2 in step 1 and set true by showGame.
     */
    public boolean canResume = false;
    /**
     * Set by showGame and read by startGame to choose between a fresh puzzle and the saved one.
     */
    public boolean newGame = true;

    public void cannotResume() {
        // Writes and flushes only the flag, leaving the saved board in place.
        canResume = false;
        savedData.putBoolean("canResume2", canResume);
        savedData.flush();
    }
}
