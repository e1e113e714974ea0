// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.minecraft;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class Util {
    public static final List<URI> OPENED_URIS = new ArrayList<>();

    public static OS getPlatform() { return OS.UNKNOWN; }

    public enum OS {
        UNKNOWN;

        /**
         * Records rather than opens.
         */
        public void openUri(URI uri) { OPENED_URIS.add(uri); }
    }
}
