/*
 * Drives a libGDX game whose screens form a navigation stack. create shows a loading screen that,
 * when finished, picks the first real screen from saved settings and server calls.
 * setCurrentScreen and goToBackScreen move screens between the current slot, screenStack and
 * toDispose. Disposal is deferred to the start of render, which also handles a pending redirect to
 * the main menu and a one-shot runnable before drawing the current screen. toDispose is the only
 * state accessed under a lock.
 */
package mobi.melvanex.manicure;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.Resources;
import mobi.melvanex.manicure.model.FileUtil;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.model.Settings;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.IScreen;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.screen.ForumScreen;
import mobi.melvanex.manicure.ui.screen.LoadingScreen;
import mobi.melvanex.manicure.ui.screen.MailScreen;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.NetworkErrorScreen;
import mobi.melvanex.manicure.ui.screen.TutorialScreen;

public class NailsGameApplication extends ApplicationAdapter implements IContext {
    private IScreen currentScreen;
    /**
     * Run once on the next render, then cleared.
     */
    private Runnable currentScreenRunnable;
    private Resources resources;
    private SpriteBatch spriteBatch;
    /**
     * Screens waiting to be disposed; being a set, a screen queued twice is disposed once.
     */
    private final Set<IScreen> toDispose = new HashSet();
    private Stack<IScreen> screenStack = new Stack<>();
    /**
     * Set when back navigation finds an empty stack; the next render replaces the current screen
     * with the main menu or an error screen.
     */
    private boolean redirectToMainScreen = false;

    @Override
    public void create() {
        this.resources = new Resources();
        this.spriteBatch = new SpriteBatch();
        // With continuous rendering off, libGDX draws frames only on input or explicit render
        // requests.
        Gdx.graphics.setContinuousRendering(false);
        setCurrentScreen(new LoadingScreen(this) {
            @Override
            protected void onLoadingFinished() {
                NailsGameApplication.this.goToFirstScreen();
            }
        });
    }

    @Override
    public void goToFirstScreen() {
        // Saved settings mark a returning user; otherwise a new account is created on the server.
        // Each path passes false, so the loading screen is disposed rather than stacked, and any
        // server failure ends on NetworkErrorScreen.
        if (checkLogin()) {
            if (RemoteCallUtil.getMainScreenData()) {
                LauncherCallback.instance.synchronizeCookies(RemoteCallUtil.SERVER_ROOT_URL);
                setCurrentScreen(new MainMenuScreen(this), false);
            } else {
                setCurrentScreen(new NetworkErrorScreen(this), false);
            }
        } else if (RemoteCallUtil.doNewUser()) {
            TutorialScreen tutorialScreen = new TutorialScreen(this);
            tutorialScreen.showFooter();
            LauncherCallback.instance.synchronizeCookies(RemoteCallUtil.SERVER_ROOT_URL);
            setCurrentScreen(tutorialScreen, false);
        } else {
            setCurrentScreen(new NetworkErrorScreen(this), false);
        }
        // Starts music only when enabled and not already playing, so repeated calls do not restart
        // it.
        if (GameConfig.model.isMusicOn() && !getResources().themeMusic.isPlaying()) {
            getResources().themeMusic.setLooping(true);
            getResources().themeMusic.setVolume(GameConfig.THEME_MUSIC_VOLUME);
            getResources().themeMusic.play();
        }
    }

    public boolean systemBackPressed() {
        IScreen screen = this.currentScreen;
        // Returns false on the main menu, reporting the back press as not handled; forum and mail
        // screens hand back navigation to the launcher.
        if (screen != null && (screen instanceof MainMenuScreen)) {
            return false;
        }
        IScreen current = this.currentScreen;
        if (current instanceof ForumScreen) {
            LauncherCallback.instance.forumGoBack();
        } else if (current instanceof MailScreen) {
            LauncherCallback.instance.mailGoBack();
        } else {
            goToBackScreen();
        }
        return true;
    }

    @Override
    public SpriteBatch getSpriteBatch() {
        return this.spriteBatch;
    }

    @Override
    public void goToBackScreen() {
        // Drops stacked screens of the same class as the current one, for disposal. Example: stack
        // [A, B, B] with current B pops both Bs and shows A.
        while (isSameScreen()) {
            synchronized (this.toDispose) {
                this.toDispose.add(this.screenStack.pop());
            }
        }
        IScreen backScreen = popBackScreen();
        // An empty stack defers the switch to the main menu to the next render.
        if (backScreen == null) {
            this.redirectToMainScreen = true;
        } else {
            setCurrentScreen(backScreen, false);
        }
    }

    public void setCurrentScreenRunnable(Runnable runnable) {
        this.currentScreenRunnable = runnable;
    }

