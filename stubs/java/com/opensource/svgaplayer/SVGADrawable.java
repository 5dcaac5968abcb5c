// Stand-in for SVGAPlayer's SVGADrawable (an animation renderer not rebuilt here; the library is
// not served by the package registries). A Drawable for a loaded entity that draws nothing.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {

    private final SVGAVideoEntity entity;

    public SVGADrawable(SVGAVideoEntity entity) {
        this.entity = entity;
    }

    @Override
    public void draw(Canvas canvas) {
        // no frames are rendered by this stand-in
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
