// Stand-in for the ad SDK's tile-layout model (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import java.util.ArrayList;

/** One variant of tiles per orientation; UNSPECIFIED variants serve any orientation. */
public class TileLayout
{
  public ArrayList<LayoutVariant> variants = new ArrayList<>();
}
