/*
 * Public fields named after the JSON keys let a parser fill the reply by name.
 */
package com.caldetro.zhwyseller.model;

import java.util.ArrayList;

/**
 * A server reply: {"meta":{"msg":"OK"},"response":[...]}.
 */
public class CommentListObject {
	public Meta meta;
	public ArrayList<CommentObject> response;

	public static class Meta {
		public String msg;

		public String getMsg() {
			return msg;
		}
	}
}
