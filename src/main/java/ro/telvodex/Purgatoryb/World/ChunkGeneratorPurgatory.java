package ro.telvodex.Purgatoryb.World;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

import ro.telvodex.Purgatoryb.Main;

/**
 * The purgatory world: World.First-Layer-Material at y 0 under World.Second-Layer-Material at y 1,
 * nothing above. The materials come from getConfig, whose defaults are the config.yml in the jar, so
 * a world built before the plugin is enabled gets them too.
 */
public class ChunkGeneratorPurgatory extends ChunkGenerator {
	Main pl;
	public ChunkGeneratorPurgatory(Main pl) {
		this.pl = pl;
	}
	@Override
	public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
		ChunkData chunk = createChunkData(world);
		Material first = Material.matchMaterial(this.pl.getConfig().getString("World.First-Layer-Material"));
		Material second = Material.matchMaterial(this.pl.getConfig().getString("World.Second-Layer-Material"));
		for(int bx = 0; bx < 16; bx++) {
			for(int bz = 0; bz < 16; bz++) {
				chunk.setBlock(bx, 0, bz, first);
				chunk.setBlock(bx, 1, bz, second);
			}
		}
		return chunk;
	}
}
