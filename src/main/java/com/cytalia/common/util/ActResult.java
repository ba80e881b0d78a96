/*
 * Wraps a reply as a success flag plus either data or a failure message; success(data) leaves msg
 * null and fail(msg) leaves data null, while the no-argument constructor and setters let a JSON
 * parser fill the same fields.
 */
package com.cytalia.common.util;

/**
 * The proxy's JSON reply: a success flag, a message and the data.
 */
public class ActResult<T> {

	private boolean success;
	private String msg;
	private T data;

	public ActResult() {
	}

	public static <T> ActResult<T> success(T data) {
		ActResult<T> act = new ActResult<T>();
		act.setSuccess(true);
		act.setData(data);
		return act;
	}

	public static <T> ActResult<T> fail(String msg) {
		ActResult<T> act = new ActResult<T>();
		act.setSuccess(false);
		act.setMsg(msg);
		return act;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
