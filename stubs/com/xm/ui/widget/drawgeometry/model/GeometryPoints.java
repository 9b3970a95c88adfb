// Stand-in for the camera vendor UI library's point class.
package com.xm.ui.widget.drawgeometry.model;

public class GeometryPoints {
    public float x;
    public float y;

    public GeometryPoints(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
