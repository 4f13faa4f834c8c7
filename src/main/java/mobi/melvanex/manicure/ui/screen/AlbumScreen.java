/*
 * Shows the gallery in a HandsAlbum with a centred title above it. Comparing the given id with the
 * model's id sets the "my gallery" flag and picks the title. The album's error-dialog hook returns
 * this screen's own error dialog.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.HandsAlbum;
import mobi.melvanex.manicure.ui.component.MyDialog;

public class AlbumScreen extends BaseScreen {
    public AlbumScreen(IContext context, int id) {
        super(context);
        boolean myGallery = model.getId() == id;
        HandsAlbum handsAlbum = new HandsAlbum(context, model.getGallery(), myGallery) {
            @Override
            public MyDialog showErrorDialog() {
                return AlbumScreen.this.createErrorDialog();
            }
        };
        // The album runs from the top of the menu footer up to below the header and one button row
        // with its padding.
        handsAlbum.setBounds(0, BaseScreen.MENU_FOOTER_HEIGHT, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - (BaseScreen.HEADER_HEIGHT + BaseScreen.BTN_SIZE + BaseScreen.BTN_PAD * 2) - BaseScreen.MENU_FOOTER_HEIGHT);
        addActor(handsAlbum);
        Label label = new Label(
                getLocalizedString(myGallery ? TranslateWord.MY_GALLERY : TranslateWord.GALLERY),
                new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
        label.pack();
        // The title sits just under the header and button row, horizontally centred using its
        // packed width.
        label.setPosition((Gdx.graphics.getWidth() - label.getWidth()) / 2, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE - BTN_PAD / 3f);
        addActor(label);
        initHistoryBackButton();
        initComponents();
    }
}
