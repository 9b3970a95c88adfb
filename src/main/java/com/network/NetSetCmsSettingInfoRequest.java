/*
 * Passes 0 to Request and sends the 208-byte focus-centre record through its inherited
 * package-private writer. setCmsSettingInfo must be called before writeBody, which uses the field
 * unchecked.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Sends the panel's alarm-centre registration.
 */
public class NetSetCmsSettingInfoRequest extends Request {

	private CmsSettingInfo cmsSettingInfo;

	public NetSetCmsSettingInfoRequest() {
		super(0);
	}

	public void setCmsSettingInfo(CmsSettingInfo cmsSettingInfo) {
		this.cmsSettingInfo = cmsSettingInfo;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		cmsSettingInfo.writeObject(dataOutput);
	}
}
