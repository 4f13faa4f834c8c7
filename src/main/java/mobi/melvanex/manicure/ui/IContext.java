/*
 * Lists what screens need from their host: screen switching with optional back-stack recording,
 * back navigation and stack clearing, shared resources, the sprite batch and an account-binding
 * flag.
 */
package mobi.melvanex.manicure.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import mobi.melvanex.manicure.config.Resources;

public interface IContext {

    void setCurrentScreen(IScreen currentScreen);

    void goToFirstScreen();

    void setCurrentScreen(IScreen currentScreen, boolean addToBackStack);

    void goToBackScreen();

    void clearBackStack();

    Resources getResources();

    boolean isNeedToBoundGoogleAccount();

    SpriteBatch getSpriteBatch();
}
