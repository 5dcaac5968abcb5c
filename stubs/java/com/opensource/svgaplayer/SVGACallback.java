// Stand-in for SVGAPlayer's SVGACallback (an animation renderer not rebuilt here; the library is
// not served by the package registries).
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
