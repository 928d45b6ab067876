/*
 * Builds and runs the main menu screen: one scene2d stage holds a top bar (sound and music
 * toggles, share, leaderboards, achievements) and a full-screen column with a title and four text
 * buttons. Each listener forwards to the GdxGame singleton and AudioEffects. The constructor reads
 * atlases, styles and the skin from GdxGame.getInstance(), so that instance must already have them
 * loaded. Each render advances the stage, starts a new title color fade once the last one has
 * finished, and draws a full-screen particle effect over the menu with its own batch. The slide
 * methods move both tables by exactly one screen height, and hide() starts the upward exit.
 */
package link.foggy.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

public class MenuScreen implements Screen {
	private ImageButton ach;
	private ImageButton lead;
	/**
	 * Color indices for the title. Both start at 0, so the first render must pick a new index in
	 * 1..COLOR_COUNT.
	 */
	int PreviusColor = 0;
	int CurrentColor = 0;
	/**
	 * Separate batch used only for the particle effect, which is drawn after the stage.
	 */
	private SpriteBatch batch = new SpriteBatch();
	private Label Title;
	private ColorAction TitleColorChange;
	private TextButton btnResume;
	private TextButton btnPlay;
	private TextButton btnMoreGames;
	private TextButton btnHelp;
	private Table table;
	private Table tableTop;
	private CheckBox btnSound;
	private CheckBox btnMusic;
	private ImageButton btnLeaderbords;
	private ImageButton btnAchievments;
	private ImageButton btnShare;
	private ParticleEffect starEffect = new ParticleEffect();
	private Stage stage;
	private Image im;
	private Image im2;
	/**
	 * Resting Y of the main table after layout. The slide methods animate relative to it.
	 */
	private float tableYDestination;

