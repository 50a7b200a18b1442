/*
 * Keeps the ApplicationContext in a static field once Spring hands it over, so static helpers can
 * look up beans from code Spring does not inject. The helpers read that field, so they work only
 * after this component has been initialised.
 */
package com.jalvatra.easycloud.util;

import net.sf.cglib.proxy.Factory;

import org.springframework.aop.framework.Advised;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class SpringContextUtil implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	/**
	 * 取接口的本地实现，跳过 EnableEasyCloud 注册的远程代理（否则会再次远程调用）
	 */
	public static Object getBeanByClassForApi(Class<?> clazz) {
		for (Object bean : applicationContext.getBeansOfType(clazz).values()) {
			// The remote proxy implements cglib Factory, as the example test checks, so skipping
			// Factory beans leaves a local implementation; when several qualify, the first in the
			// map wins.
			if (!(bean instanceof Factory)) {
				return bean;
			}
		}
		throw new RuntimeException("本服务没有 " + clazz.getName() + " 的实现");
	}

	/**
	 * 取 Spring AOP 代理背后的对象，不是代理时返回本身
	 */
	public static Object getTarget(Object bean) {
		try {
			// Unwraps one proxy layer per pass, so nested AOP proxies are peeled down to the
			// innermost target.
			while (bean instanceof Advised) {
				bean = ((Advised) bean).getTargetSource().getTarget();
			}
			return bean;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
