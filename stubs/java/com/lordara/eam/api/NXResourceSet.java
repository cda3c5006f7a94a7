// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import java.util.ArrayList;

/**
 * Resources (NXResource) of one level.
 */
public class NXResourceSet extends ArrayList {
}
