// Stand-in for a parsed SVGA animation: a plain stand-in (the SVGA renderer is not rebuilt); it holds
// no frames, since nothing is decoded or drawn.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
