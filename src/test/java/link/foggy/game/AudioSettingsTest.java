package link.foggy.game;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AudioSettingsTest {
    @Before
    public void firstRun() {
        HeadlessGame.clearSave();
    }

    @Test
    public void menuTogglesSwitchSoundAndMusicAndTheNextStartReadsThemBack() throws Exception {
        HeadlessGame run = HeadlessGame.start();
        List<CheckBox> toggles = run.actors(CheckBox.class);
        assertTrue(toggles.get(0).isChecked() && toggles.get(1).isChecked());

        run.tap(toggles.get(0));
        run.tap(toggles.get(1));
        assertFalse(AudioEffects.soundOn);
        assertFalse(AudioEffects.musicOn);
        assertFalse(run.prefs().getBoolean("soundOn", true));
        assertFalse(run.prefs().getBoolean("musicOn", true));

        // A new process starts with both on until the saved settings are read.
        AudioEffects.soundOn = true;
        AudioEffects.musicOn = true;
        HeadlessGame next = HeadlessGame.start();
        assertFalse(AudioEffects.soundOn);
        assertFalse(AudioEffects.musicOn);
        toggles = next.actors(CheckBox.class);
        assertFalse(toggles.get(0).isChecked() || toggles.get(1).isChecked());
    }
}
