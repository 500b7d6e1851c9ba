// Stand-in for the adapter that lets the first ad network serve the second one's ads; it does
// nothing here.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
