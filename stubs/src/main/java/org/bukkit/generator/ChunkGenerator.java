// Stand-in for the Bukkit API's ChunkGenerator: a plug-in's generator fills each 16x16 chunk of a world.
package org.bukkit.generator;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;

public abstract class ChunkGenerator {
    public abstract ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome);

    protected final ChunkData createChunkData(World world) {
        Map<String, Material> blocks = new HashMap<>();
        return new ChunkData() {
            @Override
            public void setBlock(int x, int y, int z, Material material) {
                blocks.put(x + " " + y + " " + z, material);
            }

            @Override
            public Material getType(int x, int y, int z) {
                return blocks.getOrDefault(x + " " + y + " " + z, Material.AIR);
            }
        };
    }

    /** The blocks of one chunk, by coordinates inside it; unset blocks are air. */
    public interface ChunkData {
        void setBlock(int x, int y, int z, Material material);

        Material getType(int x, int y, int z);
    }

    /** The biomes of one chunk; the stand-in server has none to offer. */
    public interface BiomeGrid {
    }
}
