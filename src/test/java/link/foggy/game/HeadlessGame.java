/*
 * Runs the game on libGDX's headless backend with no thread of its own: every frame is rendered
 * from the test thread by frames, until or the helpers built on them. The constructor sets up the
 * backend and replaces Gdx.gl, Gdx.graphics and Gdx.input; start then seeds preferences, puts a
 * new GdxGame into its static instance field, calls create and renders until loading ends. tap and
 * key push events into the input processor the game set, then render 60 frames; stage, actors,
 * cell, board and slots all look up the game's actors on the Stage found inside that processor, so
 * they only see what the current screen shows.
 */
package link.foggy.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * One start of the game on the headless backend, the way the desktop start joins it: a fresh
 * GdxGame with a DesktopLauncher listener, driven frame by frame from the test thread, with input
 * sent to whatever input processor the game has set. The backend gets a GL stand-in and a 480x800
 * window; each start is a new application, so preferences are read back from disk.
 */
class HeadlessGame {
    /**
     * The preferences name the seeded values are written under and the assertions read from; the
     * game's own saves are read back through it too.
     */
    static final String PREFS = "link.foggy.fifteen";
    /**
     * Relative to the user's home folder, which is where clearSave looks for the file.
     */
    private static final String PREFS_DIR = ".prefs-test/";

    /**
     * One listener per run; its platform field records the submitted score and highest number for
     * assertions.
     */
    final DesktopLauncher listener = new DesktopLauncher();
    /**
     * Filled by the logger set in the constructor with the tag of every Gdx.app.log call, in call
     * order.
     */
    final List<String> logTags = new ArrayList<>();
    GdxGame game;
    private final App app;

    private static class App extends HeadlessApplication {
        App(HeadlessApplicationConfiguration config) throws InterruptedException {
            // The backend gets an empty listener; GdxGame is created and rendered by hand instead.
            super(new ApplicationAdapter() {
            }, config);
            // With no update rate the backend's own loop ends at once; frames come from the test.
            mainLoopThread.join();
        }

        boolean exitAsked() {
            // The backend clears running when an exit it posted has run, so this reads true only
            // after that.
            return !running;
        }
    }

    /** Deletes the saved settings and game, as on a first run. */
    static void clearSave() {
        // The headless backend keeps preferences as a file named PREFS inside the preferences
        // folder under user.home. The audio flags are static and outlive a start inside one JVM,
        // so they are reset here too.
        new File(System.getProperty("user.home"), PREFS_DIR + PREFS).delete();
        AudioEffects.soundOn = true;
        AudioEffects.musicOn = true;
    }

