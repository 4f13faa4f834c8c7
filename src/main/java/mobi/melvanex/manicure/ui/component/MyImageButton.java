/*
 * Builds a button whose background is the circle icon tinted with the menu button colour, with an
 * image stretched over the whole button on top. Both public constructors pass through the private
 * one. setImageColor tints only the image and leaves the circle's colour alone.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.ui.IContext;

public class MyImageButton extends Button {
	private Image image;
	
	public MyImageButton(IContext context, TextureRegion region) {
		this(context, new TextureRegionDrawable(region));
	}
	
	public MyImageButton(IContext context, Drawable imageDrawable) {
		this(imageDrawable, new SpriteDrawable(new Sprite(context.getResources().iconCircleTexture)).tint(Colors.MENU_BUTTON));
	}

	private MyImageButton(Drawable imageDrawable, Drawable background) {
		super(background);
		// setFillParent makes the image follow the button's size whenever the button is laid out.
		image = new ColoredImage(imageDrawable);
		image.setFillParent(true);
		addActor(image);
	}
	
	public void setImageColor(Color c) {
		image.setColor(c);
	}
	
}
