// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) { this.image = image; }

    /**
     * Decodes with ImageIO into an on-heap image and offers no size or pixels; the real class
     * holds native memory that is closed after use.
     */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not a PNG image");
        return new NativeImage(image);
    }
}
