package com.galmeto.im;

/**
 * Settings handed to ImEngine.init. The in-process IM SDK needs none, so nothing is read from it.
 */
public class SdkConfig {
}
