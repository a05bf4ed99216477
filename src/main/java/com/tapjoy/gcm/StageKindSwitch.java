package com.tapjoy.gcm;

public final class StageKindSwitch
{
  // Maps each stage kind (1-based) to its switch case.
  public static final int[] kindCases = new int[Stage.Kind.values().length];

  static
  {
    // Each entry has its own try, so a kind missing at runtime (NoSuchFieldError) leaves its slot
    // 0 instead of failing class init.
    try
    {
      kindCases[Stage.Kind.FIRST - 1] = 1;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      kindCases[Stage.Kind.SECOND - 1] = 2;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      kindCases[Stage.Kind.THIRD - 1] = 3;
    }
    catch (NoSuchFieldError ignored)
    {
    }
    try
    {
      kindCases[Stage.Kind.FOURTH - 1] = 4;
    }
    catch (NoSuchFieldError ignored)
    {
    }
  }
}
