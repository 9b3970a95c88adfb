package com.network;

/**
 * The panel's alarm-centre registration (switch, main and backup server, device id, password and heartbeat), as
 * NetClient's CMS-setting request carries it: the same record as the network parameters' focus-centre part.
 */
public class CmsSettingInfo extends EavsNetworkPara.TypeFocusCenterPara {
}
