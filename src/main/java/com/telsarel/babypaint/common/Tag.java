/*
 * Declares an empty class with no members at all.
 */
package com.telsarel.babypaint.common;

public class Tag
{
}
