// Stand-in for the audience network's error: the stand-in ads never fail.
package com.facebook.ads;

public final class AdError {
}
