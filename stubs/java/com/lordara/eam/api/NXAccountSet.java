// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import java.util.ArrayList;

/**
 * A user's accounts (NXAccount).
 */
public class NXAccountSet extends ArrayList {
}
