// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

import java.util.ArrayList;

/**
 * The actions (Strings) allowed on a resource.
 */
public class NXAllowedActionValueSet extends ArrayList {
}
