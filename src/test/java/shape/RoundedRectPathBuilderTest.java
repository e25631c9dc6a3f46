/*
 * Checks that RoundedRectPathBuilder draws a 100×60 rectangle with 20 px corners. At full
 * interpolation the path fills the bounds but leaves out the four corner points, and at zero
 * interpolation the corners stay square. A ShapePathListener records one operation per corner and
 * one per edge. Each point test intersects a 0.2 px square with the path.
 */
package shape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.RectF;

import common.ShapePathListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import treatment.CornerTreatment;

@RunWith(RobolectricTestRunner.class)
public class RoundedRectPathBuilderTest {
  private static final RectF BOUNDS = new RectF(0f, 0f, 100f, 60f);
  private static final float RADIO = 20f;
  // Corner points clockwise from the top-right, and the direction from each into the shape.
  private static final float[][] ESQUINAS = {{100, 0, -1, 1}, {100, 60, -1, -1}, {0, 60, 1, -1}, {0, 0, 1, 1}};

  private static Path calcular(float interpolation, ShapePathListener listener) {
    Path path = new Path();
    new RoundedRectPathBuilder().calculatePath(
        new ShapeAppearance(new CornerTreatment(), new CornerSize(RADIO)), interpolation, BOUNDS, listener, path);
    return path;
  }

  private static boolean contiene(Path path, float x, float y) {
    Path punto = new Path();
    punto.addRect(x - 0.1f, y - 0.1f, x + 0.1f, y + 0.1f, Path.Direction.CW);
    // The small square around the point is intersected with the path, and a non-empty result means
    // the point lies inside.
    punto.op(path, Path.Op.INTERSECT);
    return !punto.isEmpty();
  }

  @Test
  public void roundedPathFillsBoundsButNotItsCorners() {
    Path path = calcular(1f, null);
    RectF limites = new RectF();
    path.computeBounds(limites, true);
    // Even with rounded corners, the exact bounds still reach all four edges of the rectangle.
    assertArrayEquals(new float[] {0f, 0f, 100f, 60f},
        new float[] {limites.left, limites.top, limites.right, limites.bottom}, 1e-3f);
    assertTrue(contiene(path, 50f, 30f));
    for (float[] e : ESQUINAS) {
      // 19 px from the arc's centre at 45°: just inside the arc, where a square corner would be too.
      float d = RADIO - 19f * (float) Math.sqrt(0.5);
      assertTrue(contiene(path, e[0] + e[2] * d, e[1] + e[3] * d));
      // The corner point lies outside the arc: it is 20·√2 ≈ 28.3 px from the arc's centre, about
      // 8.3 px beyond the 20 px radius.
      assertFalse(contiene(path, e[0], e[1]));
    }
  }

  @Test
  public void zeroInterpolationGivesSquareCorners() {
    Path path = calcular(0f, null);
    // With interpolation 0 the corner size has no effect, so every corner point lies inside the
    // path.
    for (float[] e : ESQUINAS) assertTrue(contiene(path, e[0], e[1]));
  }

  @Test
  public void listenerCapturesEveryCornerAndEdge() {
    ShapeHolder holder = new ShapeHolder();
    calcular(1f, new ShapePathListener(holder));
    assertTrue(holder.flags.isEmpty());
    for (int i = 0; i < 4; i++) {
      assertEquals(1, holder.cornerShapes[i].operations.size());
      assertEquals(1, holder.edgeShapes[i].operations.size());
      float[] origen = {0f, 0f};
      // Each corner's transform maps its local origin to its corner point, in the same clockwise
      // order from the top-right as ESQUINAS.
      holder.cornerShapes[i].transform.mapPoints(origen);
      assertArrayEquals(new float[] {ESQUINAS[i][0], ESQUINAS[i][1]}, origen, 1e-3f);
    }
  }
}
