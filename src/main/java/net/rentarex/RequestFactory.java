/*
 * Builds a request client. A ConfigBuilder subclass gathers settings such as timeout, retries,
 * codec, executors and handlers. create then runs network.NetworkSetup.init and passes the builder
 * and the Android Context to network.DefaultClient. Once setLocked(true) is called, every setter
 * leaves the settings unchanged. The nested interfaces describe what a client plugs in: content
 * codec, executors, result callback and reporter.
 */
package net.rentarex;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public class RequestFactory {

	public static abstract class ConfigBuilder {
		private final String name;

		private ExecutorProvider executorProvider;

		private boolean followRedirects;

		private boolean keepAlive;
		private Codec codec;
		/**
		 * When true, every setter and addHandler return without changing anything; setLocked
		 * itself is unguarded, so a builder can be unlocked again.
		 */
		private boolean locked;

		private boolean compress;

		public ExecutorProvider getExecutorProvider() {
			return executorProvider;
		}

		/**
		 * One handler per request class; put replaces any earlier entry for the same class, but
		 * only if the new handler's name is unused.
		 */
		private final HashMap<Class<? extends Request>, RequestHandler<? extends Request>> handlers = new HashMap<>();
		/**
		 * Names already added, used to turn away a second handler with the same getName().
		 */
		private final HashSet<String> handlerNames = new HashSet<>();

		/**
		 * Defaults are a 3000 ms timeout and 2 retries.
		 */
		private long timeoutMillis = 3000;//default 3 second
		private int retryCount = 2;

		public ConfigBuilder(String name) {
			this.name = name;
		}

		public final Codec getCodec() {
			return codec;
		}

		public final HashMap<Class<? extends Request>, RequestHandler<? extends Request>> getHandlers() {
			return handlers;
		}

		public boolean isFollowRedirects() {
			return followRedirects;
		}

		public final boolean isCompress() {
			return compress;
		}

		private boolean debug = false;
		public boolean isDebug(){return debug;}

		public int getRetryCount() {
			return retryCount;
		}

		/**
		 * get timeout millis
		 *
		 * @return millis
		 */
		public long getTimeoutMillis() {
			return timeoutMillis;
		}

		/**
		 * Returns this even when locked, so a setter chain on a locked builder silently does
		 * nothing.
		 */
		public final ConfigBuilder setCompress(boolean compress) {
			if (locked) {
				return this;
			}
			this.compress = compress;
			return this;
		}

		/**
		 * Returns void, so unlike the other setters it cannot be chained.
		 */
		public void setDebug(boolean debug) {
			if (locked) {
				return;
			}
			this.debug = debug;
		}

		public final String getName() {
			return name;
		}

		public final ConfigBuilder setExecutorProvider(ExecutorProvider executorProvider) {
			if (locked) {
				return this;
			}
			this.executorProvider = executorProvider;
			return this;
		}

		public final void setLocked(boolean locked) {
			this.locked = locked;
		}

		public final ConfigBuilder setKeepAlive(boolean keepAlive) {
			if (locked) {
				return this;
			}
			this.keepAlive = keepAlive;
			return this;
		}

		public final ConfigBuilder setCodec(Codec codec) {
			if (locked) {
				return this;
			}
			this.codec = codec;
			return this;
		}

		/**
		 * A null key or value, or a name already added, is dropped without error. For example, two
		 * handlers both named "json" keep only the first, even for different request classes.
		 */
		public final ConfigBuilder addHandler(Class<? extends Request> key, RequestHandler<? extends Request> value) {
			if (locked) {
				return this;
			}
			if (key == null || value == null) {
				return this;
			}

			String handlerName = value.getName();
			if (handlerNames.contains(handlerName)) {
				return this;
			}
			handlerNames.add(handlerName);
			handlers.put(key, value);
			return this;
		}

		public ConfigBuilder setFollowRedirects(boolean followRedirects) {
			if (locked) {
				return this;
			}
			this.followRedirects = followRedirects;
			return this;
		}

		/**
		 * set retry count for send request
		 *
		 * @param retryCount
		 * @return this builder
		 */
		public ConfigBuilder setRetryCount(int retryCount) {
			if (locked) {
				return this;
			}
			this.retryCount = retryCount;
			return this;
		}

		public ConfigBuilder setTimeoutMillis(long timeoutMillis) {
			if (locked) {
				return this;
			}
			this.timeoutMillis = timeoutMillis;
			return this;
		}

		/**
		 * Subclasses define what building does and what the boolean result means.
		 */
		public abstract boolean build();
	}

	public interface Reporter {
		public long getElapsedMillis();

		public void log(String str);
	}

	/**
	 * encodes and decodes request content
	 */
	public interface Codec {
		byte[] encode(byte[] content);

		byte[] decode(byte[] content);
	}

	public interface ResultCallback<T extends Request> {
		/**
		 * @param sendList all send request list
		 * @param failed   failure flag
		 */
		public void onResult(ArrayList<T> sendList, boolean failed);
	}

	public interface ExecutorProvider {
		public ExecutorService getBackgroundExecutor();

		public ExecutorService getNetworkExecutor();
	}

	/**
	 * NetworkSetup.init runs on every call, before the client is built.
	 */
	public static RequestClient create(Context context, ConfigBuilder configBuilder) {
		network.NetworkSetup.init(context);
		return new network.DefaultClient(context, configBuilder);
	}

	/**
	 * Switches network.DebugLog as a whole, apart from any builder's debug flag.
	 */
	public static void setDebugLogging(boolean enable) {
		network.DebugLog.setEnabled(enable);
	}
}
