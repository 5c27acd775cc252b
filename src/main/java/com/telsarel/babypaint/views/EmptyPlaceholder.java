/*
 * Empty class with no fields or methods, so nothing here has behavior.
 */
package com.telsarel.babypaint.views;

class EmptyPlaceholder {
}
