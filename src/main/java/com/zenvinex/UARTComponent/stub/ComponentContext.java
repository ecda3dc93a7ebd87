/*
 * Per-component state shared by the host wrapper and the plugin base class: the wrapper as peer,
 * the app id, the Android context, and the helper method handles cached once methodLoaded is set.
 */
package com.zenvinex.UARTComponent.stub;

import android.content.Context;

import java.lang.reflect.Method;

public class ComponentContext {
	Object peer;
	
	String appId;
	
	Context androidContext;
	
	boolean methodLoaded = false;
	
	Method method_helper_getImage;
	Method method_helper_getRealpathOfUri; 	
	Method method_helper_setCacheItem; 
	Method method_helper_getCacheItem; 
	Method method_helper_removeCacheItem; 
	Method method_helper_callJsScript; 
	
	Method method_helper_setValue;
	Method method_helper_getValue;
	Method method_helper_setRequestCode;
	
	public ComponentContext(Object ppeer,String pappId,Context pcontext){
		peer=ppeer;
		appId=pappId;
		androidContext=pcontext;
	}
}
