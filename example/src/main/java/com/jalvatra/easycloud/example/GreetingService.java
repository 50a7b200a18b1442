/*
 * Local implementation that remote calls end up invoking; greetAll and greetTimes build on greet,
 * while visit and visitorCount share the visitor list.
 */
package com.jalvatra.easycloud.example;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class GreetingService implements GreetingApi {

	/**
	 * A copy-on-write list lets request threads add visitors while another thread reads the size.
	 */
	private final List<String> visitors = new CopyOnWriteArrayList<>();

	@Override
	public String greet(String name) {
		return "Hello, " + name + "!";
	}

	@Override
	public List<String> greetAll(List<String> names) {
		return names.stream().map(this::greet).collect(Collectors.toList());
	}

	@Override
	public String greetTimes(String name, int times) {
		// Example: greetTimes("Ann", 2) joins two copies into "Hello, Ann! Hello, Ann!"; times 0
		// gives an empty string, and a negative count makes nCopies throw
		// IllegalArgumentException.
		return String.join(" ", Collections.nCopies(times, greet(name)));
	}

	@Override
	public void visit(String name) {
		visitors.add(name);
	}

	@Override
	public int visitorCount() {
		return visitors.size();
	}

}
