// Stand-in for FFmpeg for Android's FFmpegNotSupportedException: no ffmpeg for this device.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
