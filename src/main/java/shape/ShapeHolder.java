package shape;

import java.util.BitSet;

/**
 * What a listener captures from {@link RoundedRectPathBuilder#calculatePath}: slots 0 to 3 are the
 * corners and 4 to 7 the edges, clockwise from the top-right. A flag stays set until its slot is
 * captured.
 */
public final class ShapeHolder {
  public final BitSet flags = new BitSet(8);
  public final EdgeShape[] cornerShapes = new EdgeShape[4];
  public final EdgeShape[] edgeShapes = new EdgeShape[4];

  public ShapeHolder() {
    flags.set(0, 8);
  }
}
