/*
 * Two fixed request addresses; the goods detail one ends open, so callers append a goods id.
 */
package com.oblatia.xylg.common;

public class WebUrl {
	public  final static String INDEXURL = "http://shop.mall.example/mobile/index.php?act=index&op=miaosha";
	public  final static String GOODSDETAILURL = "http://shop.mall.example/mobile/index.php?act=goods&op=goods_detail&goods_id=";
}
