/*
 * Holds a fixed, immutable list of nine event templates and turns them into fresh MarketEvent
 * instances. An event is either picked at random with a random length or looked up by name with a
 * length the caller chooses. Each call builds a new event with elapsed days at zero, so the
 * templates never carry day state.
 */
package com.belroto.quantumblockbazaar.event;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Registry of all possible dynamic market events.
 * Each event defines affected categories, price multipliers, and flavor text.
 */
public final class MarketEventDefinitions {

    private MarketEventDefinitions() {}

    /**
     * Declaration order is the order getEventNames returns; a "*" category makes the event match
     * every category in MarketEvent.affectsCategory.
     */
    private static final List<EventTemplate> EVENTS = List.of(
        new EventTemplate("Crop Drought",
            "A severe drought has devastated crop yields!",
            Arrays.asList("food", "farming"),
            1.8, 2.0),

        new EventTemplate("Metal Shortage",
            "Mining operations halted — metals scarce!",
            Arrays.asList("metals", "combat", "precious"),
            1.5, 1.3),

        new EventTemplate("Trade Boom",
            "Galactic trade routes flourishing!",
            Arrays.asList("*"),
            0.8, 1.2),

        new EventTemplate("Energy Crisis",
            "Power grid instability drives machine costs up!",
            Arrays.asList("tech", "storage"),
            1.6, 0.9),

        new EventTemplate("Surplus Harvest",
            "Bountiful harvests flood the market!",
            Arrays.asList("food", "farming"),
            0.6, 0.5),

        new EventTemplate("Ore Discovery",
            "Rich ore vein discovered nearby!",
            Arrays.asList("metals", "precious"),
            0.7, 0.6),

        new EventTemplate("Pirate Raids",
            "Pirate raids disrupt supply lines!",
            Arrays.asList("*"),
            1.3, 0.7),

        new EventTemplate("Construction Boom",
            "Massive building projects drive material demand!",
            Arrays.asList("building"),
            1.4, 1.5),

        new EventTemplate("Tech Surplus",
            "Overproduction of tech goods crashes prices!",
            Arrays.asList("tech", "storage"),
            0.65, 0.5)
    );

    /**
     * Returns a random event from the template list, configured with
     * a random duration of 1-3 days.
     */
    public static MarketEvent getRandomEvent(Random random) {
        // nextInt(9) gives each of the nine templates an equal chance.
        EventTemplate template = EVENTS.get(random.nextInt(EVENTS.size()));
        // nextInt(3) yields 0 to 2, so the duration is 1, 2 or 3, always valid for the MarketEvent
        // constructor.
        int duration = 1 + random.nextInt(3);
        return new MarketEvent(
                template.name,
                template.flavorText,
                template.categories,
                template.buyMult,
                template.sellMult,
                duration);
    }

    /**
     * Returns an event with a specific name and duration, or null if not found.
     */
    public static MarketEvent getEventByName(String name, int duration) {
        // Scans in declaration order and returns on the first case-insensitive match, so "trade
        // boom" yields the Trade Boom template; a null name matches nothing and falls through to
        // null.
        for (EventTemplate template : EVENTS) {
            if (template.name.equalsIgnoreCase(name)) {
                // The duration is not checked here; a value of zero or less makes the MarketEvent
                // constructor throw IllegalArgumentException instead of returning null.
                return new MarketEvent(
                        template.name,
                        template.flavorText,
                        template.categories,
                        template.buyMult,
                        template.sellMult,
                        duration);
            }
        }
        return null;
    }

    /**
     * Returns unmodifiable list of all event template names.
     */
    public static List<String> getEventNames() {
        return EVENTS.stream().map(e -> e.name).toList();
    }

    /**
     * Plain holder of one template's values; its category list is only read, since MarketEvent
     * takes its own List.copyOf of it.
     */
    private record EventTemplate(String name, String flavorText,
                                 List<String> categories,
                                 double buyMult, double sellMult) {}
}
