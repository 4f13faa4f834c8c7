/*
 * Shows a localized loading caption with a percentage over a background image while the shared
 * asset manager loads, then hands control to a subclass once loading completes. The constructor
 * puts one centered label in a full-screen table. The stage uses a stretched viewport and the
 * context's sprite batch. It also turns on continuous rendering so render keeps being called. Each
 * render call advances loading by one step, updates the text, and then paints the background and
 * the stage.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.IScreen;
import mobi.melvanex.manicure.ui.LauncherCallback;

public abstract class LoadingScreen extends Stage implements IScreen {
    private IContext context;
    private Label label;
    private long startTime;

    protected LoadingScreen(IContext context) {
        super(new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), new OrthographicCamera()), context.getSpriteBatch());
        this.context = context;
        Table table = new Table();
        table.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        label = new Label("", new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
        table.add(label).expand();
        label.setAlignment(Align.center);
        addActor(table);
        Gdx.graphics.setContinuousRendering(true);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void render() {
        // update() loads part of the queued assets and returns true once the queue is done. Only
        // then are resources assigned and the subclass told. The rest of this frame still runs
        // afterwards.
        if (context.getResources().assetManager.update()) {
            context.getResources().assignResources();
            onLoadingFinished();
        }
        float percent = context.getResources().assetManager.getProgress() * 100f;
        // Progress above 95% is shown as 100%. For example, 0.97 becomes 97 and then 100, while
        // 0.426 becomes 42.6 and Math.round shows 43.
        if (percent > 95f) {
            percent = 100f;
        }
        label.setText(LauncherCallback.instance.getLocalizedString(TranslateWord.LOADING) + "\n" + Math.round(percent) + "%");
        act();
        Gdx.gl.glClearColor(Colors.GLOBAL_BACKGROUND.r, Colors.GLOBAL_BACKGROUND.g, Colors.GLOBAL_BACKGROUND.b, Colors.GLOBAL_BACKGROUND.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        getBatch().begin();
        // Height keeps the image's aspect ratio at full screen width, anchored at the bottom. A
        // 1080x1920 region on a 720-wide screen gives r≈1.78 and h=1280. This image is drawn on
        // frames before loading ends, so it must be usable before assignResources runs.
        float r = (float) context.getResources().loadingScreenBackground.getRegionHeight() / context.getResources().loadingScreenBackground.getRegionWidth();
        float h = Gdx.graphics.getWidth() * r;
        getBatch().draw(context.getResources().loadingScreenBackground, 0, 0, Gdx.graphics.getWidth(), h);
        getBatch().end();
        // The stage is drawn after the background so the label appears on top of it.
        draw();
    }

    /**
     * Called from render after assignResources, on every frame in which update() returns true.
     */
    protected abstract void onLoadingFinished();

    @Override
    public InputProcessor getInputProcessor() {
        return this;
    }

}
