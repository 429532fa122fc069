package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.block.entity.AutoSellChestBlockEntity;
import com.belroto.quantumblockbazaar.container.AutoSellChestContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server to set the owner of an Auto-Sell Chest.
 * Only the current owner (or anyone on a free chest) can change the owner.
 * The target player must be online.
 */
public record SetOwnerPacket(BlockPos pos, String ownerName) implements CustomPacketPayload {

    public static final Type<SetOwnerPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "set_owner"));

    /**
     * Built from write and the buffer constructor, so both must keep the same field order:
     * position, then name.
     */
    public static final StreamCodec<FriendlyByteBuf, SetOwnerPacket> STREAM_CODEC = CustomPacketPayload.codec(
            (SetOwnerPacket payload, FriendlyByteBuf buf) -> payload.write(buf),
            SetOwnerPacket::new
    );

    public SetOwnerPacket(FriendlyByteBuf buf) {
        // Decoding fails for a name longer than 32 characters, the same limit write applies.
        this(buf.readBlockPos(), buf.readUtf(32));
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeUtf(ownerName, 32);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final SetOwnerPacket message, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer serverPlayer)) return;

            // Owner changes are only taken from a player using the chest menu.
            if (!(serverPlayer.containerMenu instanceof AutoSellChestContainer container)) return;

            // Verify player is close enough (squared distance, i.e. within 8 blocks)
            if (serverPlayer.distanceToSqr(message.pos.getX(), message.pos.getY(), message.pos.getZ()) >= 64.0) return;

            // Get the block entity
            if (!(serverPlayer.level().getBlockEntity(message.pos) instanceof AutoSellChestBlockEntity chestBE)) return;

            // Verify the player has the chest open
            if (container.getBlockEntity() != chestBE) return;

            // Validate target name
            String targetName = message.ownerName.trim();
            // Trimming first means a name of only spaces counts as empty and is rejected.
            if (targetName.isEmpty() || targetName.length() > 32) {
                PacketHandler.sendToPlayer(
                        new SetOwnerResponsePacket(false, "Invalid owner name!"), serverPlayer);
                return;
            }

            // Permission check: only the current owner can change the owner
            String currentOwner = chestBE.getOwnerName();
            // A null or empty owner name means the chest is unclaimed, so any player who has it
            // open may set the owner.
            if (currentOwner != null && !currentOwner.isEmpty()) {
                boolean isOwner;
                // A stored UUID takes precedence. The case-insensitive name match applies only to
                // chests that have a name but no UUID.
                if (chestBE.getOwnerUUID() != null) {
                    isOwner = chestBE.getOwnerUUID().equals(serverPlayer.getUUID());
                } else {
                    isOwner = currentOwner.equalsIgnoreCase(serverPlayer.getGameProfile().getName());
                }
                if (!isOwner) {
                    PacketHandler.sendToPlayer(
                            new SetOwnerResponsePacket(false,
                                    "This chest is owned by " + currentOwner + "!"), serverPlayer);
                    return;
                }
            }
            // If no owner, anyone can claim it (free by default)

            // Lookup the target player — must be online
            MinecraftServer server = serverPlayer.getServer();
            if (server == null) return;

            // The lookup ignores case. The name stored below is spelled as in the target's
            // profile.
            ServerPlayer targetPlayer = server.getPlayerList().getPlayerByName(targetName);
            if (targetPlayer == null) {
                PacketHandler.sendToPlayer(
                        new SetOwnerResponsePacket(false, "Player '" + targetName + "' is not online!"), serverPlayer);
                return;
            }

            // Use the target player's actual name and UUID
            String actualName = targetPlayer.getGameProfile().getName();
            // Stores the name and the UUID together, so later ownership checks go by UUID.
            chestBE.setOwner(actualName, targetPlayer.getUUID());

            // Send success response
            PacketHandler.sendToPlayer(
                    new SetOwnerResponsePacket(true, "Owner set to: " + actualName), serverPlayer);
        });
    }
}
