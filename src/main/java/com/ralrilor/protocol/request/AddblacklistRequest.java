/*
 * Holds three named leaves and writes them to an XML serializer for a request tagged with command
 * code 156; callers fill or replace the leaves through the accessors before serializing.
 */
package com.ralrilor.protocol.request;

import org.xmlpull.v1.XmlSerializer;

public class AddblacklistRequest extends BaseRequest {

	private Leaf userId = new Leaf("userId");
	private Leaf account = new Leaf("account");
	private Leaf appType = new Leaf("appType");

	/**
	 * Writes the leaves in the fixed order userId, account, appType, so reordering these calls
	 * changes the emitted XML.
	 */
	@Override
	public void serializerRequest(XmlSerializer serializer) {
		userId.serializerLeaf(serializer);
		account.serializerLeaf(serializer);
		appType.serializerLeaf(serializer);
	}

	@Override
	public char getCmd() {
		return (char) 156;
	}

	public Leaf getUserId() {
		return userId;
	}

	public void setUserId(Leaf userId) {
		this.userId = userId;
	}

	public Leaf getAccount() {
		return account;
	}

	public void setAccount(Leaf account) {
		this.account = account;
	}

	public Leaf getAppType() {
		return appType;
	}

	public void setAppType(Leaf appType) {
		this.appType = appType;
	}

}
