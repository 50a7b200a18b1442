/*
 * Declares the example's remote interface: four methods carry CloudMethod and may be called
 * remotely, while visitorCount lacks it.
 */
package com.jalvatra.easycloud.example;

import com.jalvatra.easycloud.anno.CloudApi;
import com.jalvatra.easycloud.anno.CloudMethod;

import java.util.List;

/**
 * 示例云服务接口，服务名 example
 * 
 */
@CloudApi(serviceName = "example")
public interface GreetingApi {

	@CloudMethod
	String greet(String name);

	@CloudMethod
	List<String> greetAll(List<String> names);

	@CloudMethod
	String greetTimes(String name, int times);

	@CloudMethod
	void visit(String name);

	/** 没有 CloudMethod，远程调用被拒绝 */
	int visitorCount();

}
