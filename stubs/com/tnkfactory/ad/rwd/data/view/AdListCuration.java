// Plain stand-in for the TNK SDK's curation section of the offerwall (closed SDK, not served).
package com.tnkfactory.ad.rwd.data.view;

public class AdListCuration {
}
