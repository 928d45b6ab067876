/*
 * Shows a centered label while the game's asset manager loads in the background. Each frame in
 * which the manager reports its queue finished, the next numbered loading step is handed to the
 * game, counting from 1 up to 10. Once the game reports that background loading is done, it
 * switches to the menu.
 */
package link.foggy.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LoadingScreen implements Screen
{

    /**
     * Number of the next loading step; steps 1 through maxCount minus 1, that is 1 to 10, are ever
     * requested.
     */
    public    int  counter=1;
    public final  int  maxCount=11;
    private   Stage      stage;
    private   Label      FoggyLink;

    public LoadingScreen()
    {
        FreeTypeFontGenerator       generator   = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Bricks.otf"));
        FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Font size is 1.3 times the menu button size, truncated to an int by the cast.
        params.size= (int) (Sizes.MButtomFontSize*1.3);
        // Only the glyphs used by the label text are generated, so the label must keep exactly
        // this text to render fully.
        params.characters = "Misty.Example";
        BitmapFont                  LoadingScreenFont = generator.generateFont(params);
        generator.dispose();
        Label.LabelStyle labelStyle = new Label.LabelStyle(LoadingScreenFont, Color.LIGHT_GRAY);
        FoggyLink = new Label("Misty.Example", labelStyle);
        // Filling the stage makes the center alignment center the text on the whole screen.
        FoggyLink.setFillParent(true);
        FoggyLink.setAlignment(Align.center);

        stage = new Stage();
        stage.addActor(FoggyLink);

    }

    @Override
    public void show()
    {

    }

    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();

        // AssetManager.update returns true only once everything queued so far is loaded, so each
        // step is requested only after the previous step's assets are finished.
        if( GdxGame.getInstance().assetManager.update() && (counter < maxCount)) {
            GdxGame.getInstance().LoadGame(counter);
            ++counter;

        }
        // Checked every frame, so showMenuUp is called again on each frame while the flag stays
        // set and this screen is still rendering.
        if (GdxGame.getInstance().backLoadFinished)
        {
            GdxGame.getInstance().showMenuUp();

        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        stage.dispose();
        // The stage does not own the generated font, so it is freed here through the label's
        // style.
        FoggyLink.getStyle().font.dispose();
    }
}
