package com.alteren.square;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {

  /**
   * Converts a hue in degrees (0-360) with saturation and value in percent (0-100) to a new
   * opaque colour.
   */
  public static Color HSVtoRGB(float hue, float saturation, float value) {
    return new Color(0f, 0f, 0f, 1f).fromHsv(hue, saturation / 100f, value / 100f);
  }
}
