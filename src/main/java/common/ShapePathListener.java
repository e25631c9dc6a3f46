package common;

import shape.ShapeHolder;

/** Hands {@link shape.RoundedRectPathBuilder} the holder that captures each corner and edge. */
public final class ShapePathListener {
  public final ShapeHolder holder;

  public ShapePathListener(ShapeHolder holder) {
    this.holder = holder;
  }
}
