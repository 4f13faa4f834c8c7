/*
 * Builds a scene2d Dialog with an optional title, a wrapped message, a separator line and one or
 * two text buttons in an inner table. Pressing a button fades the dialog out, then calls onApplied
 * or onCancel, which subclasses override, and then removes the dialog. show adds the dialog to a
 * stage with a fade-in and centres it. The caller fixes the width, and the height is summed from
 * the heights of the parts.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.ui.IContext;

public class MyDialog extends Dialog {
	/**
	 * Separator thickness: one pixel for every 200 pixels of screen width, never below 1, and
	 * computed once when the class loads. For example, a 720-pixel-wide screen gives 3.
	 */
	private static int LINE = Math.max(1, Gdx.graphics.getWidth() / 200);

	@SuppressWarnings("unused")
	IContext context;
	Table table;
	Label titleLabel;
	Label textLabel;
	Button okButton;
	Button cancelButton;

	/**
	 * gap is the vertical gap used in the height sum and bottomPad an extra y offset added to the
	 * height and to every position. textPadLeft and textPadRight are subtracted from width to get
	 * the message wrap width.
	 */
	public MyDialog(IContext context, String title, String text, String okText, String cancelText, Drawable background, float width, float gap, float bottomPad, float textPadLeft, float textPadRight) {
		// The Window's own title is empty because the title is a separate label in the table, and
		// the style has no background.
		super("", new Window.WindowStyle(context.getResources().defaultBitmapFont, Colors.DIALOG_TITLE, null));
		this.context = context;

		table = new Table();
		table.setFillParent(true);
		addActor(table);
		setWidth(width);
		
		if (background != null) {
			Image image = new Image(background);
			image.setFillParent(true);
			// Inserted at index 0 so it is drawn behind the table.
			addActorAt(0, image);
		}

		if (title != null) {
			titleLabel = new Label(title, new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.DIALOG_TITLE));
			titleLabel.setAlignment(Align.center);
			titleLabel.setHeight(titleLabel.getPrefHeight());
			table.add(titleLabel).colspan(3).expand();
			table.row();
		}

		textLabel = new Label(text, new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.DIALOG_TEXT));
		textLabel.setWrap(true);
		textLabel.setAlignment(Align.center);
		// For example, width 480 with textPadLeft and textPadRight both 24 wraps the text at 432.
		table.add(textLabel).colspan(3).expand().width(width - textPadLeft - textPadRight);
		table.row();

		Color fill = new Color(0.1f, 0.1f, 0.1f, 0.5f);
		ColoredImage separator = new ColoredImage(context.getResources().whiteBox);
		table.add(separator).colspan(3).height(LINE).fillX();
		separator.setColor(fill);
		table.row();

		// Each button gets half the dialog's width and a height of two font line heights. It fires
		// on touchDown, not on a completed tap.
		okButton = createTextButton(okText, context.getResources().defaultBitmapFont, 0, bottomPad, getWidth() / 2, context.getResources().defaultBitmapFont.getLineHeight() * 2, new ActorGestureListener() {
            @Override
            public void touchDown (InputEvent event, float x, float y, int pointer, int button) {
            	// onApplied runs once the fade-out ends, just before the dialog is removed from
            	// the stage.
            	hide(new Runnable() {
					@Override
					public void run() {
						onApplied();
					}
				});
            }
        });

		// With cancel text the row is OK, a vertical separator, then cancel; without it, OK spans
		// all three columns on its own and is centred.
		if (cancelText != null) {
			cancelButton = createTextButton(cancelText, context.getResources().defaultBitmapFont, okButton.getWidth(), bottomPad, getWidth() / 2, context.getResources().defaultBitmapFont.getLineHeight() * 2, new ActorGestureListener() {
	            @Override
	            public void touchDown (InputEvent event, float x, float y, int pointer, int button) {
	            	hide(new Runnable() {
						@Override
						public void run() {
							onCancel();
						}
					});
	            }
	        });
			
			table.add(okButton).fill().expand();
			separator = new ColoredImage(context.getResources().whiteBox);
			table.add(separator).width(LINE).fillY();
			separator.setColor(fill);
			table.add(cancelButton).fill().expand();
		} else {
			table.add(okButton).colspan(3).fill().expand();
			okButton.setX((getWidth() - okButton.getWidth()) / 2);
		}

		// Height is a gap plus the title (if any), a gap plus the text, a gap plus the button,
		// then bottomPad.
		setHeight((title != null ? gap + titleLabel.getHeight() : 0) + gap + textLabel.getHeight() + gap + okButton.getHeight() + bottomPad);
		if (title != null) {
			// Positions count down from the top edge: the title sits one gap below it, and the
			// text one gap below the title, or below the top when there is no title. Both are
			// shifted up by bottomPad.
			titleLabel.setPosition((getWidth() - titleLabel.getPrefWidth()) / 2, getHeight() - titleLabel.getHeight() - gap + bottomPad);
		}
		textLabel.setPosition((getWidth() - textLabel.getWidth()) / 2, (title != null ? titleLabel.getY() : getHeight()) - gap - textLabel.getHeight() + bottomPad);
	}

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // The packed batch colour is saved and restored around super.draw, so any tint applied
        // while the dialog draws does not carry into later draws.
        float packedColor = batch.getPackedColor();
        super.draw(batch, parentAlpha);
        batch.setPackedColor(packedColor);
    }

	@Override
	public MyDialog show (Stage stage, Action action) {
		// Clearing pending actions first stops an unfinished fade-out from removing the dialog
		// after it has been shown again.
		clearActions();
		stage.addActor(this);
		if (action != null) {
			addAction(action);
		}
		return this;
	}

	@Override
	public MyDialog show (Stage stage) {
		show(stage, Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.3f, Interpolation.fade)));
		// Centred on the stage and rounded to whole pixels, after the fade-in has been queued.
		setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
		return this;
	}

	/**
	 * With an action, the runnable runs after the action and then the dialog is removed. With
	 * null, the dialog is removed first and the runnable runs at once.
	 */
	public void hide (Action action, Runnable runnable) {
		if (action != null) {
			addAction(Actions.sequence(action, Actions.run(runnable), Actions.removeActor()));
		} else {
			remove();
			runnable.run();
		}
	}

	public void hide (Runnable runnable) {
		hide(Actions.fadeOut(0.3f, Interpolation.fade), runnable);
	}
	
	/**
	 * The style has no up, down or checked drawables, so only the text is drawn.
	 */
	public static TextButton createTextButton(String text, BitmapFont font, float x, float y, float width, float height, EventListener listener) {
		TextButton button = new TextButton(text, new TextButton.TextButtonStyle(null, null, null, font));
		button.setBounds(x, y, width, height);
		button.addListener(listener);
		return button;
	}

    /**
     * Hook run after the OK button's fade-out; it does nothing unless overridden.
     */
    protected void onApplied () {
    }

    protected void onCancel () {
    }
}