    @Override
    public void setCurrentScreen(IScreen screen) {
        setCurrentScreen(screen, true);
    }

    @Override
    public void setCurrentScreen(IScreen screen, boolean addToBackStack) {
        // With addToBackStack true the old screen is kept for back navigation; with false it is
        // queued for disposal. Entering the main menu empties the stack.
        IScreen previous = this.currentScreen;
        if (previous != null) {
            if (addToBackStack) {
                addScreenToStack(previous);
            } else {
                synchronized (this.toDispose) {
                    this.toDispose.add(this.currentScreen);
                }
            }
        }
        this.currentScreen = screen;
        if (this.currentScreen instanceof MainMenuScreen) {
            clearBackStack();
        }
        // screen must not be null; input now goes to the new screen.
        Gdx.input.setInputProcessor(screen.getInputProcessor());
    }

    private void addScreenToStack(IScreen screen) {
        this.screenStack.push(screen);
    }

    @Override
    public void clearBackStack() {
        synchronized (this.toDispose) {
            // Stacked screens are only queued here; disposeToDisposeList releases them at the
            // start of the next frame.
            this.toDispose.addAll(this.screenStack);
        }
        this.screenStack.clear();
    }

    private boolean isSameScreen() {
        IScreen current;
        // True only when the top stacked screen has exactly the current screen's class; subclasses
        // count as different.
        if (this.screenStack.isEmpty() || (current = this.currentScreen) == null || !this.screenStack.peek().getClass().equals(current.getClass())) {
            return false;
        }
        return true;
    }

    private IScreen popBackScreen() {
        if (this.screenStack.isEmpty()) {
            return null;
        }
        // Every stacked screen must be a BaseScreen or the cast fails; update refreshes it before
        // it is shown again.
        BaseScreen backScreen = (BaseScreen) this.screenStack.pop();
        backScreen.update();
        return backScreen;
    }

    @Override
    public void render() {
        // Runs first, so screens replaced during the previous frame are released before anything
        // new is drawn.
        disposeToDisposeList();
        if (this.redirectToMainScreen) {
            this.redirectToMainScreen = false;
            if (RemoteCallUtil.getMainScreenData()) {
                setCurrentScreen(new MainMenuScreen(this), false);
            } else {
                setCurrentScreen(new NetworkErrorScreen(this), false);
            }
            LauncherCallback.instance.hideWebView();
            // Needed for the error-screen case, where setCurrentScreen does not empty the stack.
            clearBackStack();
        }
        Runnable runnable = this.currentScreenRunnable;
        if (runnable != null) {
            runnable.run();
            this.currentScreenRunnable = null;
        }
        this.currentScreen.render();
    }

    private void disposeToDisposeList() {
        Set<IScreen> screens;
        // Size is checked without the lock as a cheap early exit; copying under the lock lets
        // dispose calls run without holding it.
        if (this.toDispose.size() <= 0) {
            return;
        }
        synchronized (this.toDispose) {
            screens = new HashSet<>(this.toDispose);
            this.toDispose.clear();
        }
        for (IScreen screen : screens) {
            try {
                // A failing dispose is printed and skipped so the rest of the set is still
                // released.
                screen.dispose();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    @Override
    public void dispose() {
        // Stacked screens are moved into toDispose first so one drain releases them; the current
        // screen, batch and resources follow.
        clearBackStack();
        disposeToDisposeList();
        IScreen screen = this.currentScreen;
        if (screen != null) {
            screen.dispose();
            this.currentScreen = null;
        }
        this.spriteBatch.dispose();
        this.resources.dispose();
    }

    private boolean checkLogin() {
        // A null result means no saved settings, treated as not logged in.
        Settings settings = FileUtil.loadSettings();
        if (settings != null) {
            GameConfig.model.setId(settings.getUserId());
            GameConfig.model.setSoundOn(settings.isSoundOn());
            GameConfig.model.setMusicOn(settings.isMusicOn());
            String referrer = FileUtil.loadReferrer();
            // The referrer file is deleted only after the server accepts it, so a failed send is
            // retried on a later call.
            if (referrer != null && RemoteCallUtil.setReferrer(referrer)) {
                FileUtil.deleteReferrer();
            }
            return true;
        }
        return false;
    }

    @Override
    public Resources getResources() {
        return this.resources;
    }

    @Override
    public boolean isNeedToBoundGoogleAccount() {
        Settings settings = FileUtil.loadSettings();
        // True when no settings exist, the bound flag is missing, or it is false.
        return settings == null || settings.isBoundedWithGoogleAccount() == null || !settings.isBoundedWithGoogleAccount().booleanValue();
    }
}
