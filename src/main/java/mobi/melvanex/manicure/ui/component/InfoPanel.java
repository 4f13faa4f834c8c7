/*
 * Shows a short text on a rounded, dialog-coloured panel 1.3 times the label's size, and hides it
 * about 500 ms after it was last made visible. The check runs in draw, so the panel hides on the
 * first frame drawn after the time has passed.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Date;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.ui.IContext;

public class InfoPanel extends MyTable {
	private static final long VISIBLE_TIME = 500;
	/**
	 * Set at construction and on every setVisible(true); draw compares it with the system clock in
	 * milliseconds.
	 */
	private Date showTime;
	private IContext context;
	
	public InfoPanel(IContext context, float w, float h, String text) {
		this.context = context;
		NinePatchDrawable bg = new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR);
		setBackground(bg);

		Label label = new Label(text, new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ONLINE_LABEL));
		add(label).expand().center().fill().size(label.getWidth(), label.getHeight());
		setSize(label.getWidth() * 1.3f, label.getHeight() * 1.3f);
		showTime = new Date();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			showTime = new Date();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (isVisible() && showTime.getTime() + VISIBLE_TIME < System.currentTimeMillis()) {
			setVisible(false);
		}
		super.draw(batch, parentAlpha);
	}

}
