/*
 * Boots the example with EasyCloud scanning the whole library package, so GreetingApi is injected
 * as the remote proxy even though GreetingService implements it in the same application. The
 * runner sends each command-line argument through greet and visit over that proxy, then all
 * arguments through greetAll in one call.
 */
package com.jalvatra.easycloud.example;

import com.jalvatra.easycloud.anno.EnableEasyCloud;

import java.util.Arrays;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;

/**
 * 示例服务：既提供 GreetingApi，又通过代理远程调用它自己
 * 
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@EnableEasyCloud(basePackages = "com.jalvatra.easycloud")
public class ExampleApplication {

	public static void main(String[] args) {
		SpringApplication.run(ExampleApplication.class, args);
	}

	@Bean
	public CommandLineRunner callGreetingApi(GreetingApi greetingApi) {
		return args -> {
			// With no arguments the loop is skipped and greetAll receives an empty list.
			for (String name : args) {
				System.out.println("greet: " + greetingApi.greet(name));
				greetingApi.visit(name);
			}
			System.out.println("greetAll: " + greetingApi.greetAll(Arrays.asList(args)));
		};
	}

}
