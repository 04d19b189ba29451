/*
 * Stand-in for the web runtime's path information (IPathInfo): the client and resource folders are
 * one local folder (the runner's --out DIR), and links are relative to it.
 */
package standin;

import java.io.File;

import com.ibm.hats.transform.IPathInfo;

public class PathInfo implements IPathInfo {
	private File folder;

	public PathInfo(File folder) {
		this.folder = folder;
	}

	public File getResourceFolderPath() {
		return folder;
	}

	public File getClientFolderPath() {
		return folder;
	}

	public String getResourceFolderLink() {
		return ".";
	}

	public String getClientFolderLink() {
		return ".";
	}

	public String encodeClientLink(String link) {
		return link;
	}
}
