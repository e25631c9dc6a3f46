package shape;

import static java.lang.Math.abs;
import static java.lang.Math.max;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Path.Op;
import android.graphics.PointF;
import android.graphics.RectF;

import common.ShapePathListener;

import java.util.ArrayList;

import treatment.CornerTreatment;

/**
 * Constructor del path del contorno de una {@link ShapeAppearance} a partir de
 * elementos prealocados, de modo que puede reutilizarse tanto como se desee.
 */
public final class RoundedRectPathBuilder {
  /**
   * Every per-corner array is indexed clockwise from the top-right: 0 top-right, 1 bottom-right, 2
   * bottom-left, 3 top-left.
   */
  public final ShapePath[] cornerPaths = new ShapePath[4];
  public final Matrix[] edgeMatrices = new Matrix[4];
  public final Matrix[] cornerMatrices = new Matrix[4];

  /**
   * Scratch buffers shared by every call, so one builder must not run two calculatePath calls at
   * the same time.
   */
  public final PointF tempPoint = new PointF();
  public final Path overlapPath = new Path();
  public final boolean clipOverlap = true;
  public final Path rectPath = new Path();
  public final ShapePath tempCorner = new ShapePath();
  public final float[] tempPoints = new float[2];
  public final float[] tempPoints2 = new float[2];
  public final Path tempPath = new Path();
  public final Path intersectPath = new Path();

  /** Constructs a new {@link RoundedRectPathBuilder}, preallocating the objects it needs to operate. */
  public RoundedRectPathBuilder() {
    for (int i = 0; i < 4; i++) {
      cornerPaths[i] = new ShapePath();
      edgeMatrices[i] = new Matrix();
      cornerMatrices[i] = new Matrix();
    }
  }

