/*
 * create builds a snapshot of one MarketEvent on the server, and a hand-written codec writes it.
 * On the receiving side, the decoded record goes to ClientPacketHandlers.handleSyncMarketEvent on
 * the main thread. encode and decode must list fields in exactly the same order: flag, two
 * strings, a count-prefixed category list, two doubles, then two var-ints.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.event.MarketEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → Client: syncs the currently active market event.
 * hasEvent=false means no active event.
 */
public record SyncMarketEventPacket(
        boolean hasEvent,
        String name,
        String flavorText,
        List<String> categories,
        double buyMultiplier,
        double sellMultiplier,
        int durationDays,
        int elapsedDays) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "sync_market_event");
    public static final CustomPacketPayload.Type<SyncMarketEventPacket> TYPE = new CustomPacketPayload.Type<>(ID);

    /**
     * Every field is written even when hasEvent is false, so an empty packet still carries
     * placeholder strings, multipliers and day counts.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncMarketEventPacket> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SyncMarketEventPacket decode(RegistryFriendlyByteBuf buf) {
                    boolean hasEvent = buf.readBoolean();
                    String name = buf.readUtf();
                    String flavorText = buf.readUtf();
                    // The category count comes first so decode knows how many strings follow; an
                    // empty list writes a single zero and reads back as an empty ArrayList.
                    int catSize = buf.readVarInt();
                    List<String> categories = new ArrayList<>(catSize);
                    for (int i = 0; i < catSize; i++) categories.add(buf.readUtf());
                    double buyMult = buf.readDouble();
                    double sellMult = buf.readDouble();
                    int durationDays = buf.readVarInt();
                    int elapsedDays = buf.readVarInt();
                    return new SyncMarketEventPacket(hasEvent, name, flavorText, categories, buyMult, sellMult, durationDays, elapsedDays);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, SyncMarketEventPacket pkt) {
                    buf.writeBoolean(pkt.hasEvent());
                    buf.writeUtf(pkt.name());
                    buf.writeUtf(pkt.flavorText());
                    buf.writeVarInt(pkt.categories().size());
                    for (String cat : pkt.categories()) buf.writeUtf(cat);
                    buf.writeDouble(pkt.buyMultiplier());
                    buf.writeDouble(pkt.sellMultiplier());
                    buf.writeVarInt(pkt.durationDays());
                    buf.writeVarInt(pkt.elapsedDays());
                }
            };

    /**
     * A null event maps to hasEvent=false with neutral multipliers of 1.0, zero days, empty
     * strings and an empty list, so this path gives the codec no null fields to write.
     */
    public static SyncMarketEventPacket create(MarketEvent event) {
        if (event == null) {
            return new SyncMarketEventPacket(false, "", "", List.of(), 1.0, 1.0, 0, 0);
        }
        // Values are read from the event when create is called, so elapsedDays reflects the moment
        // the packet is built, not when it arrives.
        return new SyncMarketEventPacket(
                true,
                event.getName(),
                event.getFlavorText(),
                event.getAffectedCategories(),
                event.getBuyMultiplier(),
                event.getSellMultiplier(),
                event.getDurationDays(),
                event.getElapsedDays());
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SyncMarketEventPacket message, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The dist check keeps a dedicated server, which lacks client classes, from reaching
            // ClientPacketHandlers.
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandlers.handleSyncMarketEvent(message);
            }
        });
    }
}
