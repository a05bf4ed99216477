/*
 * Builds a lookup from each Stage.Kind ordinal to a case number from 1 to 4 for the four named
 * kinds; any other kind keeps 0.
 */
package com.tapjoy.gcm;

public final class StageKindSwitch
{
  // Maps each stage kind, by ordinal, to its switch case (1-based).
  public static final int[] kindCases = new int[Stage.Kind.values().length];

  static
  {
    // Each assignment is guarded separately, so if a named constant is missing at run time only
    // its entry stays 0 and the rest still load.
    try
    {
      kindCases[Stage.Kind.FIRST.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      kindCases[Stage.Kind.SECOND.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      kindCases[Stage.Kind.THIRD.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      kindCases[Stage.Kind.FOURTH.ordinal()] = 4;
    }
    catch (NoSuchFieldError ignored)
    {
    }
  }
}
