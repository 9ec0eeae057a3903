package com.oblatia.quamenia.util;

/**
 * The takeout module shows images with the mall's options.
 */
public class Constant extends com.oblatia.xylg.common.Constant {
}
