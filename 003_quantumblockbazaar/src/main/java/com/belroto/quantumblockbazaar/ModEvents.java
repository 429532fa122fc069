/*
 * Keeps each player's credit balance in step with their client and adds credit chip drops to
 * certain hostile mobs. Login, dimension change and respawn each read the server-side
 * PlayerCredits attachment and send its value to that player in a SyncCreditsPacket. Cloning
 * copies the balance from the replaced player object to the new one, so a later respawn sync sends
 * the carried-over value. Drops are rolled independently per chip colour, so one kill can yield
 * several chips or none.
 */
package com.belroto.quantumblockbazaar;

import com.belroto.quantumblockbazaar.capability.PlayerCredits;
import com.belroto.quantumblockbazaar.item.ModItems;
import com.belroto.quantumblockbazaar.network.PacketHandler;
import com.belroto.quantumblockbazaar.network.SyncCreditsPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "quantumblockbazaar", bus = EventBusSubscriber.Bus.GAME)
public class ModEvents {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a ServerPlayer holds the server-side attachment and can be sent a packet; any other
        // player type is ignored.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            PlayerCredits credits = serverPlayer.getData(PlayerCredits.PLAYER_CREDITS);
            QuantumBlockBazaar.LOGGER.info("[Credits] Login sync for {}: {}", serverPlayer.getGameProfile().getName(), credits.getCredits());
            PacketHandler.sendToPlayer(new SyncCreditsPacket(credits.getCredits()), serverPlayer);
        }
    }

    /**
     * Resends the balance after a dimension change, using the same read-and-send steps as login.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            PlayerCredits credits = serverPlayer.getData(PlayerCredits.PLAYER_CREDITS);
            QuantumBlockBazaar.LOGGER.info("[Credits] Dimension change sync for {}: {}", serverPlayer.getGameProfile().getName(), credits.getCredits());
            PacketHandler.sendToPlayer(new SyncCreditsPacket(credits.getCredits()), serverPlayer);
        }
    }

	@SubscribeEvent
	public static void onPlayerClone(PlayerEvent.Clone event) {
	    if (event.getEntity() instanceof ServerPlayer newPlayer) {
	        // Reads the balance from the player object being replaced so it can be written into
	        // the new one, whether or not the clone came from a death.
	        PlayerCredits originalCredits = event.getOriginal().getData(PlayerCredits.PLAYER_CREDITS);
	        PlayerCredits newCredits = newPlayer.getData(PlayerCredits.PLAYER_CREDITS);

	        QuantumBlockBazaar.LOGGER.info("[Credits] Clone: original={} new(before)={} keepInv={} wasDeath={} for {}",
	                originalCredits.getCredits(), newCredits.getCredits(), event.isWasDeath(), event.isWasDeath(),
	                newPlayer.getGameProfile().getName());

	        // Copy data for both death & non-death
	        newCredits.setCredits(originalCredits.getCredits(), newPlayer);

	        QuantumBlockBazaar.LOGGER.info("[Credits] Clone: new(after)={} for {}",
                newCredits.getCredits(), newPlayer.getGameProfile().getName());
	    }
	}

    /**
     * Sends the balance once the new player object is in place, after the clone handler has copied
     * it across.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            PlayerCredits credits = serverPlayer.getData(PlayerCredits.PLAYER_CREDITS);
            QuantumBlockBazaar.LOGGER.info("[Credits] Respawn sync for {}: {}", serverPlayer.getGameProfile().getName(), credits.getCredits());
            PacketHandler.sendToPlayer(new SyncCreditsPacket(credits.getCredits()), serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        boolean isZombie = entity instanceof Zombie;
        boolean isSkeleton = entity instanceof Skeleton;
        boolean isPigman = entity instanceof ZombifiedPiglin;
        // Only zombies, skeletons and zombified piglins roll for chips; every other entity returns
        // here with its drops untouched.
        if (!(isZombie || isSkeleton || isPigman)) return;
        double multiplier = 1.0;
        entity.level().random.nextDouble();

        // 0.1% Blue
        if (entity.level().random.nextDouble() < 0.001 * multiplier) {
            // Chips spawn at the entity's position; appending to the event's drop list hands them
            // to the normal drop handling instead of adding them to the world directly.
            event.getDrops().add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), new ItemStack(ModItems.CREDIT_CHIP_BLUE.get())));
        }
        // 1% Red
        if (entity.level().random.nextDouble() < 0.01 * multiplier) {
            event.getDrops().add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), new ItemStack(ModItems.CREDIT_CHIP_RED.get())));
        }
        // Yellow: 15% from Zombified Piglins, otherwise 5%
        double yellowChance = isPigman ? 0.15 : 0.05;
        // For example, a zombified piglin draws below 0.15 about 15 times in 100 kills, while a
        // zombie or skeleton draws below 0.05 about 5 times.
        if (entity.level().random.nextDouble() < yellowChance * multiplier) {
            event.getDrops().add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), new ItemStack(ModItems.CREDIT_CHIP_YELLOW.get())));
        }
        // 25% Green
        if (entity.level().random.nextDouble() < 0.25 * multiplier) {
            // Green is the most common at one kill in four; each colour uses its own draw, so a
            // single kill can add all four chips.
            event.getDrops().add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), new ItemStack(ModItems.CREDIT_CHIP_GREEN.get())));
        }
    }
}
