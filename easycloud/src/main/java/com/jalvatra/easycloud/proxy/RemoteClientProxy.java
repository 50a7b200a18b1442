/*
 * A cglib interceptor turns calls on a generated subclass into HTTP POSTs made through
 * RestTemplate. Arguments are sent as a map keyed by position, the same layout the controller's
 * parseJson reads. The reply is returned as raw text or parsed into the method's generic return
 * type. setRestTemplate, generated by Lombok's @Data, must run before a proxied method is called.
 * Each instance owns one Enhancer, which is reconfigured on every getProxy call.
 */
package com.jalvatra.easycloud.proxy;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.jalvatra.easycloud.anno.CloudApi;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.springframework.web.client.RestTemplate;

/**
 * 动态代理 代理云服务接口类
 * 
 */
@Data
public class RemoteClientProxy implements MethodInterceptor,Serializable {
	
	private static final long serialVersionUID = 1L;
	private RestTemplate restTemplate;
	//代理enhancer
	private final Enhancer enhancer = new Enhancer();
	
	@SuppressWarnings("rawtypes")
	public Object getProxy(Class clazz){
		//设置需要创建子类的类
		enhancer.setSuperclass(clazz);
		// Registers this instance as the callback, so every call on the created proxy goes through
		// intercept.
		enhancer.setCallback(this);
		//使用字节码在跑时期创建代理类
		return enhancer.create();
	}
	
	//拦截方法调用，转为远程调用
	@Override
	public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {
		// Methods declared by Object run locally through invokeSuper instead of over the network.
		if(Object.class.equals(method.getDeclaringClass())){//toString、equals、hashCode 不远程调用
			return methodProxy.invokeSuper(o, objects);
		}
		return this.exec(method, objects);
	}
	

	private Object exec(Method method,Object[] objects){
		// The annotation is read from the method's declaring class, so a method inherited from a
		// type without CloudApi fails here.
		CloudApi cloudApi = method.getDeclaringClass().getAnnotation(CloudApi.class);
		if(cloudApi == null){
			throw new RuntimeException(method.getDeclaringClass() + "目标类没有加CloudApi");
		}
		Map<String,Object> paramMap = new HashMap<>();
		// Example: arguments ("a", 5) become {"0":"a","1":5}, which RestTemplate writes as the
		// request body.
		for(int i=0;i<objects.length;i++){
			paramMap.put(i+"", objects[i]);
		}
		//body 参数  
		Class<?> clazz = method.getDeclaringClass();
		String respJson = restTemplate.postForObject("http://"+cloudApi.serviceName()+"/easyCloud/proxy/"
				+ clazz.getName() + "/" + method.getName(),paramMap, String.class);
		//无返回值 void 类型
		if(void.class.equals(method.getReturnType())){
			return null;
		}
		// A null reply or a String return type skips JSON parsing and hands back the raw text.
		if(respJson == null || String.class.equals(method.getReturnType())){
			return respJson;
		}
		//按方法的泛型返回类型解析json 字符串
		return JSONObject.parseObject(respJson, method.getGenericReturnType(), Feature.DisableSpecialKeyDetect);
	}
}
