/*
 * Returns the first public method, inherited ones included, whose name matches, so overloads with
 * the same name are not told apart.
 */
package com.jalvatra.easycloud.util;

import java.lang.reflect.Method;

public class ReflectUtils {

	/**
	 * 按名称取类的 public 方法，不存在返回 null
	 */
	public static Method getMethod(Class<?> clazz, String methodName) {
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(methodName)) {
				return method;
			}
		}
		return null;
	}

}
