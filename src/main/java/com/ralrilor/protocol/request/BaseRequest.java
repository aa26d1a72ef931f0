package com.ralrilor.protocol.request;

import org.xmlpull.v1.XmlSerializer;

/**
 * A request to the TMS server: its leaves, written inside the request element, and its command.
 */
public abstract class BaseRequest {
	public abstract void serializerRequest(XmlSerializer serializer);

	public abstract char getCmd();
}
