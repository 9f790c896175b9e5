package app.oot.promotion;

import status.FeatureState;

public abstract class ConnectionSwitchMap {
  // Maps FeatureState ordinals to switch case labels.
  public static final int[] $SwitchMap$status$FeatureState;

  static {
    // Sized by the enum's constant count. Ordinal 1 maps to label 1 and ordinal 0 to label 2;
    // other slots stay 0.
    int[] map = new int[FeatureState.values().length];
    try {
      map[1] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      map[0] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$status$FeatureState = map;
  }
}
