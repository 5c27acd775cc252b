package com.telsarel.babypaint;

/**
 * Declares no resource constants; ids appear as numeric literals where used.
 */
public final class R$string {
}
