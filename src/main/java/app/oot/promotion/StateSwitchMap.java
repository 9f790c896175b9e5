package app.oot.promotion;

import mellera.MelleRaMode;

public abstract class StateSwitchMap {
  // Maps MelleRaMode ordinals to switch case labels: LITE 1, FULL 2, the others 0.
  public static final int[] melleRaModeMap;

  static {
    // Sized by the enum's constant count. Ordinal 1 maps to label 1 and ordinal 0 to label 2;
    // other slots stay 0.
    int[] map = new int[MelleRaMode.values().length];
    try {
      map[1] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      map[0] = 2;
    } catch (NoSuchFieldError e) {}
    melleRaModeMap = map;
  }
}
