package com.cytalia.factory.outside.service.impl;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import outsideproxy.OutsideProxyStub;

/**
 * Starts the stand-in of the proxy server on a free port for the test class that extends it.
 */
public abstract class ProxyTest {

	static OutsideProxyStub stub;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = OutsideProxyStub.start(0);
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}
}
