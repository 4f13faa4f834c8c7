/*
 * Draws a hand as a stack of sprites built from a Hand: the blik texture, the hand-color texture,
 * the background and each finger's decorations, sorted so lower orders draw first. A mask pixmap
 * fixes the aspect ratio and the pixel grid that offsets, tutorial finger positions and
 * getMaskPixelColor use, with mask y measured downward from the top and widget y upward. update
 * rebuilds all layers from a new Hand.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.melvanex.manicure.config.DecorationElement;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TextureDescriptor;
import mobi.melvanex.manicure.model.FingerDecoration;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.ui.IContext;

public class HandWidget extends Actor {
    /**
     * Draw order per layer, lowest first: background, hand color, nail color, picture, french,
     * blik, then gem on top.
     */
    private static final int ORDER_BLIK = 6;
    private static final int ORDER_BG = -2;
    private static final int ORDER_HAND_COLOR = -1;
    private static final int ORDER_NAILS_COLOR = 0;
    private static final int ORDER_DEFAULT_NAILS_COLOR = -1;
    private static final int ORDER_FRENCH = 2;
    private static final int ORDER_PICTURE = 1;
    private static final int ORDER_GEM = 7;

    public static final int FINGER_1 = -0xff01;
    public static final int FINGER_2 = 0xffff;
    public static final int FINGER_3 = 0xff00ff;
    public static final int FINGER_4 = -0x2ffff01;

    /**
     * Tutorial anchor points in mask pixels, x from the left and y from the top.
     */
    private static final Vector2 FINGER_1_POSITION = new Vector2(615f, 555f);
    private static final Vector2 FINGER_2_POSITION = new Vector2(575f, 415f);
    private static final Vector2 FINGER_3_POSITION = new Vector2(440f, 385f);
    private static final Vector2 FINGER_4_POSITION = new Vector2(230f, 370f);

    public static List<Integer> fingerColors = Arrays.asList(FINGER_1, FINGER_2, FINGER_3, FINGER_4);

    private List<HandPart> handParts = new ArrayList<>();
    private boolean disabled;
    private IContext context;
    private Pixmap mask;

    public HandWidget(IContext context, Hand hand) {
        this.context = context;
        // The left-hand mask comes from shared resources and is never replaced here.
        mask = context.getResources().handMaskLeft;
        build(hand);
    }

    /**
     * Collections.sort is stable, so parts of equal order keep insertion order: decorations stay
     * grouped by type in TYPES_FOR_MENU order, then by finger.
     */
    private void build(Hand hand) {
        handParts.add(new HandPart(ORDER_BLIK, context.getResources().blikTexture));
        handParts.add(new HandPart(ORDER_HAND_COLOR, getHandColorTexture(hand.getColor())));
        DecorationElement background = GameConfig.getDecorationElementsById(hand.getBackground());
        TextureRegion textureRegion = context.getResources().getTextureRegionByName(background.getTexture());
        handParts.add(new HandPart(ORDER_BG, textureRegion));
        addDecorations(hand);
        Collections.sort(handParts);
    }

    private void addDecorations(Hand hand) {
        for (String type : DecorationElement.TYPES_FOR_MENU) {
            for (int i = 0; i < hand.fingerSlots.length; i++) {
                Hand.FingerSlot fingerSlot = hand.fingerSlots[i];

                FingerDecoration decoration = fingerSlot.get(type);
                if (decoration != null) {
                    DecorationElement item = decoration.decorationElement;
                    if (item != null) {
                        // Each decoration supplies its texture and offset per finger index.
                        TextureDescriptor textureDescriptor = item.getTextureDescriptor(i);
                        TextureRegion textureRegion = context.getResources().getTextureRegionByName(textureDescriptor.getLocation());
                        // The offset is copied so the part never shares the descriptor's vector; a
                        // missing offset becomes (0,0), which still counts as non-null, so the
                        // part is drawn at region size from the top-left corner rather than
                        // stretched over the widget.
                        Vector2 offset = textureDescriptor.getOffset() == null ? new Vector2(0, 0) : textureDescriptor.getOffset().cpy();
                        HandPart handPart = new HandPart(getOrderByType(item.getType()), textureRegion, offset);
                        // Without a stored color the sprite keeps its default white tint, showing
                        // the texture as is.
                        if (decoration.color != null) {
                            Color decorationColor = DecorationElement.parseColor(decoration.color);
                            handPart.setColor(decorationColor);
                        }
                        handParts.add(handPart);
                    }
                }
            }
        }
    }

    /**
     * Drops every part and rebuilds from the given hand; mask and size stay as they were.
     */
    public void update(Hand hand) {
        handParts.clear();
        build(hand);
        Collections.sort(handParts);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        for (HandPart handPart : handParts) {
            if (handPart.offset != null) {
                // Offsets are in mask pixels measured from the top-left corner
                float scaleX = getWidth() / mask.getWidth();
                float scaleY = getHeight() / mask.getHeight();
                // Example: a mask 1000 px wide in a 500 px widget gives a scale of 0.5. An offset
                // of (200, 100) with a region height of 80 puts x at getX()+100 and the bottom
                // edge 90 below the top.
                handPart.setBounds(getX() + handPart.offset.x * scaleX,
                        getY() + getHeight() - (handPart.offset.y + handPart.getRegionHeight()) * scaleY,
                        handPart.getRegionWidth() * scaleX,
                        handPart.getRegionHeight() * scaleY);
            } else {
                // Parts without an offset (blik, hand color, background) fill the whole widget.
                handPart.setBounds(getX(), getY(), getWidth(), getHeight());
            }
            handPart.draw(batch, parentAlpha);
        }
    }

    /**
     * Unknown types share order -1 with the hand-color layer.
     */
    private static int getOrderByType(String decorationElementType) {
        switch (decorationElementType) {
            case "color":
                return ORDER_NAILS_COLOR;
            case "french":
                return ORDER_FRENCH;
            case "picture":
                return ORDER_PICTURE;
            case "gem":
                return ORDER_GEM;
            default:
                return -1;
        }
    }

    private TextureRegion getHandColorTexture(int handColorId) {
        DecorationElement decorationElement = GameConfig.getDecorationElementsById(handColorId);
        String texture = decorationElement.getTexture();
        return context.getResources().getTextureRegionByName(texture);
    }

    /**
     * Returns a point relative to the widget, not the stage, with y flipped from mask-down to
     * widget-up. A 1000x800 mask in a 500x400 widget scales by 0.5, so finger 0 at (615, 555) maps
     * to (307.5, 122.5). Indexes outside 0 to 3 give null.
     */
    public Vector2 getFingerTutorialPosition(int finger) {
        float scaleX = getWidth() / mask.getWidth();
        float scaleY = getHeight() / mask.getHeight();
        Vector2 offset;
        switch (finger) {
            case 0:
                offset = new Vector2(FINGER_1_POSITION.x * scaleX, getHeight() - FINGER_1_POSITION.y * scaleY);
                break;
            case 1:
                offset = new Vector2(FINGER_2_POSITION.x * scaleX, getHeight() - FINGER_2_POSITION.y * scaleY);
                break;
            case 2:
                offset = new Vector2(FINGER_3_POSITION.x * scaleX, getHeight() - FINGER_3_POSITION.y * scaleY);
                break;
            case 3:
                offset = new Vector2(FINGER_4_POSITION.x * scaleX, getHeight() - FINGER_4_POSITION.y * scaleY);
                break;
            default:
                return null;
        }
        return offset;
    }

    /**
     * Reverse of the tutorial mapping, truncated to whole pixels: with the same sizes, widget
     * point (100, 300) reads mask pixel (200, 200).
     */
    public int getMaskPixelColor(float x, float y) {
        int xc = (int)(mask.getWidth() / getWidth() * x);
        int yc = (int)(mask.getHeight() / getHeight() * (getHeight() - y));
        return mask.getPixel(xc, yc);
    }

    /**
     * Height over width of the mask; containers multiply a width by it so the hand is not
     * stretched.
     */
    public float getRatio() {
        return mask.getHeight()/(float)mask.getWidth();
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disable) {
        this.disabled = disable;
    }
}
