// Stand-in for org.dobest.libnativemanager's native-ad cache (obfuscated as a.a; a native-ad
// manager library, not served). Nothing is ever cached, as no ad is served.
package org.dobest.libnativemanager.a;

public class a {
}
