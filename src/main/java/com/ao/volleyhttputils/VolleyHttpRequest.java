package com.ao.volleyhttputils;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.ao.aixilian.AiXiLianApplication;

import java.util.Map;

public class VolleyHttpRequest {

	/**
	 * POST表单请求，返回字符串；回调在主线程执行
	 * 
	 * @param url
	 * @param params
	 * @param volleyHandler
	 */
	public static void String_request(String url,
			final Map<String, String> params,
			VolleyHandler<String> volleyHandler) {
		StringRequest request = new StringRequest(Method.POST, url,
				volleyHandler.reqLis, volleyHandler.reqErr) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it encodes the body, after String_request has returned,
				// so it sends the map as it is at that point.
				return params;
			}
		};
		// 接口都是POST，同一地址参数不同，不使用缓存
		request.setShouldCache(false);
		AiXiLianApplication.getHttpQueue().add(request);
	}
}
