/*
 * Builds a page selector row for a list that the subclass loads itself. The constructor builds the
 * row once: a left arrow that jumps to page 1, labels for up to five pages around the current one,
 * and a right arrow that jumps to the last page. Every tap goes through setCurrentPage, which
 * stores the new page and calls the subclass's loadList only when the page actually changes. The
 * labels are not rebuilt when the page changes.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;

public abstract class Paginator extends Table {
    protected IContext context;
    private int currentPage;
    private int pageCount;

    public Paginator(IContext context, int pageCount, int currentPage) {
        this.context = context;
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        Image imageLeft = new Image(context.getResources().iconArrowLeft);
        imageLeft.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                setCurrentPage(1);
            }
        });
        Image imageRight = new Image(context.getResources().iconArrowRight);
        imageRight.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                setCurrentPage(Paginator.this.pageCount);
            }
        });

        float size = BaseScreen.BTN_SIZE * 0.8f;
        add(imageLeft).size(size, size).align(Align.left);
        // The window is currentPage ± 2, clipped to 1..pageCount. For page 5 of 6 that gives pages
        // 3 to 6, and for page 1 of 10 it gives pages 1 to 3.
        for (int i = Math.max(1, this.currentPage - 2); i <= Math.min(this.pageCount, this.currentPage + 2); i++) {
            // A copy is taken on each pass because the anonymous listener cannot capture the
            // changing loop variable.
            int page = i;
            ActorGestureListener listener = new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    setCurrentPage(page);
                }
            };
            final Label label = new Label(String.valueOf(i), new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
            label.addListener(listener);
            // The current page is drawn as its label centred over a tinted rounded background
            // inside a fixed-size group. The background gets the same listener, so a tap on either
            // part counts.
            if (i == this.currentPage) {
                Group group = new Group();
                Image bgImage = new Image(new NinePatchDrawable(context.getResources().whiteRoundBorder40NinePatch).tint(Colors.HEADER_EXP));
                bgImage.setSize(size, size);
                bgImage.addListener(listener);
                group.addActor(bgImage);
                label.setPosition(size / 2 - label.getWidth() / 2, size / 2 - label.getHeight() / 2);
                group.addActor(label);
                add(group).size(size, size);
            } else {
                label.setAlignment(Align.center);
                add(label).size(size, size).align(Align.center);
            }
        }
        imageRight.setSize(size, size);
        add(imageRight).size(size, size).align(Align.right);
        pad(BaseScreen.BTN_PAD);
        // The table spans the full screen width.
        setWidth(Gdx.graphics.getWidth());
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        // Repeated taps on the current page, or an arrow pointing at the page already shown, cause
        // no reload.
        if (this.currentPage != currentPage) {
            this.currentPage = currentPage;
            loadList();
        }
    }

    public abstract void loadList();
}
