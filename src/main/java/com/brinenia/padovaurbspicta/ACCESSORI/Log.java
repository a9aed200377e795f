/*
 * Declares an empty class with no fields, methods or state.
 */
package com.brinenia.padovaurbspicta.ACCESSORI;

public class Log {
}
