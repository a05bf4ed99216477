// Stand-in for the ad SDK's tile-layout model (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import android.graphics.Point;
import java.util.ArrayList;

/** The tiles for one orientation and the design size they are fitted with (null: fill the view). */
public class LayoutVariant
{
  public Orientation orientation = Orientation.UNSPECIFIED;
  public ArrayList<Tile> items = new ArrayList<>();
  public Point size;
}
