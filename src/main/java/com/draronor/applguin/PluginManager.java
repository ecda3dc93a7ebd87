/*
 * Loads component factories by reflection and creates components through them.
 * loadNativeComponents must run first for a type: it resolves that type's factory class, its
 * createComponent method and its stub context constructor, caches them in compMap under the type,
 * and records the app id. createComponentByType then looks the type up and delegates, passing that
 * app id. Every factory therefore receives the id from the most recent successful load.
 */
package com.draronor.applguin;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class PluginManager {

	static String TAG = "PluginManager======";

	/**
	 * Keyed by the type string given to loadNativeComponents and filled only by loadJAR.
	 */
	public HashMap<String, ComponentFactory> compMap = new HashMap<String, ComponentFactory>();

	private String currentAppId = "";

	/**
	 * Returns null when nothing has been loaded yet or when the type has no factory.
	 */
	public Component createComponentByType(String type, Object fragment, Context activity) {
		Component comp = null;
		if (compMap.size() > 0) {
			ComponentFactory fact = compMap.get(type);
			if (fact != null) {
				comp = fact.createComponentByType(type, currentAppId, fragment, activity);
			}
		} else {
			Log.d(TAG, "Native component not loaded");
		}
		return comp;
	}

	public void loadNativeComponents(String a_currentAppId, String type) {
		// Loads only a type that is not cached yet, so a repeat call with a known type leaves the
		// recorded app id unchanged.
		if ((compMap == null) || (compMap.size() <= 0) || (!compMap.containsKey(type))) {
			if (loadJAR(type)) {
				currentAppId = a_currentAppId;
			}
		}
	}

	private boolean loadJAR(String type) {
		boolean ok = false;
		try {
			// The type becomes a package segment, so it must be a valid Java package name.
			String pack = "com.zenvinex." + type;
			String classPath = pack + ".ComponentFactory";

			Class clazz = Class.forName(classPath);
			Constructor constructor = clazz.getConstructor();
			Object instance = constructor.newInstance();

			Method createComponentMethod = clazz.getDeclaredMethod("createComponent", String.class);
			createComponentMethod.setAccessible(true);

			String contextPath = pack + ".stub.ComponentContext";
			Class componentContextClazz = Class.forName(contextPath);
			Constructor componentContextConstructor = componentContextClazz.getConstructor(Object.class, String.class, Context.class);

			ComponentFactory fact = new ComponentFactory();
			fact.instance = instance;
			fact.clazz = clazz;
			fact.createComponentMethod = createComponentMethod;
			fact.componentContextClazz = componentContextClazz;
			fact.componentContextConstructor = componentContextConstructor;

			// Registration happens only after every lookup succeeded; any failure skips it and
			// leaves compMap untouched.
			compMap.put(type, fact);
			ok = true;
		} catch (Throwable te) {
			Log.e(TAG, "Load JAR fail ", te);
		}
		return ok;
	}
}
