/*
 * Carries the effective marketplace and quest settings from the server to a client, along with
 * whether that player may edit them. The server builds one packet per player with create, which
 * reads the difficulty ids, effective rules and override flags from ConfigManager and checks edit
 * rights. The codec writes thirteen fields in a fixed order, and decode reads them back in that
 * same order. On the client, handle queues the work and passes the packet to ClientPacketHandlers,
 * where the accessor methods rebuild the difficulty enums and rule records from the flat fields.
 */
package com.belroto.quantumblockbazaar.network;

import com.belroto.quantumblockbazaar.config.ConfigManager;
import com.belroto.quantumblockbazaar.config.MarketplaceDifficulty;
import com.belroto.quantumblockbazaar.config.MarketplaceRules;
import com.belroto.quantumblockbazaar.config.QuestDifficulty;
import com.belroto.quantumblockbazaar.config.QuestRules;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncSettingsPacket(
        String marketplaceDifficulty,
        String questDifficulty,
        double buyMultiplier,
        double sellMultiplier,
        double questRequirementMultiplier,
        double questRewardMultiplier,
        int maxActiveQuests,
        double rerollCost,
        int maxRerollsPerRefresh,
        int abandonReputationPenalty,
        boolean marketplaceCustom,
        boolean questCustom,
        boolean canEdit) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("quantumblockbazaar", "sync_settings");

    public static final Type<SyncSettingsPacket> TYPE = new Type<>(ID);

    /**
     * encode and decode must list the fields in the same order and with the same types, because
     * adding or moving one field on only one side shifts every later field and misreads them all.
     * Both difficulty ids are capped at 32 characters on both sides.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncSettingsPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SyncSettingsPacket decode(FriendlyByteBuf buf) {
            return new SyncSettingsPacket(
                    buf.readUtf(32),
                    buf.readUtf(32),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readVarInt(),
                    buf.readDouble(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean());
        }

        @Override
        public void encode(FriendlyByteBuf buf, SyncSettingsPacket packet) {
            buf.writeUtf(packet.marketplaceDifficulty(), 32);
            buf.writeUtf(packet.questDifficulty(), 32);
            buf.writeDouble(packet.buyMultiplier());
            buf.writeDouble(packet.sellMultiplier());
            buf.writeDouble(packet.questRequirementMultiplier());
            buf.writeDouble(packet.questRewardMultiplier());
            // maxActiveQuests, maxRerollsPerRefresh and abandonReputationPenalty go out as
            // VarInts, so small non-negative values take one byte and any negative value takes
            // five.
            buf.writeVarInt(packet.maxActiveQuests());
            buf.writeDouble(packet.rerollCost());
            buf.writeVarInt(packet.maxRerollsPerRefresh());
            buf.writeVarInt(packet.abandonReputationPenalty());
            buf.writeBoolean(packet.marketplaceCustom());
            buf.writeBoolean(packet.questCustom());
            buf.writeBoolean(packet.canEdit());
        }
    };

    /**
     * Built for one recipient because canEdit depends on the player, while the settings themselves
     * come from the same ConfigManager state for everyone.
     */
    public static SyncSettingsPacket create(ServerPlayer player) {
        MarketplaceRules market = ConfigManager.getEffectiveMarketplaceRules();
        QuestRules quests = ConfigManager.getEffectiveQuestRules();
        boolean canEdit = canEdit(player);
        return new SyncSettingsPacket(
                ConfigManager.getMarketplaceDifficulty().id(),
                ConfigManager.getQuestDifficulty().id(),
                market.buyMultiplier(), market.sellMultiplier(),
                quests.requirementMultiplier(), quests.rewardMultiplier(),
                quests.maxActiveQuests(), quests.rerollCost(),
                quests.maxRerollsPerRefresh(), quests.abandonReputationPenalty(),
                ConfigManager.hasMarketplaceOverrides(),
                ConfigManager.hasQuestOverrides(),
                canEdit);
    }

    /**
     * Package-private so that UpdateSettingsPacket applies the same permission test when it
     * receives a change request. Editing needs a writable config, a server the player is attached
     * to, and either ownership of the singleplayer world or permission level 2. Example: a level-2
     * operator on a dedicated server gets true, but gets false once the config is read-only.
     */
    static boolean canEdit(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        return !ConfigManager.isConfigReadOnly()
                && server != null
                && (server.isSingleplayerOwner(player.getGameProfile())
                || player.createCommandSourceStack().hasPermission(2));
    }

    /**
     * decode never checks the id, so what happens with an unrecognised string depends on fromId.
     */
    public MarketplaceDifficulty parsedMarketplaceDifficulty() {
        return MarketplaceDifficulty.fromId(marketplaceDifficulty);
    }

    public QuestDifficulty parsedQuestDifficulty() {
        return QuestDifficulty.fromId(questDifficulty);
    }

    /**
     * Regroups the flat fields into the same rule types the server reads from ConfigManager.
     */
    public MarketplaceRules marketplaceRules() {
        return new MarketplaceRules(buyMultiplier, sellMultiplier);
    }

    public QuestRules questRules() {
        return new QuestRules(questRequirementMultiplier, questRewardMultiplier,
                maxActiveQuests, rerollCost, maxRerollsPerRefresh, abandonReputationPenalty);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork defers the handler onto the game thread, and the distribution check makes sure
     * the client handler only runs on a client.
     */
    public static void handle(SyncSettingsPacket message, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLEnvironment.dist.isClient()) {
                ClientPacketHandlers.handleSyncSettings(message);
            }
        });
    }
}
