// Stand-in for the camera vendor UI library's base presenter: it holds the id of the device the
// screen works on, which XMBaseActivity hands over from the "devId" extra.
package com.xm.activity.base;

public abstract class XMBasePresenter {
    private String devId;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
