/*
 * Reads the EnableEasyCloud attributes from the importing class and turns them into bean
 * definitions. Interface names from a classpath scan of each basePackages entry and from the
 * services list go into one insertion-ordered set, so an interface that is both scanned and listed
 * is registered only once. Each name then gets a RemoteClientFactoryBean definition whose bean
 * name and type property are both the fully qualified interface name.
 */
package com.jalvatra.easycloud.proxy;

import com.jalvatra.easycloud.anno.CloudApi;
import com.jalvatra.easycloud.anno.EnableEasyCloud;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * 为 basePackages 下和 services 中每个标记 CloudApi 的接口注册远程代理
 * 
 */
public class RemoteClientsRegistrar implements ImportBeanDefinitionRegistrar {

	@Override
	public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
		Map<String, Object> attrs = metadata.getAnnotationAttributes(EnableEasyCloud.class.getName());
		Set<String> types = new LinkedHashSet<>();
		// The scanner is built with default filters off, and the override accepts only interfaces,
		// so a class carrying CloudApi is never picked up.
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
			@Override
			protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
				return beanDefinition.getMetadata().isInterface();
			}
		};
		scanner.addIncludeFilter(new AnnotationTypeFilter(CloudApi.class));
		// The casts assume the attribute map holds basePackages as String[] and services as
		// Class<?>[], which is how the attributes are read here.
		for (String basePackage : (String[]) attrs.get("basePackages")) {
			for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
				types.add(candidate.getBeanClassName());
			}
		}
		for (Class<?> service : (Class<?>[]) attrs.get("services")) {
			types.add(service.getName());
		}
		for (String type : types) {
			AbstractBeanDefinition definition = BeanDefinitionBuilder.genericBeanDefinition(RemoteClientFactoryBean.class)
					.addPropertyValue("type", type).getBeanDefinition();
			//本服务也有实现时，注入的仍是代理
			definition.setPrimary(true);
			registry.registerBeanDefinition(type, definition);
		}
	}

}
