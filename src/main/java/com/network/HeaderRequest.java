package com.network;

/**
 * A request that is only a header.
 */
public class HeaderRequest extends Request {

	public HeaderRequest() {
		super(0);
	}
}
