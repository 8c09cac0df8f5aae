/*
 * Keeps media type names in private static strings and exposes them through one shared Companion
 * instance, whose getter returns the video type.
 */
package com.app.stevegates.core.constants;

public final class MediaTypes {
  private static String videoType = "video";
  private static String multipleVideoType = "multiple_video";
  private static String audioType = "audio";
  private static String gifType = "gif";
  private static String imagesType = "images";

  public static final Companion companion = new Companion();

  public final static class Companion {
    /**
     * Private, so the companion field holds the only instance.
     */
    private Companion() {}

    public final String getVideoType() {
      return MediaTypes.videoType;
    }
  }
}