  /**
   * Llena el {@code path} de salida con el path de forma resultante.
   *
   * @param shapeAppearance       el modelo de apariencia
   * @param interpolation     factor de interpolación que se pasa a cada esquina
   * @param bounds            rectángulo que representa el path que se está trabajando
   * @param cornerPathListener un listener para capturar el {@link ShapePath}
   *                          construido en cada esquina y cada borde, o {@code null} si no interesa
   * @param path               un {@link Path} que este constructor va a llenar con el path
   */
  public void calculatePath(
          ShapeAppearance shapeAppearance,
          float interpolation,
          RectF bounds,
          ShapePathListener cornerPathListener,
          Path path) {
    // rewind empties the paths but keeps their storage, which suits a builder that is reused for
    // every draw.
    path.rewind();
    overlapPath.rewind();
    rectPath.rewind();
    // The bounds rectangle is what an overlapping edge is cut against.
    rectPath.addRect(bounds, Direction.CW);

    for (int index = 0; index < 4; index++) {
      CornerSize cornerSize;
      switch (index) {
        case 1:
          cornerSize = shapeAppearance.bottomRightCornerSize;
          break;
        case 2:
          cornerSize = shapeAppearance.bottomLeftCornerSize;
          break;
        case 3:
          cornerSize = shapeAppearance.topLeftCornerSize;
          break;
        case 0:
        default:
          cornerSize = shapeAppearance.topRightCornerSize;
          break;
      }

      CornerTreatment corner;
      switch (index) {
        case 1:
          corner = shapeAppearance.bottomRightCorner;
          break;
        case 2:
          corner = shapeAppearance.bottomLeftCorner;
          break;
        case 3:
          corner = shapeAppearance.topLeftCorner;
          break;
        case 0:
        default:
          corner = shapeAppearance.topRightCorner;
          break;
      }

      ShapePath cornerPath = cornerPaths[index];
      // Each corner is built in its own local frame, with its size resolved against the current
      // bounds.
      corner.getCornerPath(cornerPath, interpolation, cornerSize.getSize(bounds));

      // This gives 90° for index 0, 180° for 1, 270° for 2 and 0° for 3, so each frame's x axis
      // runs along the edge leaving that corner.
      float edgeAngle = ((index + 1) % 4) * 90;
      edgeMatrices[index].reset();
      PointF edgePosition = tempPoint;
      switch (index) {
        case 1:
          edgePosition.set(bounds.right, bounds.bottom);
          break;
        case 2:
          edgePosition.set(bounds.left, bounds.bottom);
          break;
        case 3:
          edgePosition.set(bounds.left, bounds.top);
          break;
        case 0:
        default:
          edgePosition.set(bounds.right, bounds.top);
          break;
      }
      // Translate followed by preRotate means points are rotated about the origin first and then
      // moved onto the bounds corner.
      edgeMatrices[index].setTranslate(edgePosition.x, edgePosition.y);
      edgeMatrices[index].preRotate(edgeAngle);

      // Set the adjacent corner model's scaling, rotation and translation.
      tempPoints[0] = cornerPath.endX;
      tempPoints[1] = cornerPath.endY;

      // The edge frame starts at the corner's mapped end point with the same rotation, so an edge
      // drawn along local +x continues from where the corner ends.
      edgeMatrices[index].mapPoints(tempPoints);
      cornerMatrices[index].reset();
      cornerMatrices[index].setTranslate(tempPoints[0], tempPoints[1]);
      cornerMatrices[index].preRotate(edgeAngle);
    }

    for (int i = 0; i < 4; i++) {
      ShapePath cornerPath = cornerPaths[i];
      tempPoints[0] = cornerPath.startX;
      tempPoints[1] = cornerPath.startY;
      edgeMatrices[i].mapPoints(tempPoints);
      // Only corner 0 opens the contour; every later corner is joined by a line from the previous
      // edge's end.
      if (i == 0) {
        path.moveTo(tempPoints[0], tempPoints[1]);
      } else {
        path.lineTo(tempPoints[0], tempPoints[1]);
      }

      cornerPaths[i].applyToPath(edgeMatrices[i], path);
      if (cornerPathListener != null) {
        // Capture the corner path with its transformation.
        ShapeHolder holder = cornerPathListener.holder;
        // Corner results use listener slots 0 to 3, and edges use slots 4 to 7.
        holder.flags.set(i, false);
        cornerPath.applyAngle(cornerPath.currentAngle);
        // The matrix and the operation list are copied because edgeMatrices and cornerPaths are
        // overwritten on the next call; the operations themselves are shared.
        Matrix transform = new Matrix(edgeMatrices[i]);
        ArrayList<ShapePath.Operation> ops = new ArrayList<>(cornerPath.operations);

        holder.cornerShapes[i] = new EdgeShape(ops, transform);
      }
      // Wraps so that edge 3 runs from the top-left corner back to corner 0.
      int edgeNextIndex = (i + 1) % 4;
      // Length of the edge between this corner and the next one.
      tempPoints[0] = cornerPaths[i].endX;
      tempPoints[1] = cornerPaths[i].endY;

      edgeMatrices[i].mapPoints(tempPoints);
      tempPoints2[0] = cornerPaths[edgeNextIndex].startX;
      tempPoints2[1] = cornerPaths[edgeNextIndex].startY;
      edgeMatrices[edgeNextIndex].mapPoints(tempPoints2);
      // Straight-line gap between this corner's end and the next corner's start, with both points
      // mapped into bounds space.
      float distance =
          (float)
              Math.hypot(
                  tempPoints[0] - tempPoints2[0],
                  tempPoints[1] - tempPoints2[1]);
      // The edge is pulled back slightly and clamped at zero, so corners that meet or overlap give
      // an empty edge instead of a negative length.
      distance -= 0.001f;
      distance = max(distance, 0f);

      tempPoints[0] = cornerPaths[i].endX;
      tempPoints[1] = cornerPaths[i].endY;
      edgeMatrices[i].mapPoints(tempPoints);
      float centerDistance;
      if (i == 1 || i == 3) {
        centerDistance = abs(bounds.centerX() - tempPoints[0]);
      } else {
        centerDistance = abs(bounds.centerY() - tempPoints[1]);
      }
      // A fresh edge starts at the local origin and runs along +x for the measured gap;
      // cornerMatrices[i] places it.
      tempCorner.reset(0f, 270f, 0f);

      tempCorner.lineTo(distance, 0f);
      tempPath.reset();
      tempCorner.applyToPath(cornerMatrices[i], tempPath);
      // An edge that crosses either of its adjacent corners goes into overlapPath, which is merged
      // at the end, instead of the main contour.
      if (clipOverlap
          && (overlapsEdge(tempPath, i) || overlapsEdge(tempPath, edgeNextIndex))) {
        // An edge that overlaps the previous or the next corner path is drawn into a separate path.
        tempPath.op(tempPath, rectPath, Op.DIFFERENCE);
        tempPoints[0] = tempCorner.startX;
        tempPoints[1] = tempCorner.startY;
        cornerMatrices[i].mapPoints(tempPoints);

        overlapPath.moveTo(tempPoints[0], tempPoints[1]);
        tempCorner.applyToPath(cornerMatrices[i], overlapPath);
      } else {
        tempCorner.applyToPath(cornerMatrices[i], path);
      }

      if (cornerPathListener != null) {
        // Capture the edge path with its transformation.
        ShapeHolder holder = cornerPathListener.holder;
        // Edge i is reported in listener slot i + 4, after the four corner slots.
        holder.flags.set(i + 4, false);
        tempCorner.applyAngle(tempCorner.currentAngle);

        Matrix transform = new Matrix(cornerMatrices[i]);
        ArrayList<ShapePath.Operation> ops = new ArrayList<>(tempCorner.operations);
        holder.edgeShapes[i] = new EdgeShape(ops, transform);
      }
    }
    path.close();
    overlapPath.close();
    // The union is skipped when no edge overlapped.
    if (!overlapPath.isEmpty()) {
      path.op(overlapPath, Op.UNION);
    }
  }

  /**
   * Returns whether the given path meets corner `edge` once that corner is mapped into bounds
   * space. The path passed in is changed in place and ends up holding the intersection.
   */
  public final boolean overlapsEdge(Path cornerPath, int edge) {
    intersectPath.reset();
    cornerPaths[edge].applyToPath(edgeMatrices[edge], intersectPath);

    RectF boundsForIntersection = new RectF();
    cornerPath.computeBounds(boundsForIntersection, true);
    intersectPath.computeBounds(boundsForIntersection, true);
    cornerPath.op(intersectPath, Op.INTERSECT);
    cornerPath.computeBounds(boundsForIntersection, true);
    return !boundsForIntersection.isEmpty()
        || (boundsForIntersection.width() > 1 && boundsForIntersection.height() > 1);
  }
}
