package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import mobi.melvanex.manicure.AndroidLauncher;
import mobi.melvanex.manicure.NailsGameApplication;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.GameModel;
import mobi.melvanex.manicure.model.RemoteServerIP;
import mobi.melvanex.manicure.ui.IScreen;
import mobi.melvanex.manicure.ui.screen.LoadingScreen;
import stubs.server.GameServer;

/*
 * The host's part of the phone, for the start and the tests (under Robolectric): plays the GL
 * thread that Robolectric never runs (surface created, surface changed with the screen size, one
 * draw per frame), gives Robolectric's MediaPlayer the media info of the music it opens, keeps
 * frames coming while the activity pauses or finishes, and makes taps on the libGDX view as a
 * user does. The game server is the stand-in of stubs.server, one per JVM.
 */
public final class Host {
    public static final int WIDTH = 540;
    public static final int HEIGHT = 960;

    private static GameServer server;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    private final AndroidGraphics graphics;
    private final GL10 gl10;

    /**
     * The game server stand-in, started once; the game is pointed at it before it first starts.
     */
    public static synchronized GameServer server() throws Exception {
        if (server == null) {
            // The phone trusts the stand-in's certificate, as a real one trusts the real server's
            // (set before the first TLS use, which fixes the default trust).
            System.setProperty("javax.net.ssl.trustStore", GameServer.KEY_STORE.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", GameServer.KEY_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            server = GameServer.start(GameServer.DEFAULT_DECORATIONS);
            RemoteServerIP.SERVER_IP = "127.0.0.1:" + server.getPort();
        }
        return server;
    }

    private Host(ActivityController<AndroidLauncher> controller, GL20 gpu) {
        this.controller = controller;
        this.activity = controller.get();
        this.graphics = (AndroidGraphics) activity.getGraphics();
        this.gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glGetString":
                    return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0 (host GPU stand-in)" : "host";
                case "glViewport":
                    gpu.glViewport((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
                    return null;
                default:
                    return null;
            }
        });
        graphics.setGL20(gpu);
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    /**
     * Starts the game as Android does, as a fresh process would: the model starts empty. The
     * surface comes up after the activity resumed; create() runs then.
     */
    public static Host launch() throws Exception {
        server();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        GameConfig.model = new GameModel();
        return new Host(controller, Gpu.get(WIDTH, HEIGHT));
    }

    /**
     * One frame of the GL thread, then what the frame posted to the Android main thread.
     */
    public void frame() {
        graphics.onDrawFrame(gl10);
        idleMain();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /**
     * Frames for the given real time, so that the screen's animations run as they would; on a
     * busy machine, until the stage has also acted that long (a Stage acts at most 1/30 s a frame).
     */
    public void framesFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        float acted = 0;
        while (System.currentTimeMillis() < end || acted * 1000 < millis) {
            frame();
            acted += Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
            Thread.sleep(15);
        }
    }

    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs frames until the current screen is of the given class, at most the given count (not
     * counting the loading screen's frames).
     */
    public <T extends IScreen> T framesUntil(Class<T> screenClass, int maxFrames) {
        long deadline = System.currentTimeMillis() + 120_000;
        for (int i = 0; i < maxFrames && !screenClass.isInstance(screen()); i++) {
            frame();
            if (screen() instanceof LoadingScreen && System.currentTimeMillis() < deadline) {
                // Loading takes the machine's time (assets load on another thread), not frames.
                i--;
                LockSupport.parkNanos(2_000_000);
            }
        }
        if (!screenClass.isInstance(screen())) {
            throw new AssertionError("expected " + screenClass.getSimpleName() + " but the screen is " + screen());
        }
        return screenClass.cast(screen());
    }

    /**
     * Runs frames until the current screen is of the given class, for at most the given real time
     * (loading and animations run on real time, whatever the frame count), then one frame more so
     * that the screen is laid out as the user sees it.
     */
    public <T extends IScreen> T waitFor(Class<T> screenClass, long maxMillis) throws InterruptedException {
        waitFor(() -> screenClass.isInstance(screen()), maxMillis);
        frame();
        return framesUntil(screenClass, 0);
    }

    /**
     * Runs frames until the condition holds, for at most the given real time; a stage's actions
     * advance at most 1/30 s a frame, so slow frames stretch its animations.
     */
    public boolean waitFor(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }

    public NailsGameApplication game() {
        return (NailsGameApplication) Gdx.app.getApplicationListener();
    }

    public IScreen screen() {
        try {
            Field field = NailsGameApplication.class.getDeclaredField("currentScreen");
            field.setAccessible(true);
            return (IScreen) field.get(game());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Stage stage() {
        return (Stage) screen().getInputProcessor();
    }

    public View glView() {
        return ((LinearLayout) activity.findViewById(mobi.melvanex.manicure.R.id.linearLayoutForGame)).getChildAt(0);
    }

    /**
     * A finger down and up at x, y of the screen (pixels, y down from the top), a frame each.
     */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /**
     * A finger held at x, y for the given time while frames go on, then lifted.
     */
    public void press(float x, float y, long millis) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        framesFor(millis);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /**
     * A finger put down at x, y, moved slowly to toX, toY (a frame per step) and lifted there,
     * as a user scrolls a list.
     */
    public void drag(float x, float y, float toX, float toY) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        for (int i = 1; i <= 20; i++) {
            touch(MotionEvent.ACTION_MOVE, x + (toX - x) * i / 20, y + (toY - y) * i / 20);
            frame();
        }
        framesFor(300);
        touch(MotionEvent.ACTION_UP, toX, toY);
        framesFor(500);
    }

    private void touch(int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        glView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Types into the text dialog that the game opened (Gdx.input.getTextInput) and presses OK.
     */
    public void typeText(String text) {
        idleMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMain();
        frames(2);
    }

    /**
     * Types into the libGDX text field that has the keyboard focus, as the phone's keyboard sends
     * text to the view.
     */
    public void keys(String text) {
        glView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
        frames(2);
    }

    /**
     * The Back key, pressed and released.
     */
    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleMain();
        frames(2);
    }

    /**
     * Taps the middle of an actor of the current screen, where the user sees it.
     */
    public void tap(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        tap(point.x, point.y);
    }

    /**
     * The visible actors of the current screen that match, in drawing order.
     */
    public List<Actor> find(Predicate<Actor> predicate) {
        List<Actor> found = new ArrayList<>();
        collect(stage().getRoot(), predicate, found);
        return found;
    }

    private static void collect(Group group, Predicate<Actor> predicate, List<Actor> found) {
        for (Actor child : group.getChildren()) {
            if (!child.isVisible()) {
                continue;
            }
            if (predicate.test(child)) {
                found.add(child);
            }
            if (child instanceof Group) {
                collect((Group) child, predicate, found);
            }
        }
    }

    /**
     * Saves the screen as a PNG file, once its animations had half a second to run.
     */
    public File screenshot(File file) throws InterruptedException {
        framesFor(500);
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, WIDTH, HEIGHT, true);
        Pixmap pixmap = new Pixmap(WIDTH, HEIGHT, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        file.getAbsoluteFile().getParentFile().mkdirs();
        PixmapIO.writePNG(Gdx.files.absolute(file.getAbsolutePath()), pixmap);
        pixmap.dispose();
        return file;
    }

    /**
     * Pauses, stops and destroys the activity as Android does when it finishes, with frames kept
     * coming from another thread, as the GL thread would, while the activity waits for them.
     */
    public void finish() throws InterruptedException {
        Gpu.release();
        Thread glThread = new Thread(() -> {
            Gpu.makeCurrent();
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    graphics.onDrawFrame(gl10);
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                // finished
            } finally {
                Gpu.release();
            }
        });
        glThread.start();
        try {
            controller.pause().stop().destroy();
        } finally {
            glThread.interrupt();
            glThread.join();
            Gpu.makeCurrent();
        }
    }
}
