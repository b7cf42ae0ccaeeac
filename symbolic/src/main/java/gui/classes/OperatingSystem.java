/*
 * Names three operating systems, WINDOWS, LINUX and MACOSX, as enum constants.
 */
package gui.classes;

public enum OperatingSystem
{
	WINDOWS,
	LINUX,
	MACOSX
}
