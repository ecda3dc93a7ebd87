/*
 * Creates component objects by reflection and wraps each one in a Component, running loadMethods
 * and then _sys_initComponent before returning it; any failure yields null.
 */
package com.draronor.applguin;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ComponentFactory {

	Class<?> clazz;

	Class<?> componentContextClazz;
	
	Constructor<?> componentContextConstructor;
	
	Object instance;
	
	Method createComponentMethod;

	public Component createComponentByType(String componentType, String appId,
			Object rootContainer,Context activity) {

		try {
			Object peer=createComponentMethod.invoke(instance, componentType);
			Component component = new Component(this, peer, appId, rootContainer,activity);
			component.loadMethods();
			component._sys_initComponent();
			return component;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public Object createComponentContext(Component comp) {
		
		Object o = null;
		try {
			
			// The wrapper itself becomes the context's peer, so the component's helper_ calls
			// reflect back into the wrapper's helper_ methods.
			o=componentContextConstructor.newInstance(comp,comp.appId,comp.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
		
	}
}
