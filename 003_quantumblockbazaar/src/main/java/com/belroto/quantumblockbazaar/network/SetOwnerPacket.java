/*
 * Carries a block position and an owner name from client to server, where the handler tries to
 * make that name the owner of an auto-sell chest at the position. The handler runs on the server
 * thread through enqueueWork. It checks, in order, reach, block type, a non-blank name, current
 * ownership, and whether the named player is online. Failing reach or block type, or having no
 * server instance, ends silently. Every other rejection answers with a SetOwnerResponsePacket, and
 * only the last branch changes the chest.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.block.entity.AutoSellChestBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetOwnerPacket(BlockPos pos, String ownerName) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetOwnerPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "set_owner"));

    public static final StreamCodec<FriendlyByteBuf, SetOwnerPacket> STREAM_CODEC =
            CustomPacketPayload.codec(SetOwnerPacket::write, SetOwnerPacket::new);

    /**
     * Decoding constructor; it reads the position and then the string, the same order write emits
     * them, so the two must change together.
     */
    public SetOwnerPacket(FriendlyByteBuf buf) {
        this(buf.readBlockPos(), buf.readUtf());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeUtf(ownerName);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetOwnerPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                // Verify player is close enough to the block
                if (serverPlayer.distanceToSqr(packet.pos.getX(), packet.pos.getY(), packet.pos.getZ()) < 64.0) {
                    if (serverPlayer.level().getBlockEntity(packet.pos) instanceof AutoSellChestBlockEntity chestBe) {
                        // Trimming makes a name of only spaces count as empty, and the stored
                        // owner never carries surrounding whitespace.
                        String ownerName = packet.ownerName.trim();
                        
                        // Check if it's empty
                        if (ownerName.isEmpty()) {
                            PacketHandler.sendToPlayer(
                                new SetOwnerResponsePacket(false, "Owner name cannot be empty!"), 
                                serverPlayer
                            );
                            return;
                        }

                        // Only the current owner (or anyone on a free chest) can change the owner
                        String currentOwner = chestBe.getOwnerName();
                        // The comparison ignores case, so a chest owned by a differently
                        // capitalised spelling of the sender's name still accepts the change; a
                        // null or empty owner leaves the chest open to anyone.
                        if (currentOwner != null && !currentOwner.isEmpty()
                                && !currentOwner.equalsIgnoreCase(serverPlayer.getGameProfile().getName())) {
                            PacketHandler.sendToPlayer(
                                new SetOwnerResponsePacket(false, "This chest is owned by " + currentOwner + "!"), 
                                serverPlayer
                            );
                            return;
                        }
                        
                        MinecraftServer server = serverPlayer.getServer();
                        // Without a server instance nothing is changed and no response is sent.
                        if (server != null) {
                            // Check if player is online
                            ServerPlayer targetPlayer = server.getPlayerList().getPlayerByName(ownerName);
                            
                            if (targetPlayer != null) {
                                // Player is online - set owner
                                chestBe.setOwner(ownerName);
                                PacketHandler.sendToPlayer(
                                    new SetOwnerResponsePacket(true, "Owner set to: " + ownerName), 
                                    serverPlayer
                                );
                            } else {
                                // Player is not online
                                PacketHandler.sendToPlayer(
                                    new SetOwnerResponsePacket(false, "Player '" + ownerName + "' is not online!"), 
                                    serverPlayer
                                );
                            }
                        }
                    }
                }
            }
        });
    }
}
