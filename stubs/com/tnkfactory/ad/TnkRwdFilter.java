// Plain stand-in for the TNK SDK's reward ad filter (closed SDK, not served): the offerwall list
// filter that TnkAdItemRepository holds.
package com.tnkfactory.ad;

public class TnkRwdFilter {
}
