/*
 * Starts the whole example on port 18080 and exercises both ends of a remote call: raw POSTs to
 * the /easyCloud/proxy/{interface}/{method} endpoint, and calls through the injected proxy. Output
 * capture lets the refusal test read the reasons the server logs, because the HTTP reply itself
 * carries only status 500. A last test checks ParamChecker directly.
 */
package com.jalvatra.easycloud.example;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvatra.easycloud.util.ParamChecker;

import java.util.Arrays;

import net.sf.cglib.proxy.Factory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpServerErrorException;

/**
 * Boots the example on a port of its own, so that a running example does not disturb it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=18080")
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTest {

	private static final String API = GreetingApi.class.getName();

	@Autowired
	private GreetingApi greetingApi;

	@Autowired
	private GreetingService greetingService;

	@Autowired
	private TestRestTemplate rest;

	private ResponseEntity<String> post(String path) {
		// Every request sends the same JSON body, keying the first argument by its position "0",
		// so a one-String method receives "Ann".
		return rest.postForEntity("/easyCloud/proxy/" + path, "{\"0\":\"Ann\"}", String.class);
	}

	@Test
	void directPostInvokesTheImplementation() {
		assertEquals("Hello, Ann!", post(API + "/greet").getBody());
	}

	@Test
	void refusesWithTheControllerMessage(CapturedOutput output) {
		String[][] cases = { { "com.jalvatra.easycloud.example.Missing/greet", "serviceClass 名称错误" },
				{ GreetingService.class.getName() + "/greet", "调用接口没有标记CloudApi" },
				{ API + "/missing", "方法不存在" },
				{ API + "/visitorCount", "方法没有标记CloudMethod" } };
		for (String[] c : cases) {
			// Each refusal returns 500, and its reason appears only in the captured log, after
			// "RuntimeException: ".
			assertEquals(500, post(c[0]).getStatusCodeValue(), c[0]);
			assertTrue(output.getOut().contains("RuntimeException: " + c[1]), c[1]);
		}
	}

	@Test
	void injectedProxyCallsOverHttp() {
		// The bean is the cglib proxy rather than GreetingService, so every call below travels
		// over HTTP.
		assertTrue(greetingApi instanceof Factory);
		assertEquals("Hello, Bob!", greetingApi.greet("Bob"));
		assertEquals(Arrays.asList("Hello, Ann!", "Hello, Bob!"), greetingApi.greetAll(Arrays.asList("Ann", "Bob")));
		assertEquals("Hello, Ann! Hello, Ann!", greetingApi.greetTimes("Ann", 2));
		// A null list fails on the server, and the proxy surfaces the 5xx reply as
		// HttpServerErrorException.
		assertThrows(HttpServerErrorException.class, () -> greetingApi.greetAll(null));
		// The count is read from the local bean, because visitorCount is refused remotely; a rise
		// of one shows the remote visit reached this same instance.
		int before = greetingService.visitorCount();
		greetingApi.visit("Cy");
		assertEquals(before + 1, greetingService.visitorCount());
	}

	@Test
	void isNotNullOrEmptyRefusesNullAndEmptyValues() {
		assertThrows(RuntimeException.class, () -> ParamChecker.isNotNullOrEmpty(null, "m"));
		assertThrows(RuntimeException.class, () -> ParamChecker.isNotNullOrEmpty("", "m"));
		// The message argument may be empty; only the checked value decides.
		assertDoesNotThrow(() -> ParamChecker.isNotNullOrEmpty("x", ""));
	}

}
