package link.foggy.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * The game's effect sounds and its looping music. The two switches are on until a saved setting
 * says otherwise; LoadGame step 1 reads them before init.
 */
public class AudioEffects {
    public static boolean musicOn = true;
    public static boolean soundOn = true;

    private static Sound click;
    private static Sound tap;
    private static Sound mergeSound;
    private static Sound coinSound;
    private static Sound gameoverSound;
    private static Music music;

    public static void init() {
        click = Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));
        tap = Gdx.audio.newSound(Gdx.files.internal("sounds/tap.wav"));
        mergeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/merge.wav"));
        coinSound = Gdx.audio.newSound(Gdx.files.internal("sounds/coin.wav"));
        gameoverSound = Gdx.audio.newSound(Gdx.files.internal("sounds/gameover.wav"));
        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.wav"));
        music.setLooping(true);
        if (musicOn) music.play();
    }

    private static void play(Sound sound) {
        if (soundOn) sound.play();
    }

    public static void menuClick() {
        play(click);
    }

    /**
     * Plays the tap sound. The tapped cell's new number is not used.
     */
    public static void groupClick(int number) {
        play(tap);
    }

    public static void merge() {
        play(mergeSound);
    }

    public static void coin() {
        play(coinSound);
    }

    public static void gameover() {
        play(gameoverSound);
    }

    public static void setMusic(boolean on) {
        musicOn = on;
        if (on) {
            music.play();
        } else {
            music.stop();
        }
    }

    /**
     * Called from GdxGame.resume, which may come before init has loaded the music.
     */
    public static void resumeMusic() {
        if (music != null && musicOn) music.play();
    }

    public static void dispose() {
        click.dispose();
        tap.dispose();
        mergeSound.dispose();
        coinSound.dispose();
        gameoverSound.dispose();
        music.dispose();
    }
}
