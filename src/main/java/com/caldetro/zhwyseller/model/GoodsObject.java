/*
 * Goods record whose fields follow the server's JSON keys, with numbers and flags kept as strings
 * too. It is Serializable so it can travel in Intent extras.
 */
package com.caldetro.zhwyseller.model;

import java.io.Serializable;

public class GoodsObject implements Serializable {
	public String id;
	public String name;
	public String goods_name;
	public String price;
	public String quantity;
	public String description;
	public String img;
	public String sname;
	public String category_goods_id;
	public String support_order;
	public String support_deliver;
	public String support_appointment;
	public String title;
	public String remark;
	public String start_time;
	public String end_time;
	public String del_flg;
}
