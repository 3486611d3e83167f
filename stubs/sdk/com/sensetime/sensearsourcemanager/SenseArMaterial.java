// Stand-in for a SenseAR sticker material, with the short field names the app reads: a plain
// stand-in (the SenseAR sticker renderer and its material server are not rebuilt).
package com.sensetime.sensearsourcemanager;

public class SenseArMaterial {
    /** Material id. */
    public String a;
    /** Local path of the downloaded material. */
    public String p;
}
