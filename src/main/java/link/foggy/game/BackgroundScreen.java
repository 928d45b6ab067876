package link.foggy.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The backdrop behind the menu, help and game screens: one pixel in the background colour,
 * stretched across the whole window.
 */
public class BackgroundScreen extends ScreenAdapter {
    private SpriteBatch batch = new SpriteBatch();
    private Texture backTexture;

    public BackgroundScreen() {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Colors.getBackgroundColor());
        pixmap.fill();
        backTexture = new Texture(pixmap);
        pixmap.dispose();
    }

    @Override
    public void render(float delta) {
        batch.begin();
        batch.draw(backTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.end();
    }

    @Override
    public void dispose() {
        batch.dispose();
        backTexture.dispose();
    }
}
