package com.vanniktech.vntnumberpickerpreference;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int maxValue = 2130968815;
    public static final int minValue = 2130968831;
    public static final int setWrapSelectorWheel = 2130968875;

    private attr() {
    }
  }

  public static final class styleable {
    /**
     * Offset of the {@link
     * com.vanniktech.vntnumberpickerpreference.R.attr#maxValue}
     * attribute's value in the {@link #VNTNumberPickerPreference} array.
     */
    public static final int VNTNumberPickerPreference_maxValue = 0;
    /**
     * Offset of the {@link
     * com.vanniktech.vntnumberpickerpreference.R.attr#minValue}
     * attribute's value in the {@link #VNTNumberPickerPreference} array.
     */
    public static final int VNTNumberPickerPreference_minValue = 1;
    /**
     * Offset of the {@link
     * com.vanniktech.vntnumberpickerpreference.R.attr#setWrapSelectorWheel}
     * attribute's value in the {@link #VNTNumberPickerPreference} array.
     */
    public static final int VNTNumberPickerPreference_setWrapSelectorWheel = 2;
    /**
     * Attributes that can be used with a VNTNumberPickerPreference.
     */
    public static final int[] VNTNumberPickerPreference = {
        R.attr.maxValue, R.attr.minValue, R.attr.setWrapSelectorWheel
    };

    private styleable() {
    }
  }
}
