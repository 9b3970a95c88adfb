// Stand-in for the camera vendor UI library's geometry helpers.
package com.xm.ui.widget.drawgeometry.utils;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

public class GeometryUtils {
    /** The point at angle degrees (clockwise from the x axis, screen coordinates) on the circle of
     * radius around center. */
    public static GeometryPoints getSameAngleDifferRadius(float angle, float radius, GeometryPoints center) {
        double a = Math.toRadians(angle);
        return new GeometryPoints((float) (center.x + radius * Math.cos(a)), (float) (center.y + radius * Math.sin(a)));
    }
}
