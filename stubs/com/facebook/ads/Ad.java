// Stand-in for Audience Network's Ad (no ad network can be reached here): what listeners are told about.
package com.facebook.ads;

/**
 * Empty here, unlike Audience Network's Ad, which declares methods such as destroy.
 */
public interface Ad {
}
