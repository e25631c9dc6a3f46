package shape;

import android.graphics.RectF;

/** A corner size in pixels. */
public final class CornerSize {
  private final float size;

  public CornerSize(float size) {
    this.size = size;
  }

  /** The size, kept to half the shorter side so that two corners on one edge never overlap. */
  public float getSize(RectF bounds) {
    return Math.min(size, Math.min(bounds.width(), bounds.height()) / 2f);
  }
}
