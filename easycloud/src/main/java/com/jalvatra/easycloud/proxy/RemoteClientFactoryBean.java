/*
 * Spring FactoryBean that produces a remote-call proxy for a given type. Spring supplies the
 * context through setApplicationContext, and setType must be called before getObject. getObject
 * then takes the context's RestTemplate and builds the proxy through a fresh RemoteClientProxy.
 * isSingleton returns true, so Spring keeps one proxy per factory.
 */
package com.jalvatra.easycloud.proxy;

import java.util.Objects;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.client.RestTemplate;

/**
 * 目前只支持http 协议
 * 
 */
public class RemoteClientFactoryBean implements FactoryBean<Object>,ApplicationContextAware {
	
	private Class<?> type;
	private ApplicationContext applicationContext;

	@Override
	public Object getObject() throws Exception {
		RemoteClientProxy proxy = new RemoteClientProxy();
		// getBean by class expects exactly one RestTemplate bean; Spring throws if there is none
		// or more than one.
		proxy.setRestTemplate(applicationContext.getBean(RestTemplate.class));
		return proxy.getProxy(type);
	}

	@Override
	public Class<?> getObjectType() {
		return type;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		this.applicationContext = context;
	}
	
	public void setType(Class<?> type){
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o != null && getClass() == o.getClass()) {
			RemoteClientFactoryBean that = (RemoteClientFactoryBean) o;
			// Two factories are equal only when both the context and the proxied type match,
			// consistent with hashCode below.
			return Objects.equals(applicationContext, that.applicationContext) && Objects.equals(type, that.type);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(applicationContext, type);
	}

	@Override
	public String toString() {
		return "RemoteClientFactoryBean{type=" + type + ", applicationContext=" + applicationContext + "}";
	}

}
