package shape;

import android.graphics.Matrix;

import java.util.ArrayList;

/** A corner or edge captured for a listener: its operations and the matrix that places them. */
public final class EdgeShape {
  public final ArrayList<ShapePath.Operation> operations;
  public final Matrix transform;

  public EdgeShape(ArrayList<ShapePath.Operation> operations, Matrix transform) {
    this.operations = operations;
    this.transform = transform;
  }
}
