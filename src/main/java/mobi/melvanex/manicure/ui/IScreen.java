/*
 * Minimum contract for a screen: per-frame rendering, its input processor and disposal.
 */
package mobi.melvanex.manicure.ui;

import com.badlogic.gdx.InputProcessor;

public interface IScreen {

    void render();

    InputProcessor getInputProcessor();

    void dispose();
}
