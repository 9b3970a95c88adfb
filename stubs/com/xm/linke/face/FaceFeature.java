// Stand-in for the camera vendor SDK's face-detection result (com.xm.linke.face.FaceFeature); the
// app receives arrays of it and draws nothing from them.
package com.xm.linke.face;

public class FaceFeature {
}
