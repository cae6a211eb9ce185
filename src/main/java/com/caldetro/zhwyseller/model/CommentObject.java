/*
 * Reply element; which of its string fields are filled depends on the request.
 */
package com.caldetro.zhwyseller.model;

public class CommentObject {
	public String id;
	public String name;
	public String newprice;
}
