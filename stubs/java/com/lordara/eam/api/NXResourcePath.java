// Stand-in for the vendor's EAM SDK (not the real SDK): only what SsoManager uses.
package com.lordara.eam.api;

/**
 * The path of a resource, as its segments.
 */
public class NXResourcePath {

	/** what toString() puts before each segment */
	public static String delimeter = "/";

	private String[] segments;
	private boolean folder;

	/**
	 * @param path
	 *            the segments, each after a "/"
	 * @param folder
	 *            whether resources stand under it
	 */
	NXResourcePath(String path, boolean folder) {
		this.segments = path.substring(1).split("/");
		this.folder = folder;
	}

	/** @return the last segment */
	public String getSelfPath() {
		return segments[segments.length - 1];
	}

	/**
	 * @return each segment after the delimiter, and a trailing delimiter for
	 *         a folder
	 */
	public String toString() {
		StringBuffer path = new StringBuffer();
		for (int i = 0; i < segments.length; i++) {
			path.append(delimeter).append(segments[i]);
		}
		if (folder) {
			path.append(delimeter);
		}
		return path.toString();
	}
}
