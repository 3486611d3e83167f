package com.calrovel.live.utils;

/**
 * The link-mic stream mixing module that the room presenter holds. The presenter only creates
 * it; mixing is left to the LiveAV stand-in, which draws and sends nothing, so it keeps no state.
 */
public class StreamMixturer {
}
