/*
 * Empty abstract supertype that the kpsql save, insert and update methods accept and cast down.
 */
package com.telsarel.babypaint.data;

public abstract class DataBase {
}
