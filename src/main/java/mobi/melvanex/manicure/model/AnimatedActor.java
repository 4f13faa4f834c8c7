/*
 * Plays a frame animation as a scene2d actor at a fixed width, with the height taken from the
 * first frame's aspect ratio. Each draw call advances the clock by the frame delta and shows the
 * matching non-looping frame, while start rewinds the clock to the first frame.
 */
package mobi.melvanex.manicure.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AnimatedActor extends Actor {
    private Animation<TextureRegion> animation;
    private float stateTime = 0;
    private float width, height;

    public AnimatedActor(Animation<TextureRegion> animation, float width) {
        this.animation = animation;
        this.width = width;
        Image img = new Image(animation.getKeyFrames()[0]);
        // Keeps the first frame's aspect ratio: for width 100 and a 200x400 frame, the height is
        // 100*400/200 = 200.
        this.height = (width * img.getHeight()) / img.getWidth();
    }
    public void start()
    {
        stateTime = 0;
    }
    public Animation<TextureRegion> getAnimation() {
        return animation;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        stateTime += Gdx.graphics.getDeltaTime();

        batch.draw(getCurrentTexture(animation), getX(), getY(), width, height);

        super.draw(batch, parentAlpha);
    }

    private TextureRegion getCurrentTexture(Animation<TextureRegion> animation) {
        return animation.getKeyFrame(stateTime, false);
    }

}
