/*
 * Adapts Volley's success and error listeners to two abstract methods. A subclass implements
 * reqSuccess and reqError and hands reqLis and reqErr to a request, which then forwards either the
 * parsed response or an error text.
 */
package com.ao.volleyhttputils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络请求的回调：成功时 reqSuccess，失败时 reqError
 * 
 * @param <T>
 */
public abstract class VolleyHandler<T> {

	public Response.Listener<T> reqLis;
	public Response.ErrorListener reqErr;

	public VolleyHandler() {
		reqLis = new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				reqSuccess(response);
			}
		};
		reqErr = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 部分VolleyError(如超时)没有message，用类名代替
				reqError(error.getMessage() != null ? error.getMessage()
						: error.toString());
			}
		};
	}

	public abstract void reqSuccess(T response);

	public abstract void reqError(String error);
}
