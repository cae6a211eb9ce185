/*
 * Signed-in user; only its id is kept.
 */
package com.caldetro.zhwyseller.model;

public class UserObject {
	public String id;
}
