// Stand-in for the second ad network's SDK: any of its ads.
package com.facebook.ads;

public interface Ad {
}
