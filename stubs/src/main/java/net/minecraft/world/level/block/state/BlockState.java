// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final boolean solid;

    public BlockState(Block block, boolean solid) { this.block = block; this.solid = solid; }

    public boolean isAir() { return block == Blocks.AIR; }

    public boolean blocksMotion() { return solid; }

    /**
     * Only a full cube or nothing here; the game gives each block its own shape.
     */
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return solid ? Shapes.block() : Shapes.empty(); }
}
