/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.lanmenix.IslandTribe3;

public final class Manifest 
{
	public static final class permission 
	{
		public static final String C2D_MESSAGE="com.lanmenix.IslandTribe3.permission.C2D_MESSAGE";
	}
}
