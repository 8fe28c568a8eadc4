// Plain stand-in for Adobe AIR's native-extension API (com.adobe.fre, part of the AIR host program, not
// served): a function of an extension that ActionScript calls through its context.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
