/*
 * Runs the registrar against a plain registry without starting Spring, feeding it the annotation
 * metadata of Config, which combines a package scan with an explicit services list. It checks that
 * GreetingApi, both scanned and listed, yields a single definition. OutsideApi, outside the
 * scanned package, still gets one. Every definition must be a primary RemoteClientFactoryBean
 * whose type property equals its bean name.
 */
package com.jalvatra.easycloud.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvatra.easycloud.anno.CloudApi;
import com.jalvatra.easycloud.anno.EnableEasyCloud;
import com.jalvatra.easycloud.example.GreetingApi;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.SimpleBeanDefinitionRegistry;
import org.springframework.core.type.AnnotationMetadata;

class RemoteClientsRegistrarTest {

	@CloudApi(serviceName = "outside")
	interface OutsideApi {
	}

	// GreetingApi is found under basePackages and listed again; OutsideApi is listed only
	@EnableEasyCloud(basePackages = "com.jalvatra.easycloud.example", services = { GreetingApi.class, OutsideApi.class })
	static class Config {
	}

	@Test
	void registersOnePrimaryProxyPerCloudApiInterface() {
		// This registry only stores definitions, so no bean is created and no server is needed.
		SimpleBeanDefinitionRegistry registry = new SimpleBeanDefinitionRegistry();
		new RemoteClientsRegistrar().registerBeanDefinitions(AnnotationMetadata.introspect(Config.class), registry);
		// Comparing as sets checks that exactly these two names exist, ignoring registration
		// order.
		assertEquals(new HashSet<>(Arrays.asList(GreetingApi.class.getName(), OutsideApi.class.getName())),
				new HashSet<>(Arrays.asList(registry.getBeanDefinitionNames())));
		for (String name : registry.getBeanDefinitionNames()) {
			assertEquals(RemoteClientFactoryBean.class.getName(), registry.getBeanDefinition(name).getBeanClassName());
			assertEquals(name, registry.getBeanDefinition(name).getPropertyValues().get("type"));
			assertTrue(registry.getBeanDefinition(name).isPrimary());
		}
	}

}
