// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.fml.loading;

import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {
    public static final IEventBus MOD_BUS = new EventBus();
    private static boolean loaded;

    public static void load(Path gameDir) throws Exception {
        FMLPaths.gameDir = gameDir;
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        if (loaded) return;
        loaded = true;
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            // Requires exactly an (IEventBus, Dist) constructor and always passes CLIENT; FML
            // accepts other parameter combinations such as ModContainer.
            if (c.isAnnotationPresent(Mod.class)) c.getConstructor(IEventBus.class, Dist.class).newInstance(MOD_BUS, Dist.CLIENT);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            // Ignores the annotation's dist list, so client-only subscribers also register; FML
            // skips subscribers meant for other dists.
            if (s != null) (s.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(c);
        }
        MOD_BUS.post(new RegisterEvent());
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new RegisterMenuScreensEvent());
        Mixins.load(ModLoader.class.getClassLoader());
    }

    private static List<Class<?>> modClasses() throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        URI toml = loader.getResource("META-INF/neoforge.mods.toml").toURI();
        Path root;
        if (toml.getScheme().equals("jar")) root = FileSystems.newFileSystem(toml, Map.of()).getPath("/");
        else root = Path.of(toml).getParent().getParent();
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                out.add(Class.forName(name, false, loader));
            }
        }
        return out;
    }
}
