/*
 * Maps a type string to a new component: only "UARTComponent" yields a UartComponent, and any
 * other value, null included, yields null.
 */
package com.zenvinex.UARTComponent;

import com.zenvinex.UARTComponent.stub.Component;

/** 插件入口：PluginManager.loadJAR("UARTComponent") 通过反射调用 createComponent */
public class ComponentFactory {

	public Component createComponent(String type) {
		if ("UARTComponent".equals(type)) {
			return new UartComponent();
		}
		return null;
	}
}
