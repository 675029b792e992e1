package com.vanniktech.vntfontlistpreference;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int fontDirectory = 2130968743;
    public static final int fontPreviewString = 2130968745;

    private attr() {
    }
  }

  public static final class styleable {
    /**
     * Offset of the {@link
     * com.vanniktech.vntfontlistpreference.R.attr#fontDirectory}
     * attribute's value in the {@link #VNTFontListPreference} array.
     */
    public static final int VNTFontListPreference_fontDirectory = 0;
    /**
     * Offset of the {@link
     * com.vanniktech.vntfontlistpreference.R.attr#fontPreviewString}
     * attribute's value in the {@link #VNTFontListPreference} array.
     */
    public static final int VNTFontListPreference_fontPreviewString = 1;
    /**
     * Attributes that can be used with a VNTFontListPreference.
     */
    public static final int[] VNTFontListPreference = {
        R.attr.fontDirectory, R.attr.fontPreviewString
    };

    private styleable() {
    }
  }
}
