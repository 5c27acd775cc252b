/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.telsarel.babypaint.data;

public class ChannelData {
}
