package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of outline (a corner or an edge) in its own local frame, kept as a list of operations
 * that can be replayed through a matrix into a {@link Path}. Angles are in degrees, clockwise from
 * +x as on screen; {@link #currentAngle} is the direction the outline faces outwards at its end.
 */
public final class ShapePath {
  public float startX;
  public float startY;
  public float endX;
  public float endY;
  public float currentAngle;
  public final List<Operation> operations = new ArrayList<>();

  /** Starts a fresh path at (startX, startY), facing outwards at startAngle. */
  public void reset(float startX, float startAngle, float startY) {
    this.startX = endX = startX;
    this.startY = endY = startY;
    currentAngle = startAngle;
    operations.clear();
  }

  public void lineTo(float x, float y) {
    operations.add(new LineOp(x, y));
    endX = x;
    endY = y;
  }

  /** An arc of the oval, as {@link Path#arcTo(RectF, float, float)}; it faces along its radius. */
  public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
    ArcOp arc = new ArcOp(new RectF(left, top, right, bottom), startAngle, sweepAngle);
    operations.add(arc);
    double end = Math.toRadians(startAngle + sweepAngle);
    endX = arc.oval.centerX() + arc.oval.width() / 2f * (float) Math.cos(end);
    endY = arc.oval.centerY() + arc.oval.height() / 2f * (float) Math.sin(end);
    currentAngle = (startAngle + sweepAngle) % 360f;
  }

  /** Turns the end of the path to face this angle. */
  public void applyAngle(float angle) {
    currentAngle = angle;
  }

  /** Continues the path's current contour with the operations, mapped through the matrix. */
  public void applyToPath(Matrix transform, Path path) {
    for (Operation op : operations) op.applyToPath(transform, path);
  }

  public interface Operation {
    void applyToPath(Matrix transform, Path path);
  }

  static final class LineOp implements Operation {
    final float x;
    final float y;

    LineOp(float x, float y) {
      this.x = x;
      this.y = y;
    }

    public void applyToPath(Matrix transform, Path path) {
      float[] p = {x, y};
      transform.mapPoints(p);
      path.lineTo(p[0], p[1]);
    }
  }

  /** Arcs are mapped for matrices that rotate, scale evenly and translate, as the builder's do. */
  static final class ArcOp implements Operation {
    final RectF oval;
    final float startAngle;
    final float sweepAngle;

    ArcOp(RectF oval, float startAngle, float sweepAngle) {
      this.oval = oval;
      this.startAngle = startAngle;
      this.sweepAngle = sweepAngle;
    }

    public void applyToPath(Matrix transform, Path path) {
      float[] m = new float[9];
      transform.getValues(m);
      float rotation = (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
      float[] c = {oval.centerX(), oval.centerY()};
      transform.mapPoints(c);
      float rx = transform.mapRadius(oval.width() / 2f);
      float ry = transform.mapRadius(oval.height() / 2f);
      path.arcTo(new RectF(c[0] - rx, c[1] - ry, c[0] + rx, c[1] + ry), startAngle + rotation, sweepAngle, false);
    }
  }
}
