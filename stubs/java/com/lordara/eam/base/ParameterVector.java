// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.base;

import java.util.Vector;

/**
 * The parameters of one XML-RPC call, in order.
 */
public class ParameterVector extends Vector {
}
