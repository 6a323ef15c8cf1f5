// Stand-in for org.dobest.libnativemanager's native-ad load listener (obfuscated as c_2; a
// native-ad manager library, not served).
package org.dobest.libnativemanager;

public interface c_2 {
}
