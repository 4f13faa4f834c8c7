/*
 * Models a hand as a background id, a hand color id and four finger slots, each mapping a
 * decoration type to the one decoration of that type on that finger. Changes go through
 * updateElement into FingerSlot.put, which drops colors the element does not offer and toggles a
 * repeated element off. calculateExperience scores the distinct decorations across all slots, and
 * isFullLak checks for a color decoration on every finger. Both getDefault methods change this
 * instance and return it rather than building a new hand.
 */
package mobi.melvanex.manicure.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.DecorationElement;
import mobi.melvanex.manicure.config.GameConfig;

public class Hand {

    private int background;
    private int color;

    /**
     * Fixed at four slots, indexed 0 to 3. updateElement indexes into it directly, so any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    public FingerSlot[] fingerSlots = new FingerSlot[4];

    public Hand() {
        clean();
    }

    public FingerSlot[] getFingerSlots() {
        return fingerSlots;
    }

    /**
     * Replaces every slot with an empty one, dropping all decorations; background and color are
     * left as they are.
     */
    public void clean() {
        for (int i = 0; i < fingerSlots.length; i++) {
            fingerSlots[i] = new FingerSlot();
        }
    }

    /**
     * Delegates to the slot's put, so a second call with the same element and an allowed color
     * removes it again.
     */
    public void updateElement(int slotIndex, DecorationElement decorationElement, String color) {
        fingerSlots[slotIndex].put(decorationElement, color);
    }


    /**
     * Counts each decoration once across all slots, keyed by its getKey(), so a decoration painted
     * on several fingers earns experience only the first time it is met.
     */
    public long calculateExperience() {
        Map<String, FingerDecoration> elements = new HashMap<String, FingerDecoration>();
        long experience = 0;
        for (FingerSlot slot : fingerSlots) {
            for (Map.Entry<String, FingerDecoration> entry : slot.getDecorations().entrySet()) {
                FingerDecoration decoration = entry.getValue();
                FingerDecoration old = elements.put(decoration.getKey(), decoration);
                if (old == null) {
                    experience += GameConfig.getExperience(decoration);
                }
            }
        }
        // each distinct decoration beyond the first adds 10% to the experience
        float multiplier = 1 + (elements.size() - 1) * 0.1f;
        // For three distinct decorations worth 10, 20 and 30, experience is 60, the multiplier 1.2
        // and the result 72. An empty hand gives a multiplier of 0.9 times 0, so the result is 0.
        return Math.round(multiplier * experience);
    }

    /**
     * Slots are keyed by decoration type, so each slot holds at most one "color" decoration, and a
     * count of 4 means every finger carries one.
     */
    public boolean isFullLak() {
        boolean full = false;
        int colorElements = 0;
        for (FingerSlot slot : fingerSlots) {
            for (FingerDecoration decoration : slot.decorations.values()) {
                String type = decoration.decorationElement.getType();
                if (type.equals("color")) {
                    colorElements++;
                }
            }
        }
        if (colorElements == 4) {
            full = true;
        }
        return full;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Works on this hand, not a copy: getDefault() resets background and color here. A
     * "background" or "hand" decoration then overrides that value with its element id, and any
     * other type goes onto all four slots. Existing slot contents stay, so a slot already holding
     * the same element and color has it toggled off.
     */
    public Hand getDefault(FingerDecoration decoration) {
        Hand def = getDefault();
        if (decoration.decorationElement.getType().equals("background")) {
            def.setBackground(decoration.decorationElement.getId());
        }

        else if (decoration.decorationElement.getType().equals("hand")) {
            def.setColor(decoration.decorationElement.getId());
        } else {
            def.updateElement(0, decoration.decorationElement, decoration.color);
            def.updateElement(1, decoration.decorationElement, decoration.color);
            def.updateElement(2, decoration.decorationElement, decoration.color);
            def.updateElement(3, decoration.decorationElement, decoration.color);
        }
        return def;
    }

    /**
     * Returns this after resetting only background and color to the GameConfig defaults; the
     * finger slots are untouched.
     */
    public Hand getDefault() {
        this.background = GameConfig.DEFAULT_HAND_BG;
        this.color = GameConfig.DEFAULT_HAND_COLOR;
        return this;
    }

    public int getDecorationsCount() {
        // Counting starts at 1, so a hand with 2, 1, 0 and 0 decorations per slot reports 4.
        int res = 1;
        for (int i = 0; i < fingerSlots.length; i++) {
            res += fingerSlots[i].getDecorations().entrySet().size();
        }
        return res;
    }

    @Override
    public String toString() {
        return "Hand{" +
                "background=" + background +
                ", color=" + color +
                ", fingerSlots=" + Arrays.toString(fingerSlots) +
                '}';
    }

    /**
     * One finger: a map from decoration type to the single decoration of that type it carries.
     */
    public static class FingerSlot {

        Map<String, FingerDecoration> decorations = new HashMap<String, FingerDecoration>();

        public FingerDecoration get(String key) {
            return decorations.get(key);
        }

        /**
         * Linear search that returns the first decoration whose element type matches, or null when
         * none does.
         */
        public FingerDecoration getDecorationByType(String typeId) {
            for (Map.Entry<String, FingerDecoration> entry : decorations.entrySet()) {
                if (entry.getValue().decorationElement.getType().equals(typeId)) {
                    return entry.getValue();
                }
            }

            return null;
        }

        void put(DecorationElement decorationElement, String color) {
            // A color the element does not list becomes null, so an element with no color list is
            // always stored without a color.
            if (decorationElement.getColors() == null || !decorationElement.getColors().contains(color)) {
                color = null;
            }
            FingerDecoration decoration = new FingerDecoration(decorationElement, color);
            // Keying by type means a new decoration of the same type replaces the old one on this
            // finger.
            FingerDecoration old = decorations.put(decorationElement.getType(), decoration);

            // putting the same element with the same color again toggles it off
            if (old != null && old.decorationElement.equals(decorationElement) && Colors.equalsColors(color, old.color)) {
                decorations.remove(decorationElement.getType());
            }
        }

        public Map<String, FingerDecoration> getDecorations() {
            return decorations;
        }

        @Override
        public String toString() {
            return "FingerSlot{" +
                    "decorations=" + decorations +
                    '}';
        }
    }
}
