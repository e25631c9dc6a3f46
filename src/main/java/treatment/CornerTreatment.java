package treatment;

import shape.ShapePath;

/**
 * A rounded corner. In the corner's local frame the corner point is the origin, the outline comes
 * in along the y axis and leaves along the x axis.
 */
public class CornerTreatment {

  /** Draws a quarter circle of radius size × interpolation; 0 gives a square corner. */
  public void getCornerPath(ShapePath shapePath, float interpolation, float size) {
    float radius = size * interpolation;
    shapePath.reset(0f, 180f, radius);
    if (radius > 0f) {
      shapePath.addArc(0f, 0f, 2 * radius, 2 * radius, 180f, 90f);
    } else {
      shapePath.applyAngle(270f);
    }
  }
}
