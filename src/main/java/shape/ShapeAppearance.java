package shape;

import treatment.CornerTreatment;

/** The treatment and the size of each corner of a shape, read clockwise from the top-right. */
public final class ShapeAppearance {
  public final CornerTreatment topRightCorner;
  public final CornerTreatment bottomRightCorner;
  public final CornerTreatment bottomLeftCorner;
  public final CornerTreatment topLeftCorner;

  public final CornerSize topRightCornerSize;
  public final CornerSize bottomRightCornerSize;
  public final CornerSize bottomLeftCornerSize;
  public final CornerSize topLeftCornerSize;

  /** Every corner with the same treatment and size. */
  public ShapeAppearance(CornerTreatment corner, CornerSize size) {
    topRightCorner = bottomRightCorner = bottomLeftCorner = topLeftCorner = corner;
    topRightCornerSize = bottomRightCornerSize = bottomLeftCornerSize = topLeftCornerSize = size;
  }
}
