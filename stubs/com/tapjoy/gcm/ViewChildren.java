// Stand-in for the ad SDK's view helper (com.tapjoy), whose source is not part of this project.
package com.tapjoy.gcm;

import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

final class ViewChildren
{
  /** A snapshot of the group's children, in order. */
  static Iterable<View> of(ViewGroup group)
  {
    ArrayList<View> children = new ArrayList<>();
    for (int i = 0; i < group.getChildCount(); i++)
      children.add(group.getChildAt(i));
    return children;
  }
}
