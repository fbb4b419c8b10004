// Stand-in for the WindView library (com.github.ahmadnemati.wind), which no registry here serves: only the members this app calls.
package com.github.ahmadnemati.wind.enums;

/** Which way the pressure is going; drawn as an arrow beside the pressure. */
public enum TrendType {
    UP,
    DOWN
}
