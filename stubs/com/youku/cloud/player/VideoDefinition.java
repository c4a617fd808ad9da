/*
 * Part of the plain stand-in for the Youku cloud player: the preferred video quality.
 */
package com.youku.cloud.player;

public enum VideoDefinition {
	VIDEO_HD
}
