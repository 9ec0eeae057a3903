package com.oblatia.quamenia.util;

/**
 * The takeout module checks the network the same way as the mall.
 */
public class NetworkUtils extends com.oblatia.xylg.utils.NetworkUtils {
}
