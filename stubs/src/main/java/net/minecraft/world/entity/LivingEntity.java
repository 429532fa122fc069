// Stand-in for Minecraft's LivingEntity (not the game): a mob or player that can be hurt and die; dying posts
// NeoForge's death and drops events and drops what the listeners left in the drops.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public abstract class LivingEntity extends Entity {
    private LivingEntity lastHurtByMob;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
    }

    /** Dies from the given source: death event, then drops event, then the drops land in the level. */
    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        if (!level().isClientSide) {
            Collection<ItemEntity> drops = new ArrayList<>();
            if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByMob != null)).isCanceled()) {
                drops.forEach(level()::addFreshEntity);
            }
        }
        if (!(this instanceof net.minecraft.world.entity.player.Player)) {
            discard();
        }
    }
}
