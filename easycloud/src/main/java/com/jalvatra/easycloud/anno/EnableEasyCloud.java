/*
 * Runtime annotation for a type; it imports RemoteClientsRegistrar and component-scans
 * com.jalvatra.easycloud, so placing it on a configuration class activates both.
 */
package com.jalvatra.easycloud.anno;

import com.jalvatra.easycloud.proxy.RemoteClientsRegistrar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;

/**
 * 表示开启云调用 注册servlet 和代理类注册
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Import({ RemoteClientsRegistrar.class })
@ComponentScan(basePackages="com.jalvatra.easycloud")
public @interface EnableEasyCloud {
	
	// Has no default, so every use of the annotation must list packages.
	String[] basePackages();
	
	Class<?>[] services() default {};

}
