/*
 * Supplies a load-balanced RestTemplate bean, but only when the context has no other RestTemplate
 * bean.
 */
package com.jalvatra.easycloud.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * @ClassName RestTemplateConfig
 */

@Configuration
@ConditionalOnMissingBean(RestTemplate.class)
public class RestTemplateConfig {

    /**
     * Lets Spring Cloud resolve the host in request URLs as a service ID through the load
     * balancer.
     */
    @LoadBalanced
    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        // The injected builder applies Spring Boot's configured converters and customizers.
        return builder.build();
    }


}
