/*
 * Keeps a table inside the visible stage area by moving it just before each draw. When the stage
 * camera is orthographic, the limits are the camera's visible rectangle, centred on the camera
 * position and scaled by zoom. Otherwise the limits are the stage's own box from 0 to width and 0
 * to height, and they apply only to tables placed directly on the stage root.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class MyTable extends Table {
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Clamping runs before drawing so the corrected position is used in the same frame.
        keepWithinStage();
        super.draw(batch, parentAlpha);
    }

    private void keepWithinStage() {
        Stage stage = getStage();
        Camera camera = stage.getCamera();
        if (camera instanceof OrthographicCamera) {
            OrthographicCamera orthographicCamera = (OrthographicCamera) camera;
            float width = stage.getWidth();
            float height = stage.getHeight();
            // The visible half-width is width / 2 / zoom. With a stage width of 800 and zoom 2,
            // the table's right edge may go at most 200 units right of the camera centre.
            if (getX(Align.right) - camera.position.x > width / 2 / orthographicCamera.zoom) {
                setPosition(camera.position.x + (width / 2 / orthographicCamera.zoom), getY(Align.right), Align.right);
            }
            if (getX(Align.left) - camera.position.x < -width / 2 / orthographicCamera.zoom) {
                setPosition(camera.position.x - (width / 2 / orthographicCamera.zoom), getY(Align.left), Align.left);
            }
            if (getY(Align.top) - camera.position.y > height / 2 / orthographicCamera.zoom) {
                setPosition(getX(Align.top), camera.position.y + (height / 2 / orthographicCamera.zoom), Align.top);
            }
            if (getY(Align.bottom) - camera.position.y < -height / 2 / orthographicCamera.zoom) {
                setPosition(getX(Align.bottom), camera.position.y - (height / 2 / orthographicCamera.zoom), Align.bottom);
            }
        } else {
            // Tables nested inside other groups use coordinates local to their parent, so the
            // stage box is not applied to them.
            if (getParent() == stage.getRoot()) {
                float width = stage.getWidth();
                float height = stage.getHeight();
                if (getX() < 0) {
                    setX(0);
                }
                // The right and top checks run after the left and bottom ones, so a table larger
                // than the stage ends up aligned to the right or top edge.
                if (getRight() > width) {
                    setX(width - getWidth());
                }
                if (getY() < 0) {
                    setY(0);
                }
                if (getTop() > height) {
                    setY(height - getHeight());
                }
            }
        }
    }
}
