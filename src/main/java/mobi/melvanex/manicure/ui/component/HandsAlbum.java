/*
 * Shows hand photos in a three-column grid inside a vertically scrolling pane, and rebuilds the
 * grid each time the album's size changes. The constructor wraps each HandPhotoBean in a HandPhoto
 * once, and sizeChanged lays these out and attaches listeners to them. When isMy is true, taps and
 * long presses open dialogs that renew a photo, delete it or show its remaining time; these use
 * RemoteCallUtil and the ruby count in GameConfig.model. Otherwise a tap enlarges the photo as a
 * HandTask over the grid, and the next tap fades it out. Subclasses supply showErrorDialog for
 * failed server calls.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.HandPhotoBean;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.screen.ShopScreen;
import mobi.melvanex.manicure.utils.Time;

public abstract class HandsAlbum extends Table {

	private IContext context;
	/**
	 * Built once, in the same order as the beans, and never rebuilt; each layout pass re-adds
	 * these same actors to a fresh table.
	 */
	private List<HandPhoto> handPhotos;
	/**
	 * The enlarged photo while it is shown or fading out, and null otherwise. While it is set, a
	 * tap shrinks it instead of doing anything else.
	 */
	private HandTask selectedHandTask;
	/**
	 * Picks the owner's listeners (renew, delete, time dialogs) instead of the enlarge-on-tap
	 * listener.
	 */
	private boolean isMy;
	
	public HandsAlbum(IContext context, List<HandPhotoBean> hands, boolean isMy) {
		this.context = context;
		this.isMy = isMy;
		
		handPhotos = new ArrayList<HandPhoto>();
		for(HandPhotoBean hand : hands) {
			handPhotos.add(new HandPhoto(context, hand));
		}
	}
	
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Each resize rebuilds the whole layout, so the previous scroll pane and grid are dropped
		// first.
		clearChildren();

		align(Align.topLeft);
		
		final Table table = new Table();
		table.setBounds(getX(), getY(), getWidth(), getHeight());
		table.align(Align.topLeft);

		float pad = BaseScreen.BTN_PAD / 4;
		// Each of the three columns has a pad on its left and right, giving six pads. For example,
		// a width of 600 with a pad of 10 gives cells (600 - 60) / 3 = 180 wide and 216 tall.
		float w = (getWidth() - 6 * pad) / 3f;

		for(int i = 0; i < handPhotos.size(); i++) {
			final HandPhoto handPhoto = handPhotos.get(i);
			final Table photoFrame = new Table();
			// Expired photos get a gray border and active ones an ONLINE_LABEL border.
			// createRenewDialog switches the tint back after a renewal.
			if (handPhoto.isExpire()) {
				photoFrame.setBackground(new NinePatchDrawable(context.getResources().buttonBorder40NinePatch).tint(Color.GRAY));
			} else {
				photoFrame.setBackground(new NinePatchDrawable(context.getResources().buttonBorder40NinePatch).tint(Colors.ONLINE_LABEL));
			}
			photoFrame.add(handPhoto).expand().fill();
			table.add(photoFrame).size(w, w * 1.2f).fillX().padBottom(pad).padLeft(pad).padRight(pad).align(Align.topLeft);
			// A new row starts after every third cell, at indices 2, 5, 8 and so on.
			if (i % 3  == 2) {
				table.row();
			}
			// The photo is reused by every layout pass, so the previous pass's listener goes first.
			handPhoto.clearListeners();
			if (isMy) {
				handPhoto.addListener(new ActorGestureListener() {
					@Override
					public boolean longPress(Actor actor, float x, float y) {
						// Only expired photos can be deleted; a long press on an active photo is
						// still consumed but does nothing.
						if (handPhoto.isExpire()) {
							createDeleteDialog(handPhoto).show(getStage());
						}
						return true;
					}

					@Override
					public void tap(InputEvent event, float x, float y,
							int count, int button) {
						// A tap first closes any enlarged photo and does nothing else.
						if (selectedHandTask != null) {
							doSmall();
						} else {
							if (handPhoto.isExpire()) {
								// Renewal costs one ruby, the same amount shown in the renew
								// message. With no rubies, the buy dialog opens instead.
								if (GameConfig.model.getRubies() >= 1) {
									createRenewDialog(photoFrame, handPhoto).show(getStage());
								} else {
									createNotEnoughRubyDialog().show(getStage());
								}
							} else {
								createTimeDialog(handPhoto).show(getStage());
							}
						}
					}
				});
			} else {
				handPhoto.addListener(new ActorGestureListener() {
					@Override
					public void tap(InputEvent event, float x, float y,
							int count, int button) {
						doAction(handPhoto);
					}
				});
			}
		}
		
		ScrollPane scrollPane = new ScrollPane(table);
		scrollPane.setBounds(getX(), getY(), getWidth(), getHeight());
		// Horizontal scrolling is off, so only the grid's height can exceed the album's. The
		// scroll bars stay visible.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setFadeScrollBars(false);
		add(scrollPane);
	}

	/**
	 * Confirms renewal of an expired photo. photoFrame is the photo's bordered cell, so its tint
	 * can be changed in place.
	 */
	private MyDialog createRenewDialog(final Table photoFrame, final HandPhoto handPhoto) {
		float dialogWidth = Gdx.graphics.getWidth();
		float buttonHeight = dialogWidth / 20;
		return new MyDialog(context,
				LauncherCallback.instance.getLocalizedString(TranslateWord.CONFIRM), 
				LauncherCallback.instance.getLocalizedString(TranslateWord.RENEW_MY_MANICURE_MESSAGE, String.valueOf(1)),
				LauncherCallback.instance.getLocalizedString(TranslateWord.YES),
				LauncherCallback.instance.getLocalizedString(TranslateWord.CANCEL),
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
				dialogWidth * 2/3, buttonHeight, 0, buttonHeight, buttonHeight) {
			
			@Override
			protected void onCancel() {
			}
			
			@Override
			protected void onApplied() {
				// The border and the time left change only when the server call succeeds. On
				// success 86,400,000 ms is set and the stage, cast to BaseScreen, is told to
				// update.
				if (RemoteCallUtil.renewMyManicure(handPhoto.getHand())) {
					// A renewed manicure lasts 24 hours
		        	handPhoto.setLeftTime(24L * 60 * 60 * 1000);
		        	photoFrame.setBackground(new NinePatchDrawable(context.getResources().buttonBorder40NinePatch).tint(Colors.ONLINE_LABEL));
		        	((BaseScreen)getStage()).update();
				} else {
					showErrorDialog();
				}
			}
		};
	}

	/**
	 * Asks to delete a photo. On success the photo is only hidden: it stays in handPhotos and
	 * keeps its grid cell, so later layout passes add it again.
	 */
	private MyDialog createDeleteDialog(final HandPhoto handPhoto) {
		float dialogWidth = Gdx.graphics.getWidth();
		float buttonHeight = dialogWidth / 20;
		return new MyDialog(context,
				LauncherCallback.instance.getLocalizedString(TranslateWord.CONFIRM), 
				LauncherCallback.instance.getLocalizedString(TranslateWord.DELETE_MY_MANICURE_MESSAGE),
				LauncherCallback.instance.getLocalizedString(TranslateWord.YES),
				LauncherCallback.instance.getLocalizedString(TranslateWord.CANCEL),
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
				dialogWidth * 2/3, buttonHeight, 0, buttonHeight, buttonHeight) {
			
			@Override
			protected void onCancel() {
			}
			
			@Override
			protected void onApplied() {
				if (RemoteCallUtil.removeMyManicure(handPhoto.getHand())) {
		        	handPhoto.setVisible(false);
				} else {
					showErrorDialog();
				}
			}
		};
	}

	/**
	 * Shown when a renewal is attempted with no rubies; Buy replaces the current screen with a new
	 * ShopScreen.
	 */
	private MyDialog createNotEnoughRubyDialog() {
		float dialogWidth = Gdx.graphics.getWidth();
		float buttonHeight = dialogWidth / 20;
		return new MyDialog(context,
				LauncherCallback.instance.getLocalizedString(TranslateWord.MESSAGE), 
				LauncherCallback.instance.getLocalizedString(TranslateWord.HAVE_NOT_RUBIES),
				LauncherCallback.instance.getLocalizedString(TranslateWord.BUY),
				LauncherCallback.instance.getLocalizedString(TranslateWord.CANCEL),
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
				dialogWidth * 2/3, buttonHeight, 0, buttonHeight, buttonHeight) {
			
			@Override
			protected void onCancel() {
			}
			
			@Override
			protected void onApplied() {
				context.setCurrentScreen(new ShopScreen(context), false);
			}
		};
	}

	/**
	 * Called when a renew or delete request to the server reports failure.
	 */
	public abstract MyDialog showErrorDialog();

	/**
	 * An untitled dialog with only an OK button, showing how many times the photo has been worked
	 * and its time left, formatted by Time.
	 */
	private MyDialog createTimeDialog(final HandPhoto photo) {
		float dialogWidth = Gdx.graphics.getWidth();
		float buttonHeight = dialogWidth / 20;
		return new MyDialog(context,
				null, 
				LauncherCallback.instance.getLocalizedString(TranslateWord.WORKED_MESSAGE, 
						String.valueOf(photo.getWorkedCount()),
						new Time(photo.getLeftTime()).toStringInHumanFormat()),
				LauncherCallback.instance.getLocalizedString(TranslateWord.OK),
				null,
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
				dialogWidth * 2/3, buttonHeight, 0, buttonHeight, buttonHeight) {
			
			@Override
			protected void onCancel() {
			}
			
			@Override
			protected void onApplied() {
			}
		};
	}

	/**
	 * Toggles enlargement for albums that are not the user's own: the first tap enlarges and the
	 * next one shrinks.
	 */
	private void doAction(final HandPhoto photo) {
		if (selectedHandTask == null) {
			// No photo is enlarged yet
			doBig(photo);
		} else {
			// Release big photo
			doSmall();
		}
	}
	
	/**
	 * Fades the enlarged photo out over 0.25 s, then hides and removes it and clears the field.
	 * The field stays set during the fade, so taps keep coming here. The inner null check covers a
	 * second fade queued while the first is running.
	 */
	private void doSmall() {
		selectedHandTask.clearListeners();
		if (selectedHandTask != null) {
			selectedHandTask.addAction(Actions.sequence(Actions.alpha(0, .25f), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (selectedHandTask != null) {
						selectedHandTask.setVisible(false);
						selectedHandTask.remove();
						selectedHandTask = null;
					}
				}
			})));
		}
	}
	
	/**
	 * Builds a HandTask from the photo's bean as a square two thirds of the screen width. For
	 * example, on a 720x1280 screen x is 120 and size is 480. The y value places the square's
	 * centre halfway up the space left after the header and footer.
	 */
	private void doBig(final HandPhoto photo) {
		float x = Gdx.graphics.getWidth() / 6f;
		float size = Gdx.graphics.getWidth() - 2 * x;
		
		// Create big photo from task
		selectedHandTask = new HandTask(context, photo.getHand());
		selectedHandTask.setBounds(x, (Gdx.graphics.getHeight() - BaseScreen.MENU_FOOTER_HEIGHT - BaseScreen.HEADER_HEIGHT) / 2f - size / 2, size, size);
		selectedHandTask.addListener(new ActorGestureListener() {
			@Override
			public void tap(InputEvent event, float x, float y, int count,
					int button) {
					doSmall();
			}
		});

		Color c = selectedHandTask.getColor();
		// Alpha starts at zero and the colour channels are kept, so the 0.25 s alpha action below
		// fades it in.
		selectedHandTask.setColor(c.r, c.g, c.b, 0);
		// Fade in
		selectedHandTask.addAction(Actions.sequence(Actions.alpha(1, 0.25f)));
		
		// Added directly to the album, above the scroll pane, rather than inside the grid.
		addActor(selectedHandTask);
	}
}
