/*
 * Holds one method, tt, which prints a fixed text to standard output.
 */
package com.drarazo.aiyixingap.server_;

public class ServerManager {
	public void tt()
	{
		System.out.print("tttttt");
	}
}
