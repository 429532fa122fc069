/*
 * Persists the single active market event in the world's saved data so it survives restarts. get
 * fetches or creates the instance through the level's data storage, save writes the event's fields
 * into NBT under one key, and load rebuilds the event, replays its elapsed days and drops it if it
 * has already expired.
 */
package com.belroto.quantumblockbazaar.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class MarketEventSavedData extends SavedData {
    private static final String DATA_NAME = "quantumblockbazaar_market_events";

    /**
     * Null means no event is running; save then writes no event entry, and load leaves this null.
     */
    private MarketEvent activeEvent = null;

    public MarketEventSavedData() {
        super();
    }

    public MarketEvent getActiveEvent() {
        return activeEvent;
    }

    public void setActiveEvent(MarketEvent event) {
        this.activeEvent = event;
        // Marking dirty is what makes the storage write this data on its next save.
        this.setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        if (activeEvent != null) {
            CompoundTag eventTag = new CompoundTag();
            eventTag.putString("name", activeEvent.getName());
            eventTag.putString("flavorText", activeEvent.getFlavorText());
            eventTag.putDouble("buyMultiplier", activeEvent.getBuyMultiplier());
            eventTag.putDouble("sellMultiplier", activeEvent.getSellMultiplier());
            eventTag.putInt("durationDays", activeEvent.getDurationDays());
            eventTag.putInt("elapsedDays", activeEvent.getElapsedDays());

            ListTag categoriesTag = new ListTag();
            for (String cat : activeEvent.getAffectedCategories()) {
                categoriesTag.add(StringTag.valueOf(cat));
            }
            eventTag.put("categories", categoriesTag);

            tag.put("activeEvent", eventTag);
        }
        return tag;
    }

    public static MarketEventSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        MarketEventSavedData data = new MarketEventSavedData();
        if (tag.contains("activeEvent")) {
            CompoundTag eventTag = tag.getCompound("activeEvent");
            // Missing keys read as defaults, empty strings and zero, so a partial tag still builds
            // an event.
            String name = eventTag.getString("name");
            String flavorText = eventTag.getString("flavorText");
            double buyMult = eventTag.getDouble("buyMultiplier");
            double sellMult = eventTag.getDouble("sellMultiplier");
            int duration = eventTag.getInt("durationDays");
            int elapsed = eventTag.getInt("elapsedDays");

            List<String> categories = new ArrayList<>();
            // Requesting string-typed elements yields an empty list when the key is absent or
            // holds another type, so a malformed entry gives no categories rather than an error.
            ListTag categoriesTag = eventTag.getList("categories", Tag.TAG_STRING);
            for (int i = 0; i < categoriesTag.size(); i++) {
                categories.add(categoriesTag.getString(i));
            }

            MarketEvent event = new MarketEvent(name, flavorText, categories, buyMult, sellMult, duration);
            // Restore the saved number of elapsed days
            for (int i = 0; i < elapsed; i++) {
                event.incrementDay();
            }

            // An event already expired by the saved count is discarded, leaving no active event.
            if (!event.isExpired()) {
                data.activeEvent = event;
            }
        }
        return data;
    }

    public static MarketEventSavedData get(ServerLevel level) {
        // The factory makes an empty instance when nothing is stored under DATA_NAME and uses load
        // otherwise; later calls return the cached instance.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(MarketEventSavedData::new, MarketEventSavedData::load),
                DATA_NAME
        );
    }
}
