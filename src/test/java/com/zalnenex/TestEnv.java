/*
 * Shared helpers for Robolectric tests. One StubServer per JVM is started lazily on the port in
 * the coach.port system property. The helpers reset caches through each cache's init and poll with
 * a wait that drains the main looper, so HTTP callbacks posted there actually run. server()
 * reloads the store on every call; serverListening never does.
 */
package com.zalnenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.DataCache;
import com.zalnenex.preference.InfCache;
import com.zalnenex.preference.SysCache;

import java.io.IOException;
import java.net.BindException;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Test set-up: the stand-in server on 127.0.0.1 at the port BaseRequest uses (coach.port), fresh caches, and
 * waiting on the main looper for the server's answers.
 */
public class TestEnv {

	/**
	 * Kept across tests in the same JVM; once started, it is only reset, never stopped.
	 */
	private static StubServer server;

	/** The running stand-in server with its store reloaded from the seed. */
	public static StubServer server() {
		try {
			if (server == null) {
				server = StubServer.start(Integer.getInteger("coach.port", StubServer.DEFAULT_PORT));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.reset();
		return server;
	}

	/**
	 * A stand-in server on coach.port for a test that only talks to it: this run's own, or one already
	 * listening there (the server started alone, as the README does).
	 */
	public static void serverListening() {
		try {
			if (server == null) {
				server = StubServer.start(Integer.getInteger("coach.port", StubServer.DEFAULT_PORT));
			}
		} catch (BindException e) {
			System.out.println("using the stand-in server already listening on coach.port");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Empties the app's caches; the next init() binds them to this test's context. */
	public static void clearCaches(Context ctx) {
		InfCache.init(ctx).clear();
		DataCache.init(ctx).clear();
		SysCache.init(ctx).clear();
	}

	/** Signs in a seeded coach the way a login leaves the cache. */
	public static void login(Context ctx, String coachId, String userType) {
		clearCaches(ctx);
		InfCache cache = InfCache.init(ctx);
		cache.setUserId(coachId);
		cache.setUserType(userType);
	}

	/** Runs the main looper until the condition holds, for at most thirty seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling first lets callbacks that are already posted run before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("timed out waiting");
			}
			try {
				// Short sleeps give the server's threads time to answer between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A callback that writes down each answer: a success's data ("success" without a response), or "error". */
	public static HttpCallback recorder(List<Object> calls) {
		return new HttpCallback() {
			@Override
			public void onHttpSuccess(int requestId, UIResponse response) {
				calls.add(response == null ? "success" : response.getData());
			}

			@Override
			public void onHttpError(int requestId) {
				calls.add("error");
			}
		};
	}
}
