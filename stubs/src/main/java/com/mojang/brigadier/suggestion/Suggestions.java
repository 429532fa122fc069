// Stand-in for Mojang Brigadier (not the real library): a sorted, de-duplicated list of completions.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());
    private static final Comparator<Suggestion> ORDER = Comparator
            .comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER)
            .thenComparing(Suggestion::getText);

    private final StringRange range;
    private final List<Suggestion> list;

    public Suggestions(StringRange range, List<Suggestion> list) {
        this.range = range;
        this.list = List.copyOf(list);
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Sorts case-insensitively and drops repeated texts. */
    public static Suggestions create(String input, Collection<Suggestion> suggestions) {
        // The input is ignored here: Brigadier widens each suggestion to the combined range with
        // Suggestion.expand and drops only equal suggestions, while this stub keeps each range and
        // drops repeated texts.
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        List<Suggestion> sorted = new ArrayList<>(suggestions);
        sorted.sort(ORDER);
        Map<String, Suggestion> byText = new LinkedHashMap<>();
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestion suggestion : sorted) {
            byText.putIfAbsent(suggestion.getText(), suggestion);
            start = Math.min(start, suggestion.getRange().getStart());
            end = Math.max(end, suggestion.getRange().getEnd());
        }
        return new Suggestions(new StringRange(start, end), new ArrayList<>(byText.values()));
    }

    /** Combines several results for the same input into one sorted list. */
    public static Suggestions merge(String input, Collection<Suggestions> results) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions result : results) {
            all.addAll(result.getList());
        }
        return create(input, all);
    }

    @Override
    public String toString() {
        return "Suggestions{" + range + ", " + list + "}";
    }
}
