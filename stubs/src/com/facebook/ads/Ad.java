// Stand-in for the audience network's ad type: no ads are served here.
package com.facebook.ads;

public interface Ad {
}