    /** The backend alone, with no game started. */
    HeadlessGame() throws InterruptedException {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate gives the backend no loop of its own; see App.
        config.updatesPerSecond = -1;
        config.preferencesDirectory = PREFS_DIR;
        app = new App(config);
        app.setApplicationLogger(new HeadlessApplicationLogger() {
            @Override
            public void log(String tag, String message) {
                logTags.add(tag);
            }
        });
        // Shader and program status queries get 1 written into their result buffer and create
        // calls return 1, so shader compiles look successful; every other GL call returns 0,
        // false, an empty string or null.
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        ((IntBuffer) args[2]).put(0, 1);
                    }
                    if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == boolean.class) return false;
                    if (type == String.class) return "";
                    return null;
                });
        // Both fields point at the proxy, since code may use either.
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        // Size matches the desktop window. A fixed 0.05 s a frame makes 60 frames exactly 3 s of
        // game time, whatever the real speed.
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 480;
            }

            @Override
            public int getHeight() {
                return 800;
            }

            @Override
            public int getBackBufferWidth() {
                return 480;
            }

            @Override
            public int getBackBufferHeight() {
                return 800;
            }

            @Override
            public float getDeltaTime() {
                return 0.05f;
            }
        };
        // The library's MockInput drops the processor it is given; keeping it lets tap and key
        // reach the game's current input.
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
    }

    /** Starts the game with these saved values, and runs the loading until the menu stands. */
    static HeadlessGame start(Map<String, ?> saved) throws Exception {
        HeadlessGame run = new HeadlessGame();
        // Written and flushed before the game is created, so its loading reads these values.
        Preferences prefs = Gdx.app.getPreferences(PREFS);
        prefs.put(saved);
        prefs.flush();
        Constructor<GdxGame> constructor = GdxGame.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = GdxGame.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Puts a new GdxGame, made through its no-argument constructor, into the static instance
        // field before getInstance is called with this run's listener, so no state of an earlier
        // start's game is reused.
        instance.set(null, constructor.newInstance());
        run.game = GdxGame.getInstance(run.listener);
        run.game.create();
        // Polls the game's loading flag for up to 10 s of real time.
        run.until(() -> run.game.backLoadFinished, 10000);
        // Two seconds of game time for the menu to appear and settle.
        run.frames(40);
        return run;
    }

    static HeadlessGame start() throws Exception {
        return start(Map.of());
    }

    Preferences prefs() {
        return Gdx.app.getPreferences(PREFS);
    }

    boolean exitAsked() {
        // Gdx.app.exit on this backend posts its work as a runnable, so pending runnables run
        // first.
        app.executeRunnables();
        return app.exitAsked();
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Posted runnables run before each render, as in the backend's own loop.
            app.executeRunnables();
            game.render();
        }
    }

    /** Renders frames until the condition holds, failing after the given real time. */
    void until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // A wall-clock limit, since game time only moves when frames are rendered.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            frames(1);
            // The short real pause lets work on other threads move on between frames.
            Thread.sleep(5);
        }
    }

    private InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    Stage stage() {
        // Expects the game to set an InputMultiplexer; the first Stage in it is taken.
        for (InputProcessor processor : ((InputMultiplexer) input()).getProcessors()) {
            if (processor instanceof Stage) return (Stage) processor;
        }
        throw new AssertionError("no stage takes input");
    }

    <T extends Actor> List<T> actors(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Walks the whole tree depth-first in child order, so nested actors count and lists keep
        // stage order, such as the checkbox order the toggle test relies on.
        collect(stage().getRoot(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Group group, Class<T> type, List<T> found) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) found.add(type.cast(actor));
            if (actor instanceof Group) collect((Group) actor, type, found);
        }
    }

    TextButton button(String text) {
        for (TextButton button : actors(TextButton.class)) {
            // Matched on the full caption; the first match in stage order wins.
            if (button.getText().toString().equals(text)) return button;
        }
        throw new AssertionError("no button " + text);
    }

    /** Touches the middle of the actor through the current input processor, then lets it settle. */
    void tap(Actor actor) {
        // Takes the actor's centre from local to stage to screen coordinates, which is what touch
        // events carry.
        Vector2 point = stage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Pointer 0 and button 0, like a single left click or first finger.
        input().touchDown((int) point.x, (int) point.y, 0, 0);
        input().touchUp((int) point.x, (int) point.y, 0, 0);
        // Three seconds of game time for animations and screen changes caused by the tap.
        frames(60);
    }

    void key(int keycode) {
        input().keyDown(keycode);
        input().keyUp(keycode);
        frames(60);
    }

    BoardActorTap cell(int x, int y) {
        for (BoardActorTap cell : actors(BoardActorTap.class)) {
            // Found by board position, not by where the cell is drawn.
            if (cell.arrayX == x && cell.arrayY == y) return cell;
        }
        throw new AssertionError("no cell " + x + "," + y);
    }

    /** The board as the save writes it: three digits a cell, x-major. */
    String board() {
        StringBuilder board = new StringBuilder();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                // Column by column: all of x 0 for y 0 to 4, then x 1, the same layout as
                // saveString.
                board.append(cell(x, y).getSave());
            }
        }
        return board.toString();
    }

    int slots() {
        int held = 0;
        for (ExtraTapView slot : actors(ExtraTapView.class)) {
            // Counts only slots that currently hold an extra tap, from 0 up to the six of a fresh
            // game.
            if (slot.hasExtraTap()) held++;
        }
        return held;
    }
}
