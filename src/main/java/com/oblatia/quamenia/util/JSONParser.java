package com.oblatia.quamenia.util;

/**
 * The takeout module asks the server the same way as the mall.
 */
public class JSONParser extends com.oblatia.xylg.utils.JSONParser {
}
