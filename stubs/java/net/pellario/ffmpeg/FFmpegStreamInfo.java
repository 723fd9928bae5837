// Stand-in for the native FFmpeg player library's stream description; VideoActivity ignores its contents.
package net.pellario.ffmpeg;

public class FFmpegStreamInfo {
}
