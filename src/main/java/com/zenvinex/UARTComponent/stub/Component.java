/*
 * Base class that plugin components extend; the host reaches these public methods only by
 * reflection, so their names and parameter types form the contract. _sys_initComponent stores the
 * context that the host builds, and that context's peer is the host's wrapper. Each helper_ method
 * first resolves the wrapper's same-named methods once and caches the handles in that shared
 * context. It then invokes the cached handle and returns a fallback value when resolution or the
 * call fails. init must follow both _sys_initComponent and setProjectName.
 */
package com.zenvinex.UARTComponent.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

public abstract class Component{
	private ComponentContext componentContext_;

	public String projectName_;
	
	abstract public View getView();
	
	/**
	 * Optional overrides, as is addChildElement: the defaults do nothing, yet their presence lets
	 * the host's reflective lookup succeed for components that ignore them.
	 */
	public void onActivityResult(Integer requestCode, Object data){}
	
	abstract public void set(String name , String value);
	abstract public String get(String name);
	abstract public String call(String function,String param0,String param1,String param2,String param3,String param4,String param5,String param6);
	public void addChildElement(String tag, Object attributes){};
	abstract public void release();
	
	/**
	 * Throws NullPointerException if called before _sys_initComponent has stored the context.
	 */
	public String helper_getAppId() {
		return componentContext_.appId;
	}
	
	public Context helper_getAndroidContext() {
		return componentContext_.androidContext;
	}
	
	/**
	 * Resolves all nine handles on the first call and sets methodLoaded only after every lookup
	 * succeeds. A failure returns false, and the next helper call retries, so until then helpers
	 * return their fallback values.
	 */
	private boolean initPeerClassMethod() {
		if (!componentContext_.methodLoaded) {
			// peer is the host's wrapper, whose helper_ methods declare the exact parameter types
			// looked up below, such as Integer for helper_setRequestCode.
			Class<?> peerClazz = componentContext_.peer.getClass();
			
			try {
				componentContext_.method_helper_getImage = peerClazz.getMethod("helper_getImage", String.class);
				componentContext_.method_helper_getImage.setAccessible(true);
				
				componentContext_.method_helper_getRealpathOfUri = peerClazz.getMethod("helper_getRealpathOfUri", String.class);
				componentContext_.method_helper_getRealpathOfUri.setAccessible(true);
				
				componentContext_.method_helper_setCacheItem = peerClazz.getMethod("helper_setCacheItem", String.class, String.class);
				componentContext_.method_helper_setCacheItem.setAccessible(true);
				
				componentContext_.method_helper_getCacheItem = peerClazz.getMethod("helper_getCacheItem", String.class);
				componentContext_.method_helper_getCacheItem.setAccessible(true);
				
				componentContext_.method_helper_removeCacheItem = peerClazz.getMethod("helper_removeCacheItem", String.class);
				componentContext_.method_helper_removeCacheItem.setAccessible(true);
				
				componentContext_.method_helper_callJsScript = peerClazz.getMethod("helper_callJsScript", String.class);
				componentContext_.method_helper_callJsScript.setAccessible(true);

				componentContext_.method_helper_setValue = peerClazz.getMethod("helper_setValue", String.class);
				componentContext_.method_helper_setValue.setAccessible(true);
				
				componentContext_.method_helper_getValue = peerClazz.getMethod("helper_getValue");
				componentContext_.method_helper_getValue.setAccessible(true);
				
				componentContext_.method_helper_setRequestCode= peerClazz.getMethod("helper_setRequestCode", Integer.class);
				componentContext_.method_helper_setRequestCode.setAccessible(true);
				
				componentContext_.methodLoaded = true; 
			} catch (Throwable t) {
				Log.e("Component", "Connect peer component class method fail ", t);
				t.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	public Drawable helper_getImage(String imageFilename) {
		if (!initPeerClassMethod()) {
			return null;
		}
		
		try {
			return (Drawable) componentContext_.method_helper_getImage.invoke(componentContext_.peer, imageFilename);
			
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer getImage fail", t);
		}
		
		return null;
	}
	
	public String helper_getRealpathOfUri(String uri) {
		if (!initPeerClassMethod()) {
			return null;
		}
		
		try {
			return (String) componentContext_.method_helper_getRealpathOfUri.invoke(componentContext_.peer, uri);
		
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_getRealpathOfUri fail", t);
		}
		
		return null;		
	}

	public void helper_setCacheItem(String key, String value) {
		if (!initPeerClassMethod()) {
			return;
		}
		
		try {
			componentContext_.method_helper_setCacheItem.invoke(componentContext_.peer, key, value);
		
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_setCacheItem fail", t);
		}
	}

	public String helper_getCacheItem(String key) {
		if (!initPeerClassMethod()) {
			return null;
		}
		
		try {
			return (String) componentContext_.method_helper_getCacheItem.invoke(componentContext_.peer, key);
		
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_getCacheItem fail", t);
		}
		
		return null;	
	}

	public void helper_removeCacheItem(String key) {
		if (!initPeerClassMethod()) {
			return;
		}
		
		try {
			componentContext_.method_helper_removeCacheItem.invoke(componentContext_.peer, key);
		
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_removeCacheItem fail", t);
		}	
	}

	public boolean helper_callJsScript(String script) {
		if (!initPeerClassMethod()) {
			return false;
		}
		
		try {
			Log.d("Component", "Call script:" + script);
			
			// Unboxing a null result throws inside the try, so a null from the host also ends as
			// false.
			return (Boolean) componentContext_.method_helper_callJsScript.invoke(componentContext_.peer, script);
			
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_callJsScript fail, script:" + script , t);
		}
		return false;
	}
	
	public void helper_setValue(String value) {
		if (!initPeerClassMethod()) {
			return;
		}
		
		try {
			Log.d("Component", "setValue:"+value);
			componentContext_.method_helper_setValue.invoke(componentContext_.peer, value);
			
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_setValue fail, value:"+value , t);
		}
	}
	
	/**
	 * The int is boxed to Integer on invoke, matching the handle resolved with Integer.class.
	 */
	public void helper_setRequestCode(int value) {
		if (!initPeerClassMethod()) {
			return;
		}
		
		try {
			componentContext_.method_helper_setRequestCode.invoke(componentContext_.peer, value);
			
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_setRequestCode fail, value:"+value , t);
		}
	}
	
	/**
	 * Returns "" rather than null when resolution fails, when the call fails, or when the host
	 * returns null.
	 */
	public String helper_getValue() {
		String res = "";
		if (!initPeerClassMethod()) {
			return res;
		}
		
		try {
			Log.d("Component", "getValue:");
			Object obj = componentContext_.method_helper_getValue.invoke(componentContext_.peer);
			if(obj!=null)	
				res = (String) obj;
			
		} catch (Throwable t) {
			Log.e("Component", "Invoke peer helper_getValue fail, value:" , t);
		}
		return res;
	}
	
	public boolean _sys_initComponent(Object context) {
		// A context of any other type throws ClassCastException here instead of returning false.
		componentContext_ = (ComponentContext)context;
		return true;
	}

	public void setProjectName(String projectName) {
		projectName_ = projectName;
	}
	
	public void init() {
		// The singleton is shared, so each init overwrites the context, app id and project name
		// left by any earlier component. projectName_ is null unless setProjectName ran first.
		ResManager.getInstance().init(helper_getAndroidContext(), helper_getAppId() , projectName_);
	}
	

}
