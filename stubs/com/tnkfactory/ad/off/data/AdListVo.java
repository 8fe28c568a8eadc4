// Plain stand-in for the TNK SDK's offerwall list item (closed SDK, not served).
package com.tnkfactory.ad.off.data;

public class AdListVo {
}
