/*
 * Lists three media kinds: image, sound and video.
 */
package com.drabetro.ctmediacloud.config;

public enum MediaFileType {
    IMAGE, SOUND, VIDEO
}
