package net.rentarex;

/**
 * request client
 *
 */
public interface RequestClient {

	/**
	 * send request
	 */
	boolean send(Request request);
}
