// Plain stand-in for Adobe AIR's native-extension API (com.adobe.fre, part of the AIR host program, not
// served): thrown by FREObject's getters.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
}
