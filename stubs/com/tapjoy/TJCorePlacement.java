// Plain stand-in for the Tapjoy SDK (a closed ad SDK, not served): a placement whose content is cached.
package com.tapjoy;

class TJCorePlacement {
}
