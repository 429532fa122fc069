/*
 * Lets a client ask the server to switch the marketplace and quest difficulty presets. handle
 * drops the request unless it comes from a server player who has the quantum terminal open. It
 * rejects the request if the player fails SyncSettingsPacket.canEdit or either id is unknown, and
 * then resyncs that player. Otherwise it saves both presets through ConfigManager, then pushes
 * fresh settings and marketplace data to every online player. It finishes by telling the sender
 * how many of those syncs failed.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.QuantumBlockBazaar;
import com.belroto.quantumblockbazaar.config.ConfigManager;
import com.belroto.quantumblockbazaar.config.MarketplaceDifficulty;
import com.belroto.quantumblockbazaar.config.QuestDifficulty;
import com.belroto.quantumblockbazaar.container.QuantumTerminalContainer;

import java.io.IOException;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateSettingsPacket(
        String marketplaceDifficulty,
        String questDifficulty) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "quantumblockbazaar", "update_settings");

    public static final Type<UpdateSettingsPacket> TYPE = new Type<>(ID);

    /**
     * Uses the same 32-character limit as SyncSettingsPacket applies to difficulty ids.
     */
    public static final StreamCodec<FriendlyByteBuf, UpdateSettingsPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> {
                        buf.writeUtf(packet.marketplaceDifficulty(), 32);
                        buf.writeUtf(packet.questDifficulty(), 32);
                    },
                    buf -> new UpdateSettingsPacket(
                            buf.readUtf(32),
                            buf.readUtf(32)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UpdateSettingsPacket message, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Requests that arrive while the sender is outside the terminal menu are ignored
            // without any reply.
            if (!(context.player() instanceof ServerPlayer player)
                    || !(player.containerMenu instanceof QuantumTerminalContainer)) {
                return;
            }

            MinecraftServer server = player.getServer();
            boolean canEdit = SyncSettingsPacket.canEdit(player);
            // isKnown is checked before fromId, so an unrecognised id is refused here instead of
            // being handed to fromId.
            if (!canEdit
                    || !MarketplaceDifficulty.isKnown(message.marketplaceDifficulty())
                    || !QuestDifficulty.isKnown(message.questDifficulty())) {
                player.sendSystemMessage(Component.literal(
                        "[QBB] You cannot change these server settings."));
                // Resending the current settings pulls the client's controls back to the values
                // the server actually holds.
                PacketHandler.sendToPlayer(SyncSettingsPacket.create(player), player);
                return;
            }

            MarketplaceDifficulty marketplace = MarketplaceDifficulty.fromId(message.marketplaceDifficulty());
            QuestDifficulty quests = QuestDifficulty.fromId(message.questDifficulty());

            try {
                // Saving can fail with an I/O or runtime error. In that case nothing is broadcast
                // and the sender is resynced so its view stays accurate.
                ConfigManager.setDifficultyPresets(marketplace, quests, true);
            } catch (IOException | RuntimeException e) {
                QuantumBlockBazaar.LOGGER.error("Failed to save QBB difficulty settings", e);
                player.sendSystemMessage(Component.literal(
                        "[QBB] Could not save settings: " + e.getMessage()));
                PacketHandler.sendToPlayer(SyncSettingsPacket.create(player), player);
                return;
            }

            int syncFailures = 0;
            // server is non-null here because canEdit returns true only when the player has a
            // server. Each player gets a packet built for them, so their own canEdit flag is
            // computed per recipient.
            for (ServerPlayer online : server.getPlayerList().getPlayers()) {
                // Each player has their own try block, so one failed send does not stop the
                // others. The config is already saved, so a failure only leaves that client out of
                // date.
                try {
                    PacketHandler.sendToPlayer(SyncSettingsPacket.create(online), online);
                    ServerMarketplaceSync.sendTo(online);
                } catch (RuntimeException e) {
                    syncFailures++;
                    QuantumBlockBazaar.LOGGER.error(
                            "Difficulty settings saved, but sync failed for {}",
                            online.getGameProfile().getName(), e);
                }
            }

            // Example: with three players online and one send that throws, syncFailures is 1 and
            // the sender is told that 1 client sync failed.
            player.sendSystemMessage(Component.literal(syncFailures == 0
                    ? "[QBB] Difficulty settings saved. New quest targets apply on the next board refresh."
                    : "[QBB] Settings saved, but " + syncFailures
                    + " client sync(s) failed; reconnect to refresh."));
        });
    }
}
