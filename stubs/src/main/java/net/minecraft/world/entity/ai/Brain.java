// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.entity.schedule.Schedule;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private Schedule schedule = Schedule.EMPTY;
    private Activity activity = Activity.IDLE;

    public <U> void setMemory(MemoryModuleType<U> type, U value) { memories.put(type, value); }

    public <U> void eraseMemory(MemoryModuleType<U> type) { memories.remove(type); }

    public Schedule getSchedule() { return schedule; }

    public void setSchedule(Schedule schedule) { this.schedule = schedule; }

    /**
     * Switches unconditionally here; Minecraft switches only when the activity's memory
     * requirements are met.
     */
    public void setActiveActivityIfPossible(Activity activity) { this.activity = activity; }
}
