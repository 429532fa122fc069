/*
 * Handles NeoForge game events for credits, auto-sell chests and mob loot. Breaking an auto-sell
 * chest first tries to pay out its banked credits, and the break is cancelled if that fails.
 * Login, dimension change and respawn each push the player's credit units to the client in a
 * SyncCreditsPacket. Cloning copies the credit units from the old player entity to the new one.
 * Kills of certain undead mobs can add credit chips to the drops. The handlers keep no state of
 * their own; they use only the player's attached PlayerCredits data and the chest's pending
 * balance.
 */
package com.belroto.quantumblockbazaar;

import com.belroto.quantumblockbazaar.block.entity.AutoSellChestBlockEntity;
import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncCreditsPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = QuantumBlockBazaar.MOD_ID)
public class ModEvents {

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // getLevel returns a LevelAccessor, so the pattern binds a full Level, which
        // getBlockEntity and isClientSide need; other accessors are ignored.
        if (!(event.getLevel() instanceof Level level)) {
            return;
        }
        // Payouts move credits, so only the server decides; on the client the break goes ahead
        // unchecked.
        if (level.isClientSide) {
            return;
        }
        // Chests without pending credits, and every other block, break normally.
        if (level.getBlockEntity(event.getPos()) instanceof AutoSellChestBlockEntity chest && chest.hasPendingCredits()) {
            // When the payout cannot be made, cancelling the break keeps the chest and its banked
            // balance in place, so the credits are not destroyed with the block; the breaker is
            // then told why.
            if (!chest.tryPayoutPendingCredits()) {
                event.setCanceled(true);
                event.getPlayer().sendSystemMessage(
                        net.minecraft.network.chat.Component.literal(
                                "[Auto-Sell Chest] This chest has banked earnings that cannot be paid yet; its owner must be online."));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
            QuantumBlockBazaar.LOGGER.debug("[Credits] Login sync for {}: {}", player.getGameProfile().getName(),
                    credits.getCredits());
            // Login is one of three points, with dimension change and respawn, at which this class
            // pushes the server's credit units to the client.
            PacketHandler.sendToPlayer(new SyncCreditsPacket(credits.getCreditUnits()), player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
            QuantumBlockBazaar.LOGGER.debug("[Credits] Dimension change sync for {}: {}", player.getGameProfile().getName(),
                    credits.getCredits());
            // The same sync as on login, sent again after a dimension change.
            PacketHandler.sendToPlayer(new SyncCreditsPacket(credits.getCreditUnits()), player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer newPlayer) {
            // The original entity still holds its attachment data during the event, so its balance
            // is read here before the old entity is dropped.
            PlayerCredits originalCredits = event.getOriginal().getData(PlayerCredits.PLAYER_CREDITS);
            PlayerCredits newCredits = newPlayer.getData(PlayerCredits.PLAYER_CREDITS);

            QuantumBlockBazaar.LOGGER.debug("[Credits] Clone: original={} new(before)={} wasDeath={} for {}",
                    originalCredits.getCredits(), newCredits.getCredits(), event.isWasDeath(),
                    newPlayer.getGameProfile().getName());

            // The balance is copied whether or not the clone came from a death, since isWasDeath
            // is only logged, so credits survive both death and the return from the End; for
            // example, an original holding 500 units gives the new entity 500 units whatever it
            // held before.
            newCredits.setCreditUnits(originalCredits.getCreditUnits(), newPlayer);

            QuantumBlockBazaar.LOGGER.debug("[Credits] Clone: new(after)={} for {}",
                    newCredits.getCredits(), newPlayer.getGameProfile().getName());
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerCredits credits = player.getData(PlayerCredits.PLAYER_CREDITS);
            QuantumBlockBazaar.LOGGER.debug("[Credits] Respawn sync for {}: {}", player.getGameProfile().getName(),
                    credits.getCredits());
            // The respawned player is a new entity, so the balance copied in onPlayerClone is sent
            // to its client here.
            PacketHandler.sendToPlayer(new SyncCreditsPacket(credits.getCreditUnits()), player);
        }
    }

    // Drops chips from Zombies/Skeletons/Zombified Piglins, but not animals
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // A Zombified Piglin also passes the Zombie check because it is a Zombie subclass, as are
        // Husks and Drowned; isPigman is what raises its yellow chance below.
        var entity = event.getEntity();
        boolean isZombie = entity instanceof Zombie;
        boolean isSkeleton = entity instanceof net.minecraft.world.entity.monster.Skeleton;
        boolean isPigman = entity instanceof net.minecraft.world.entity.monster.ZombifiedPiglin;
        if (isZombie || isSkeleton || isPigman) {
            double multiplier = 1.0;
            // Blue chip: very rare (0.1%)
            entity.level().random.nextDouble();
            // Each chip colour has its own independent roll, so one kill can yield anywhere from
            // none to all four chips.
            if (entity.level().random.nextDouble() < 0.001 * multiplier) {
                event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.level(),
                        entity.getX(), entity.getY(), entity.getZ(),
                        new net.minecraft.world.item.ItemStack(com.belroto.quantumblockbazaar.item.ModItems.CREDIT_CHIP_BLUE.get())));
            }
            // Red chip: rare (1%)
            if (entity.level().random.nextDouble() < 0.01 * multiplier) {
                event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.level(),
                        entity.getX(), entity.getY(), entity.getZ(),
                        new net.minecraft.world.item.ItemStack(com.belroto.quantumblockbazaar.item.ModItems.CREDIT_CHIP_RED.get())));
            }
            // Yellow chip: less common (5%)
            double yellowChance = 0.05;
            if (isPigman) yellowChance = 0.15; // Zombified Piglins drop 3x more often
            // For example, a Zombified Piglin drops yellow when the roll is below 0.15, but a
            // Skeleton only when it is below 0.05.
            if (entity.level().random.nextDouble() < yellowChance * multiplier) {
                event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.level(),
                        entity.getX(), entity.getY(), entity.getZ(),
                        new net.minecraft.world.item.ItemStack(com.belroto.quantumblockbazaar.item.ModItems.CREDIT_CHIP_YELLOW.get())));
            }
            // Green chip: common (25%)
            if (entity.level().random.nextDouble() < 0.25 * multiplier) {
                // Each chip is added as an ItemEntity at the mob's position, alongside the mob's
                // other loot in the event's drop list.
                event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(entity.level(),
                        entity.getX(), entity.getY(), entity.getZ(),
                        new net.minecraft.world.item.ItemStack(com.belroto.quantumblockbazaar.item.ModItems.CREDIT_CHIP_GREEN.get())));
            }
        }
    }
}
