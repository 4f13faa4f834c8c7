package mobi.melvanex.manicure.jobs;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.List;
import java.util.function.Predicate;

import mobi.melvanex.manicure.R;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import stubs.host.Host;

/** Finds what the user sees on the current screen and in the web views. */
final class ScreenFinder {
    private ScreenFinder() {
    }

    static Actor one(Host host, String what, Predicate<Actor> predicate) {
        List<Actor> found = host.find(predicate);
        assertFalse("no " + what + " on " + host.screen(), found.isEmpty());
        return found.get(0);
    }

    /** A label, or a dialog's text button, showing exactly this text. */
    static Actor text(Host host, String text) {
        return one(host, "text '" + text + "'", a -> a instanceof Label && text.contentEquals(((Label) a).getText())
                || a instanceof TextButton && text.contentEquals(((TextButton) a).getText()));
    }

    /** An image drawing this region (button icons, badges). */
    static List<Actor> images(Host host, TextureRegion region) {
        return host.find(a -> a instanceof Image && shows(((Image) a).getDrawable(), region));
    }

    static Actor image(Host host, TextureRegion region) {
        return one(host, "image", a -> a instanceof Image && shows(((Image) a).getDrawable(), region));
    }

    private static boolean shows(Drawable d, TextureRegion r) {
        TextureRegion t = d instanceof TextureRegionDrawable ? ((TextureRegionDrawable) d).getRegion()
                : d instanceof SpriteDrawable ? ((SpriteDrawable) d).getSprite() : null;
        return t != null && t.getTexture() == r.getTexture() && t.getU() == r.getU() && t.getV() == r.getV();
    }

    static WebView forum(Host host) {
        return host.activity.findViewById(R.id.forumWebView);
    }

    static WebView dialogs(Host host) {
        return host.activity.findViewById(R.id.dialogsWebView);
    }

    /** The web view is shown: it and its layout are visible. */
    static boolean shown(Host host, WebView view) {
        return view.getVisibility() == View.VISIBLE && host.activity.findViewById(R.id.webViewLayout).getVisibility() == View.VISIBLE;
    }

    static String url(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    static String serverUrl(String path) {
        return RemoteCallUtil.SERVER_ROOT_URL + path;
    }

    /** A tap on a link in the page: the web view asks its client, then loads what the client leaves to it. */
    static void followLink(Host host, WebView view, String url) {
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
            view.loadUrl(url);
        }
        Host.idleMain();
        host.frames(3);
    }
}
