// Stand-in for achartengine (not served here): only what the app calls, drawn plainly.
package org.achartengine.renderer;

public enum BasicStroke {
    SOLID, DASHED
}
