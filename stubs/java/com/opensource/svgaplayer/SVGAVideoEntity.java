// Stand-in for SVGAPlayer's SVGAVideoEntity (an animation renderer not rebuilt here; the library
// is not served by the package registries). Holds the loaded file: where it came from and its
// bytes; the frames are not decoded.
package com.opensource.svgaplayer;

/**
 * Unlike the library's entity, this one exposes no frame count, frame rate or video size.
 */
public class SVGAVideoEntity {

    private final String source;
    private final byte[] data;

    SVGAVideoEntity(String source, byte[] data) {
        this.source = source;
        this.data = data;
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity{" + source + ", " + data.length + " bytes}";
    }
}
