/*
 * Holds one public static flag, isShulkerBoxScreen, which starts false and is never changed here.
 */
package com.mivalor.itemmaster.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 跟踪当前是否在潜影盒 GUI 界面中
 */
@Environment(EnvType.CLIENT)
public class ShulkerBoxTracker {
    public static boolean isShulkerBoxScreen = false;
}
