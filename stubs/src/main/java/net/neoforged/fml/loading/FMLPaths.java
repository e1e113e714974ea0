// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    static Path gameDir = Path.of("run");

    public Path get() { return this == GAMEDIR ? gameDir : gameDir.resolve("config"); }
}
