// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    /**
     * Converts villagers and vanishes at once, without fire or damage.
     */
    @Override
    public void tick() {
        super.tick();
        for (Villager v : level().getEntitiesOfClass(Villager.class, getBoundingBox().inflate(3))) v.convertTo(EntityType.WITCH);
        discard();
    }
}
