/*
 * Wraps a GoodsObject under the key friend, the shape ShopAdapter rows read.
 */
package com.caldetro.zhwyseller.model;

public class SaveGoodsObject {
	public GoodsObject friend;
}
