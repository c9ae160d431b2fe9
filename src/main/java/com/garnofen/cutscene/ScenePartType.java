/*
 * Lists the two kinds a scene part can have: Teleport and MoveLine.
 */
package com.garnofen.cutscene;

public enum ScenePartType
{
	Teleport,
	MoveLine,
}
