// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

public class Launcher {
    public static void main(String[] args) throws Exception {
        Host host = new Host(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath());
        host.login(args.length > 1 ? args[1] : "Dev");
        host.newMessages().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith("/")) host.command(line);
            else if (line.startsWith("tick")) host.tick(line.length() > 4 ? Integer.parseInt(line.substring(4).trim()) : 1);
            else if (line.equals("frame") && host.lastFrame != null) host.lastFrame.drawn.forEach(System.out::println);
            else if (!line.isEmpty()) System.out.println("Unknown line: " + line + " (use /command, tick N or frame)");
            host.newMessages().forEach(System.out::println);
        }
        host.logout();
        host.server.saveAll();
    }
}
