// Stand-in for the camera vendor SDK's com.lib.sdk.bean.JsonConfig (names of the device's JSON
// configurations); the app only extends it with its own names.
package com.lib.sdk.bean;

public class JsonConfig {
}