	public MenuScreen() {
		// The effect file is Const.FLASH_FILE, and its images are resolved from the internal
		// "Particles/" directory.
		starEffect.load(Gdx.files.internal(Const.FLASH_FILE),
				Gdx.files.internal("Particles/"));

		starEffect.scaleEffect(2f);
		// Only the first emitter gets a spawn area of the full screen width and height. Centring
		// it at the screen midpoint below lets particles appear anywhere on screen.
		starEffect.getEmitters().get(0).getSpawnWidth()
				.setLow(Gdx.graphics.getWidth());
		starEffect.getEmitters().get(0).getSpawnWidth()
				.setHigh(Gdx.graphics.getWidth());
		starEffect.getEmitters().get(0).getSpawnHeight()
				.setLow(Gdx.graphics.getHeight());
		starEffect.getEmitters().get(0).getSpawnHeight()
				.setHigh(Gdx.graphics.getHeight());
		starEffect.setPosition(Gdx.graphics.getWidth() / 2,
				Gdx.graphics.getHeight() / 2);

		// Actions.action takes a pooled ColorAction. render() obtains a fresh one each time the
		// previous fade has been removed.
		TitleColorChange = Actions.action(ColorAction.class);
		TitleColorChange.setDuration(Time.TITLE_CHANGE);

		tableTop = new Table();
		// Pins the top bar to the screen top: with an 800 px screen and MButtonSize 60, y = 740
		// and the bar fills the top 60 px.
		tableTop.setY(Gdx.graphics.getHeight() - Sizes.MButtonSize);
		tableTop.setHeight(Sizes.MButtonSize);
		tableTop.setWidth(Gdx.graphics.getWidth());

		btnLeaderbords = new ImageButton(new SpriteDrawable(GdxGame
				.getInstance().playServicesAtlas.createSprite("lead1")),
				new SpriteDrawable(GdxGame.getInstance().playServicesAtlas
						.createSprite("lead2")));
		btnLeaderbords.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				AudioEffects.menuClick();
				GdxGame.getInstance().showLeaderBoards();
			}
		});

		btnAchievments = new ImageButton(new SpriteDrawable(GdxGame
				.getInstance().playServicesAtlas.createSprite("ach1")),
				new SpriteDrawable(GdxGame.getInstance().playServicesAtlas
						.createSprite("ach2")));
		btnAchievments.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				AudioEffects.menuClick();
				GdxGame.getInstance().showAchivments();
			}
		});

		btnShare = new ImageButton(new SpriteDrawable(GdxGame.getInstance().playServicesAtlas.createSprite("Share3")),
				new SpriteDrawable(GdxGame.getInstance().playServicesAtlas.createSprite("Share2")));
		btnShare.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				AudioEffects.menuClick();
				GdxGame.getInstance().share();
			}
		});

		// The checkbox has no text. Its initial state mirrors AudioEffects.soundOn, and its icon
		// cell is 70% of MButtonSize (42 px at 60).
		btnSound = new CheckBox(null, GdxGame.getInstance().soundCheckBoxStyle);
		btnSound.setChecked(AudioEffects.soundOn);
		btnSound.getCells().get(0).size(Sizes.MButtonSize * 0.7f);
		btnSound.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (btnSound.isChecked()) {
					AudioEffects.soundOn = true;
				} else {
					AudioEffects.soundOn = false;
				}
				AudioEffects.menuClick();
				// Persists the new sound setting after the flag has been changed and the click
				// played.
				GdxGame.getInstance().updateSoundOnSave();
			}
		});

		btnMusic = new CheckBox(null, GdxGame.getInstance().musicCheckBoxStyle);
		btnMusic.setChecked(AudioEffects.musicOn);
		btnMusic.getCells().get(0).size(Sizes.MButtonSize * 0.7f);
		btnMusic.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Music goes through AudioEffects.setMusic rather than a plain flag, then the
				// setting is persisted. No click sound is played here.
				AudioEffects.setMusic(btnMusic.isChecked());
				GdxGame.getInstance().updateMusicOnSave();
			}
		});

		tableTop.add(btnSound)
				.size(Sizes.MButtonSize * 0.7f, Sizes.MButtonSize * 0.7f)
				.padLeft(Sizes.MButtonSize * 0.3f);
		tableTop.add(btnMusic)
				.size(Sizes.MButtonSize * 0.7f, Sizes.MButtonSize * 0.7f)
				.padLeft(Sizes.MButtonSize * 0.3f);
		// The share cell is twice as wide and takes all spare width with expandX, which pushes the
		// leaderboard and achievement buttons to the right edge.
		tableTop.add(btnShare)
				.size(Sizes.MButtonSize * 0.7f * 2, Sizes.MButtonSize * 0.7f)
				.align(Align.left).fillX().expandX()
				.padLeft(Sizes.MButtonSize * 0.3f);
		tableTop.add(btnLeaderbords)
				.size(Sizes.MButtonSize * 0.7f, Sizes.MButtonSize * 0.7f)
				.padRight(Sizes.MButtonSize * 0.3f);
		tableTop.add(btnAchievments)
				.size(Sizes.MButtonSize * 0.7f, Sizes.MButtonSize * 0.7f)
				.padRight(Sizes.MButtonSize * 0.3f);

		table = new Table();
		table.setFillParent(true);
		stage = new Stage();

		Title = new Label("Tap +1",
				GdxGame.getInstance().captionLabelStyle);

		im = new Image(GdxGame.getInstance().getSkin(), "grey");
		im2 = new Image(GdxGame.getInstance().getSkin(), "grey");
		im.setColor(Color.DARK_GRAY);
		im2.setColor(Color.DARK_GRAY);

		// Resume and Play both clear closeDialog before calling showGame. Resume passes false and
		// Play passes true.
		btnResume = new TextButton(GdxGame.getInstance().getLocalizedString(
				"Resume"), GdxGame.getInstance().menuButtonStyle);
		btnResume.setColor(Colors.getButtonColor(4));
		btnResume.getLabel().setColor(Color.WHITE);
		btnResume.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GdxGame.getInstance().closeDialog = false;
				GdxGame.getInstance().showGame(false);
				AudioEffects.menuClick();
			}
		});

		btnPlay = new TextButton(GdxGame.getInstance().getLocalizedString(
				"Play"), GdxGame.getInstance().menuButtonStyle);
		btnPlay.setColor(Colors.getButtonColor(1));
		btnPlay.getLabel().setColor(Color.WHITE);
		btnPlay.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GdxGame.getInstance().closeDialog = false;
				GdxGame.getInstance().showGame(true);
				AudioEffects.menuClick();
			}
		});

		btnMoreGames = new TextButton(GdxGame.getInstance().getLocalizedString(
				"MoreGames"), GdxGame.getInstance().menuButtonStyle);
		btnMoreGames.setColor(Colors.getButtonColor(2));
		btnMoreGames.getLabel().setColor(Color.WHITE);
		btnMoreGames.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GdxGame.getInstance().MoreGames();
				AudioEffects.menuClick();
			}
		});

		btnHelp = new TextButton(
				GdxGame.getInstance().getLocalizedString("Help"),
				GdxGame.getInstance().menuButtonStyle);
		btnHelp.setColor(Colors.getButtonColor(3));
		btnHelp.getLabel().setColor(Colors.HELP_BUTTON_COLOR);
		btnHelp.getLabel().setColor(Color.WHITE);
		btnHelp.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Clears the showHelp flag before asking the game to show the help view.
				GdxGame.getInstance().showHelp = false;
				GdxGame.getInstance().showHelpUp();
				AudioEffects.menuClick();
			}
		});

		// The top padding of 1.1 × MButtonSize (66 px at 60) starts the column just below the top
		// bar, which is MButtonSize tall.
		table.padTop(Sizes.MButtonSize * 1.1f);
		table.setFillParent(true);
		table.add(Title).top().padBottom(Sizes.MButTitlePadding);
		table.row();

		table.add(btnResume).height(Sizes.MButtonSize).expandX().fill();
		table.row();
		table.add(btnPlay).height(Sizes.MButtonSize).expandX()
				.padTop(Sizes.MButtonPadding).fill();
		table.row();
		table.add(btnMoreGames).height(Sizes.MButtonSize)
				.padTop(Sizes.MButtonPadding).padBottom(Sizes.MButtonPadding)
				.expandX().fill();
		table.row();
		table.add(btnHelp).height(Sizes.MButtonSize).expandX().fill();
		// Lifts the full-screen table by BannerHeigth (30 by default).
		table.setY(Sizes.BannerHeigth);

		stage.addActor(table);
		// Forces layout now so that the recorded Y is the settled resting position the slide
		// animations return to.
		table.invalidate();
		table.validate();
		tableYDestination = table.getY();

		stage.addActor(tableTop);

	}

	@Override
	public void show() {
		// Each show() installs a new multiplexer. The key handler comes first, so ESCAPE or BACK
		// calls exitApp. It returns false, so the stage still receives the key.
		InputMultiplexer inputMultiplexer = new InputMultiplexer();

		inputMultiplexer.addProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {

					GdxGame.getInstance().exitApp();

				}
				return false;
			}
		});
		inputMultiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMultiplexer);

	}

	@Override
	public void render(float delta) {
		stage.act(delta);
		// A finished action is removed during stage.act, so an empty action list means the last
		// color fade ended. A new fade of Time.TITLE_CHANGE seconds is queued.
		if (Title.getActions().size == 0) {
			TitleColorChange = Actions.action(ColorAction.class);
			TitleColorChange.setDuration(Time.TITLE_CHANGE);
			Random r = new Random();
			// pick a title color different from the previous one
			while (PreviusColor == CurrentColor) {
				// nextInt(COLOR_COUNT) + 1 gives an index from 1 to COLOR_COUNT, never 0.
				CurrentColor = r.nextInt(Colors.COLOR_COUNT) + 1;
			}
			PreviusColor = CurrentColor;
			TitleColorChange.setEndColor(Colors
					.getStaticColor(CurrentColor));
			Title.addAction(TitleColorChange);
		}
		// The stage is drawn first, so the particles appear on top of the menu.
		stage.draw();
		batch.begin();
		starEffect.draw(batch, delta);
		batch.end();

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {
		// Leaving the screen plays the slide-up exit instead of removing the actors.
		slideUpOut();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		batch.dispose();
		stage.dispose();
		starEffect.dispose();
	}

	/**
	 * Snaps both tables to their resting positions, then moves them up one screen height over
	 * Time.SLIDE (1.3 s). With an 800 px screen and a rest Y of 30, the table ends at 830.
	 */
	public void slideUpOut() {
		table.setY(tableYDestination);
		table.addAction(Actions.moveTo(0, tableYDestination
				+ Gdx.graphics.getHeight(), Time.SLIDE,
				Const.SCREEN_SLIDE_INTERPOLATION));
		tableTop.setY(Gdx.graphics.getHeight() - Sizes.MButtonSize);
		tableTop.addAction(Actions.moveTo(0,
				((Gdx.graphics.getHeight() - Sizes.MButtonSize))
						+ Gdx.graphics.getHeight(), Time.SLIDE,
				Const.SCREEN_SLIDE_INTERPOLATION));
	}

	/**
	 * Mirror of slideUpOut: both tables start one screen height above their rest positions and
	 * slide down to them.
	 */
	public void slideDownIn() {
		table.setY(tableYDestination + Gdx.graphics.getHeight());
		table.addAction(Actions.moveTo(0, tableYDestination, Time.SLIDE,
				Const.SCREEN_SLIDE_INTERPOLATION));
		tableTop.setY((Gdx.graphics.getHeight() - Sizes.MButtonSize)
				+ Gdx.graphics.getHeight());

		tableTop.addAction(Actions.moveTo(0, Gdx.graphics.getHeight()
				- Sizes.MButtonSize, Time.SLIDE,
				Const.SCREEN_SLIDE_INTERPOLATION));
	}

	/**
	 * Puts both tables at their resting positions at once, with no animation.
	 */
	public void slideUpIn() {
		table.setY(tableYDestination);
		tableTop.setY(Gdx.graphics.getHeight() - Sizes.MButtonSize);

	}

	/**
	 * Only toggles visibility of the Resume button. The other buttons are unaffected.
	 */
	public void setResume(boolean b) {
		btnResume.setVisible(b);
	}
}
