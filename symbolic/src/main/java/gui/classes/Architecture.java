/*
 * Names two processor architectures, x86 and x64, as enum constants.
 */
package gui.classes;

public enum Architecture
{
	x86,
	x64
}
