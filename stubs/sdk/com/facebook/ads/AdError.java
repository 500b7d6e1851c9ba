// Stand-in for the second ad network's SDK: an ad's error; the stand-in reports none.
package com.facebook.ads;

public class AdError {
}
