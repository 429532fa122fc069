// Stand-in for Minecraft's Component (not the game): chat text made of a literal or translated part, a style and
// appended siblings.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;

public interface Component extends FormattedText {
    /** The text of this part alone, translated. */
    String contents();

    Style getStyle();

    List<Component> getSiblings();

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> sb.append(text));
        return sb.toString();
    }

    /** Walks the parts in order with their effective style. */
    default void visit(BiConsumer<Style, String> visitor) {
        visit(visitor, Style.EMPTY);
    }

    private void visit(BiConsumer<Style, String> visitor, Style parent) {
        Style style = getStyle().applyTo(parent);
        visitor.accept(style, contents());
        for (Component sibling : getSiblings()) {
            sibling.visit(visitor, style);
        }
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents(), null, new Object[0]).setStyle(getStyle());
        getSiblings().forEach(copy::append);
        return copy;
    }
}
